/*
 * Callbacks for a bitmap download: on success and on error, each receives the BitmapResponse.
 */
package com.galnetra.util;

import com.galnetra.http.BitmapResponse;

/**
 * @Title: ImgLoadListener.java
 * @Package com.galnetra.util
 */
public interface ImgLoadListener
{
	public void afterDownLoad(BitmapResponse bitmapResponse);

	public void onDownLoadError(BitmapResponse bitmapResponse);
}
