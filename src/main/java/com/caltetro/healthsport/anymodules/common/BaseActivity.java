/*
 * Base for the app's screens. onCreate records the activity as context and runs xUtils annotation
 * injection, after which subclasses set their layout and use the title-bar helpers. Those helpers
 * look up views of the shared title bar, so they need a layout that includes it. Key presses go
 * first to currentFM when one is set, one WaitDialog per screen backs showProcessDialog and
 * hideProcessDialog, and the remaining helpers wrap Toast, AlertDialog, Log and startActivity.
 */
package com.caltetro.healthsport.anymodules.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;

import com.caltetro.healthsport.widget.WaitDialog;
import com.lidroid.xutils.ViewUtils;

/**
 * Activity基类：注入@ContentView/@ViewInject/@OnClick，提供提示框、等待框和跳转
 */
public class BaseActivity extends FragmentActivity {

	protected Context context;
	protected Activity mActivity;
	protected WaitDialog waitDialog = new WaitDialog();
	/** 当前显示的Fragment，按键先交给它 */
	protected BaseFragment currentFM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mActivity = this;
		ViewUtils.inject(this);
	}

	/**
	 * 当前Fragment返回false时按键到此为止（如先关掉它的弹窗）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A fragment returning false ends handling here and super is not called, so the activity's
		// own handling of that key, such as back, is skipped. With no currentFM every key goes to
		// the default handling.
		if (currentFM != null && !currentFM.onKeyDown(keyCode, event)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 标题栏（布局里的include_title）：标题和返回
	 */
	protected void inittitle(String title) {
		((TextView) findViewById(R.id.title_text)).setText(title);
		// The default back action closes the screen. setBackClickListener replaces this listener,
		// so it must be called after inittitle to take effect.
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 标题栏右侧按钮
	 */
	protected Button getRightbt(String text, View.OnClickListener listener) {
		// The button is made visible on each call, and the returned Button lets callers change it
		// further.
		Button right = (Button) findViewById(R.id.title_right);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(listener);
		return right;
	}

	/**
	 * 用Toolbar做标题栏（主题不带ActionBar）
	 */
	protected void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	protected ActionBar getSupportActionBar() {
		return getActionBar();
	}

	/**
	 * 替换标题栏返回键的动作
	 */
	protected void setBackClickListener(View.OnClickListener listener) {
		findViewById(R.id.title_back).setOnClickListener(listener);
	}

	protected void removetitle() {
		findViewById(R.id.title_bar).setVisibility(View.GONE);
	}

	protected void showtitle() {
		findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
	}

	/**
	 * 底部短提示
	 */
	protected void showSnackbar(View view, String msg) {
		// Shown as a long Toast.
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void showLog(String tag, String msg) {
		Log.e(tag, msg);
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

	protected void hideProcessDialog() {
		waitDialog.cancel();
	}
}
