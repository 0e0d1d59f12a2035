/*
 * Keeps at most one title-less loading Dialog built from include_loading. Each show call dismisses
 * any dialog still showing, builds a fresh one for the given context and shows it, and the message
 * variant also writes text into id_tv_loadingmsg. cancel dismisses the current dialog. A null
 * context makes either show call do nothing.
 */
package com.caltetro.healthsport.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.caltetro.healthsport.R;

/**
 * @description 等待对话框
 *
 */
public class WaitDialog {

	/**
	 * Always the most recently shown dialog. A dismissed dialog stays referenced until the next
	 * show replaces it.
	 */
	private Dialog dialog;
	private TextView contentTV;


	public WaitDialog() {

	}

	/**
	 * description 显示
	 */
	public void show(Context context) {
		if (context != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.include_loading);
			dialog.show();
		}
	}

	public void show(Context context, String message) {
		if (context != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.include_loading);
			// each new dialog has its own text view
			contentTV = (TextView) dialog
					.findViewById(R.id.id_tv_loadingmsg);

			dialog.show();
			// The text is set after show, on the text view of the dialog just created.
			contentTV.setText(message);
			contentTV.postInvalidate();

		}

	}

	/**
	 * description 取消
	 */
	public void cancel() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
