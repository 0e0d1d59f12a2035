/*
 * Holds a loaded bitmap together with its source URL and the view it belongs to; both constructors
 * only set fields.
 */
package com.caltetro.healthsport.common.http;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapResponse {
	
	public Bitmap bitmap;
	public String url;
	public View view;	//创建图片的view
	public BitmapResponse() {
		super();
	}
	
	public BitmapResponse(Bitmap bitmap, String url, View view) {
		super();
		this.bitmap = bitmap;
		this.url = url;
		this.view = view;
	}


}
