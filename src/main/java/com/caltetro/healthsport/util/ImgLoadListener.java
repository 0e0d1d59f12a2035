/*
 * Callback pair for a bitmap download, one for success and one for failure, each given the
 * BitmapResponse.
 */
package com.caltetro.healthsport.util;

import com.caltetro.healthsport.common.http.BitmapResponse;

public interface ImgLoadListener {

	public void afterDownLoad(BitmapResponse res);

	public void onDownLoadError(BitmapResponse res);

}
