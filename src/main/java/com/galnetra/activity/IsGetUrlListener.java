/*
 * Callback that receives one URL string through getUrl.
 */
package com.galnetra.activity;

public interface IsGetUrlListener {
	public void getUrl(String url);
}
