package com.caltetro.healthsport.anymodules.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.caltetro.healthsport.widget.WaitDialog;
import com.lidroid.xutils.ViewUtils;

/**
 * Activity基类：注入@ContentView/@ViewInject/@OnClick，提供提示框、等待框和跳转
 */
public class BaseActivity extends FragmentActivity {

	protected Context context;
	protected WaitDialog waitDialog = new WaitDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);
	}

	protected void intent2Activity(Class<? extends Activity> tarActivity) {
		startActivity(new Intent(this, tarActivity));
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showAlert(String title, String message, String button) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}

	protected void showProcessDialog(String message) {
		waitDialog.show(this, message);
	}
}
