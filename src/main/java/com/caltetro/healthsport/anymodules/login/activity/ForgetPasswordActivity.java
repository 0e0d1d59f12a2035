/*
 * Runs a forgot-password screen. The user enters a phone number, and "next" checks its length,
 * then sends a GET request to ask whether the number is registered. The reply returns through
 * Handler as VERIFICATION; if the number is registered, a dialog shows it for confirmation.
 * Confirming requests an SMS code, whose reply arrives as SEND_VERIFICATION_OK and, on success,
 * opens NewPasswordActivity with the phone number. Every HTTP failure posts NO_MEMBER. The phone
 * field is shared between verification, the dialog and the handler.
 */
package com.caltetro.healthsport.anymodules.login.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.newlogin.loginsrv.LoginServer;
import com.caltetro.healthsport.common.util.SystemUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File Name: ForgetPasswordActivity.java <br>
 * Function Description: 忘记密码页面 <br>
 * 
 */
@SuppressWarnings("unused")
@Deprecated
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in initView. Every HTTP callback posts its result here, so it must exist before get
	 * is first called.
	 */
	private Handler Handler;
	private Thread Thread;
	private EditText phoneET;// 手机号输入框
	/**
	 * The server's "result" text from the SMS-send reply, shown as a toast when "success" is
	 * false.
	 */
	private String result;// 发送验证码返回的 result
	/**
	 * Trimmed input, set in verification and again when the dialog opens. It is used in the SMS
	 * request URL and passed on as the "phone" extra.
	 */
	private String phone;
	private Boolean tag, tag1;
	/**
	 * Handler message codes: NO_MEMBER for any request failure, VERIFICATION for the
	 * registration-check reply, and SEND_VERIFICATION_OK for the SMS-send reply.
	 */
	private static final int NO_MEMBER = 0;
	private static final int VERIFICATION = 2;
	private static final int SEND_VERIFICATION_OK = 3;
	private AlertDialog add_addressdlg;
	View add_addressdlgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(2);
		setContentView(R.layout.activity_forgetpassword);
		initView();
	}

	public void initView() {
		RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		LinearLayout nextLL = (LinearLayout) findViewById(R.id.next_ll);
		nextLL.setOnClickListener(this);
		phoneET = (EditText) findViewById(R.id.phone_forget_btn);
		// Created on the main thread, so handleMessage runs on the UI thread and may show toasts,
		// dialogs and activities.
		Handler = new Handler() {

			@SuppressWarnings("null")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NO_MEMBER:
					showToast("服务器开小差了，请稍后再试");
					break;
				case SEND_VERIFICATION_OK:
					String resultsend = (String) msg.obj;
					JSONObject json1;
					try {
						json1 = new JSONObject(resultsend);
						// getBoolean and getString throw JSONException when a key is missing or
						// has the wrong type; the catch below then shows a generic toast.
						tag = json1.getBoolean("success");
						result = json1.getString("result");
						if (!tag) {
							Toast.makeText(ForgetPasswordActivity.this, result,
									Toast.LENGTH_LONG).show();
							add_addressdlg.dismiss();
						} else if (tag) {
							Toast.makeText(ForgetPasswordActivity.this,
									"注册码已发送到手机!", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(
									ForgetPasswordActivity.this,
									NewPasswordActivity.class);
							intent.putExtra("phone", phone);
							startActivity(intent);
							// Removes this screen from the back stack, so going back from
							// NewPasswordActivity skips it.
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					
						showToast("服务器开小差了");
					}
					break;
				case VERIFICATION:
					String result = (String) msg.obj;
					JSONObject json;
					try {
						json = new JSONObject(result);
						// If isRegister is false, only a toast is shown. If it is true, the dialog
						// opens unless the activity is already closing.
						tag1 = json.getBoolean("isRegister");
						if (!tag1) {
							Toast.makeText(ForgetPasswordActivity.this, "该手机还没有注册过!",
									Toast.LENGTH_LONG).show();
						} else if (!isFinishing()) {
							alertDialog(context);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					
						showToast("服务器开小差了");
					}
					break;
				}
			}
		};

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next_ll:
			verification();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void alertDialog(Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		// Not cancelable, so the dialog closes only through its two buttons or the failure branch
		// of the SMS reply.
		add_addressdlg = new AlertDialog.Builder(this).setCancelable(false)
				.create();
		add_addressdlgView = factory.inflate(R.layout.alertdialog_signup, null);
		add_addressdlg.setView(add_addressdlgView);
		add_addressdlg.show();
		Window window = add_addressdlg.getWindow();
		add_addressdlg.setContentView(R.layout.alertdialog_signup);
		// Views are looked up through the dialog window after show and setContentView, so
		// listeners attach to the layout actually displayed.
		TextView phoneTV = (TextView) window.findViewById(R.id.phone_tv);
		phone = phoneET.getText().toString().trim();
		phoneTV.setText(phone);
		LinearLayout mCancel = (LinearLayout) window
				.findViewById(R.id.cancle_btn_layout);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_addressdlg.dismiss();
			}
		});
		LinearLayout mConfirm = (LinearLayout) window
				.findViewById(R.id.ok_btn_layout);
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				get(String.format(LoginServer.SEND_SMS_CODE, 2) + "?username=" + phone
						+ "&uuid=" + SystemUtils.getDeviceUUID(context), SEND_VERIFICATION_OK);
				add_addressdlg.dismiss();
			}
		});
	}

	// GET请求，返回结果交给Handler
	private void get(String url, final int what) {
		// The request is sent asynchronously. On success the raw body goes to Handler under the
		// caller's code; any failure sends NO_MEMBER whatever that code was.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Handler.obtainMessage(what, responseInfo.result).sendToTarget();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Handler.sendEmptyMessage(NO_MEMBER);
			}
		});
	}

	/**
	 * 校验输入的手机号
	 * **/
	public void verification() {
		phone = phoneET.getText().toString().trim();
		// After trim the value cannot be null, so in practice only the empty check applies.
		if (phone == null || "".equals(phone)) {
			Toast.makeText(this, "请输入您的手机号！", Toast.LENGTH_LONG).show();
		} else {
			// Only numbers that pass checkPhone reach the server; the reply is handled as
			// VERIFICATION.
			if (checkPhone(phone)) {
				get(LoginServer.CHECK_PHONE + "?photoNumber=" + phone, VERIFICATION);
			} else {
				Toast.makeText(this, "手机号格式不正确，请填入正确的手机号!", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * check phone number
	 * */
	public static boolean checkPhone(String phone) {
		// Checks length only: "12345678901" (11 characters) returns true, and a 10-digit string
		// returns false.
		if (phone.length() == 11) {
			return true;
		} else {
			return false;
		}
	}
}
