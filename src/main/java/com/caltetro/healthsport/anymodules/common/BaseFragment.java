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

	public BaseFragment() {
		context = HdxmApplication.getContext();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof FragmentListener) {
			listener = (FragmentListener) activity;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showAlert(String title, String message, String button) {
		new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}
}
