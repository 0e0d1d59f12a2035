/*
 * Holds the camera only while the screen is in front. Each resume opens the camera driver and
 * creates a new decode handler, and each pause releases both. A successful decode ends the screen
 * with the scanned text, while the back button finishes without setting a result.
 */
package com.caltetro.healthsport.others.thirdview.qr_codescan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.google.zxing.Result;

import mining.app.zxing.camera.CameraManager;
import mining.app.zxing.decoding.CaptureActivityHandler;

/**
 * 扫一扫：用摄像头识别二维码，识别出的文字放在结果 Intent 的 "capture_str" 里，以 RESULT_OK 返回
 */
public class MipcaActivityCapture extends BaseActivity {

	private CaptureActivityHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		CameraManager.get().openDriver();
		handler = new CaptureActivityHandler(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Shuts the handler down before the camera driver is closed. Clearing it means the next
		// resume always builds a fresh one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	/** 解码成功，带着扫描结果返回 */
	public void handleDecode(Result result) {
		// The first successful decode sets the result and finishes, so later frames are never
		// handled.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("capture_str", result.getText());
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
