/*
 * Callback pair that receives a ResponseOwn when a request succeeds or fails.
 */
package com.caltetro.healthsport.common.http;

public interface RequestListener {
	void onRequestSuccess(ResponseOwn response);
	void onRequestError(ResponseOwn response);
}
