/*
 * Base for fragments. The constructor takes the application context so toasts work before
 * attachment. onAttach links the host as FragmentListener when it implements that interface,
 * copies the logged-in user's token and uid, then calls the onAttach(Context) hook for subclasses.
 * The host's key events reach onKeyDown through BaseActivity.currentFM.
 */
package com.caltetro.healthsport.anymodules.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.caltetro.healthsport.application.HdxmApplication;

/**
 * Fragment基类：宿主Activity作为FragmentListener，提供提示
 */
public class BaseFragment extends Fragment {
	protected BaseFragment currentFM;
	protected FragmentListener listener;
	protected Context context;
	/** 登录用户的凭据，附加时取自HdxmApplication.userModel */
	protected String token;
	protected String uid;

	public BaseFragment() {
		context = HdxmApplication.getContext();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof FragmentListener) {
			listener = (FragmentListener) activity;
		}
		// With no logged-in user, token and uid stay null.
		if (HdxmApplication.userModel != null) {
			token = HdxmApplication.userModel.token;
			uid = HdxmApplication.userModel.uid;
		}
		onAttach((Context) activity);
	}

	/**
	 * 附加到宿主时调用，子类可覆盖
	 */
	public void onAttach(Context context) {
	}

	/**
	 * 宿主Activity
	 */
	public Context getContext() {
		// Null while the fragment is not attached, unlike the application context kept in the
		// context field.
		return getActivity();
	}

	/**
	 * 宿主Activity的按键先到这里：返回true继续交给Activity处理，false到此为止
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	protected void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showAlert(String title, String message, String button) {
		new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}
}
