/*
 * Lets a user set a new password for a phone number. Tapping the confirm area runs newpassword,
 * which checks the phone entry and password length on the UI thread. It then starts a background
 * thread that posts both values to the update-password service. The thread reports back with a
 * Message to the handler built in initView, which closes the wait dialog, reads the "success" flag
 * from the JSON reply, and on success opens the login screen and finishes this one. The phone and
 * newpassword fields are written before the thread starts and are read inside it.
 */
package com.caltetro.healthsport.activitys.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.common.http.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class NewPasswordActivity extends BaseActivity implements OnClickListener {

	private EditText newpasswordET;
	private EditText phoneET;
	private String phone;
	private String newpassword;
	private LinearLayout sureLL;
	private Button backBtn;
	private ProgressDialog waitDialog;
	private Handler handler;
	/**
	 * Values of Message.what that the worker thread sends to the handler.
	 */
	private static final int CHANGE_FAIL = 0;
	private static final int CHANGE_SUCESS = 1;
	private String requestData;
	private Thread thread;
	/**
	 * Holds the last parsed success flag, which is false when the reply is not JSON or has no
	 * boolean "success".
	 */
	private Boolean tag;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进入页面时不自动弹出软键盘;
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_newpassword);
		// Has to run after setContentView, since every findViewById in initView looks in that
		// layout.
		initView();
	}

	public void initView() {

		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sureLL = (LinearLayout) findViewById(R.id.sure_ll);
		sureLL.setOnClickListener(this);

		newpasswordET = (EditText) findViewById(R.id.new_password_et);

		phoneET = (EditText) findViewById(R.id.phone_et);

		// Built on the UI thread, so handleMessage runs there and may touch the dialog and show
		// toasts.
		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.cancel();
				}
				switch (msg.what) {
				case CHANGE_FAIL:
					Toast.makeText(NewPasswordActivity.this, "修改密码失败",
							Toast.LENGTH_LONG).show();
					break;
				case CHANGE_SUCESS:
					String returnData = (String) msg.obj;
					try {
						JSONObject object = new JSONObject(returnData);
						// getBoolean throws JSONException when the key is missing or is not a
						// boolean, and the catch then treats the reply as a failure.
						tag = object.getBoolean("success");
					} catch (JSONException e) {
						e.printStackTrace();
						tag = false;
					}

						if (tag) {
							Toast.makeText(NewPasswordActivity.this, "修改密码成功",
									Toast.LENGTH_LONG).show();
							Intent login = new Intent(
									NewPasswordActivity.this,
									LoginActivity.class);
							startActivity(login);
							finish();
							
						} else if (!tag) {
							Toast.makeText(NewPasswordActivity.this, "修改密码失败", Toast.LENGTH_LONG)
							.show();
						}
					
					break;
				}
			};
		};
		waitDialog = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_ll:
			newpassword();
			break;

		default:
			break;
		}
	}

	public void newpassword() {
		phone = phoneET.getText().toString().trim();
		newpassword = newpasswordET.getText().toString().trim();

		if (phone != null && !"".equals(phone)) {
			if (checkPhone(phone)) {
				if (newpassword != null && !"".equals(newpassword)) {
					// Only the trimmed length is checked: "abc12" (5 characters) is rejected and
					// "abc123" (6 characters) passes.
					if (!"".equals(newpassword) && newpassword.length() >= 6
							&& newpassword.length() <= 12) {

						// Each tap builds a new thread with its own Message, so each Message is
						// sent only once.
						thread = new Thread() {

							Message msg = new Message();

							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();
								JSONObject jsonObject = new JSONObject();

								params.put("photoNumber", phone);
								params.put("password", newpassword);

								try {
									
									String returnData = HttpUtil.postParams(
											"https://appsrv.campusfit.example/service/updatepass",
											params);
									// A null reply counts as failure, while any non-null reply
									// goes to JSON parsing in the handler.
									if (returnData != null) {
										msg.what = CHANGE_SUCESS;
										msg.obj = returnData;
										handler.sendMessage(msg);
									} else {
										msg.what = CHANGE_FAIL;
										handler.sendMessage(msg);
									}

								} catch (IOException e1) {
									e1.printStackTrace();
									msg.what = CHANGE_FAIL;
									handler.sendMessage(msg);
								}
							}
						};
						thread.start();
						// Showing the dialog after start still comes before the handler's cancel,
						// because the handler's message is handled on this UI thread only after
						// this method returns.
						waitDialog.setMessage("正在登录，请等待...");
						waitDialog.setCancelable(true);
						waitDialog.show();
					} else {
						Toast.makeText(this, "密码不符合要求,请填入6到12位的数字或字母!",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "手机号格式不正确，请填入正确的手机号!", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(this, "请输入您的手机号！", Toast.LENGTH_LONG).show();
		}
	}

	public static boolean checkPhone(String phone) {
		String regex = "^(13[0-9]|15[0-9]|153|15[6-9]|180|18[23]|18[5-9])\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		// The result depends only on the length: an 11-character entry passes and a 12-character
		// entry fails.
		return phone.length() == 11;
	}
}
