/*
 * Signs a user in with a phone number and password. The screen prefills both fields from saved
 * preferences. login() validates them and posts them on a worker thread through
 * HttpUtil.postParams, and the reply reaches the main-thread Handler as LOGIN_SUCESS or NO_MEMBER.
 * The handler stores the followed-class tags and bind_user_id in preferences. When loginStatus is
 * true and a UserModel can be parsed, it publishes that model in HdxmApplication.userModel, saves
 * the credentials, sets RESULT_OK and closes. The phone and password fields are read by the worker
 * thread.
 */
package com.caltetro.healthsport.activitys.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.model.UserModel;
import com.caltetro.healthsport.util.PreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back;
	private Button registBtn;
	private Button backBtn;
	private LinearLayout loginBtn;
	private EditText loginPhone;
	private EditText loginPassword;
	private TextView forgetpasswordTV;
	private String phone;
	private String password;
	private Thread Thread;
	private Handler Handler;
	/**
	 * Last parsed loginStatus. It is not reset on a JSON error, so it keeps its earlier value,
	 * which is false before any login.
	 */
	private boolean tag;
	private ProgressDialog waitDialog;
	/**
	 * Handler codes: LOGIN_SUCESS carries a non-null response body, and NO_MEMBER means a null
	 * body or an IOException.
	 */
	private static final int LOGIN_SUCESS = 1;

	private static final int NO_MEMBER = 0;
	private String requestData;
	private String spclassTag;
	private String bind_user_id;
	private String token;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_login);
		initView();
	}

	public void initView() {
		back = (RelativeLayout) findViewById(R.id.login_back);
		registBtn = (Button) findViewById(R.id.regist_btn);
		loginBtn = (LinearLayout) findViewById(R.id.login_loginBtn);

		loginPhone = (EditText) findViewById(R.id.login_phonenumber);
		loginPassword = (EditText) findViewById(R.id.login_password);
		// These values are saved after a successful login; the password is filled only when a user
		// name was stored.
		String userName = PreferencesUtil.getStringByKey(this, "username");
		String password = PreferencesUtil.getStringByKey(this, "password");
		if (userName != null && !"".equals(userName)) {
			loginPhone.setText(userName);
			loginPassword.setText(password);
		}
		// Created once here and reused by every login() call.
		waitDialog = new ProgressDialog(this);
		forgetpasswordTV = (TextView) findViewById(R.id.forgot_password_tv);
		forgetpasswordTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent next = new Intent(LoginActivity.this,
						ForgetPasswordActivity.class);
				startActivity(next);
				// The login screen closes when the reset flow starts.
				finish();

			}
		});
		// Built on the main thread in initView(), so UI work in handleMessage is allowed; worker
		// threads only send to it.
		Handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.cancel();
				}
				switch (msg.what) {
				case NO_MEMBER:
					Toast.makeText(LoginActivity.this, "登录失败!",
							Toast.LENGTH_LONG).show();
					break;
				case LOGIN_SUCESS:
					String returnData = (String) msg.obj;
					JSONObject json;
					try {
						json = new JSONObject(returnData);
						tag = (Boolean) json.getBoolean("loginStatus");
						spclassTag = (String) json.getString("spclassTag");
						bind_user_id = (String) json.getString("bind_user_id");
						// The split goes into a set, so duplicates collapse: "2,5,5" gives
						// {"2","5"}. An empty string gives a set holding one empty string.
						String[] array = spclassTag.split(",");
						Set<String> tags = new HashSet<String>();
						for (String str : array) {
							tags.add(str);
						}
						//设置用户所关注类别tags
						PreferencesUtil.putSetContent("spclassTag", tags);
						// 设置当前登录用户的bind_user_id
						PreferencesUtil.putStringContent("bindId", bind_user_id);
						PreferencesUtil.putStringContent("Tag", spclassTag);

					} catch (JSONException e) {
						// Values read before a missing key stay applied. For example, loginStatus
						// true with no spclassTag leaves tag true, and the flow goes on to the
						// UserModel parse.
						e.printStackTrace();
					}
					if (tag) {

						UserModel newModel = UserModel
								.getLoginMemberModelBYParseJson(returnData);
						HdxmApplication.userModel = newModel;
						// If parsing returns null, nothing is shown and the screen stays open.
						if (HdxmApplication.userModel != null) {
							Toast.makeText(LoginActivity.this, "登录成功！",
									Toast.LENGTH_LONG).show();
							String userName = loginPhone.getText().toString()
									.trim();
							String password = loginPassword.getText()
									.toString().trim();
							PreferencesUtil.putStringContent("username",
									userName);
							PreferencesUtil.putStringContent("password",
									password);
							PreferencesUtil.putStringContent("bindId",
									bind_user_id);
							PreferencesUtil.putStringContent("Tag", spclassTag);
							// RESULT_OK reports the successful login to a caller that started this
							// screen for a result.
							setResult(RESULT_OK);
							finish();

						}

					} else if (!tag) {
						Toast.makeText(LoginActivity.this, "登录失败！",
								Toast.LENGTH_LONG).show();
					}
				}
			}

		};
		back.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
	}

	/**
	 * 登录
	 */
	public void login() {

		// Checks run in order: non-empty phone, 11-character phone, non-empty password, then
		// password length 6 to 16. The first failure shows its toast and no request is sent.
		// Example: "abc12" has 5 characters, so it gets the length toast.
		phone = loginPhone.getText().toString().trim();
		password = loginPassword.getText().toString().trim();
		if (phone != null && !("").equals(phone)) {
			if (checkPhone(phone)) {
				if (password != null && !("").equals(password)) {
					if (!("").equals(password)) {
						if (password.length() >= 6 && password.length() <= 16) {
							// 调用登录接口，获取登录信息
							Thread = new Thread() {
								Message msg = new Message();

								@Override
								public void run() {
									Map<String, String> params = new HashMap<String, String>();
									JSONObject jsonObject = new JSONObject();
									final String URL = "https://appsrv.sportapp.example/login";
									params.put("username", phone);
									params.put("password", password);
									try {
										String requestData = HttpUtil.postParams(URL,
												params);
										// A non-null body becomes LOGIN_SUCESS with the body. A
										// null body or an IOException becomes NO_MEMBER, which
										// shows the failure toast.
										if (requestData != null) {
											msg.what = LOGIN_SUCESS;
											msg.obj = requestData;
											Handler.sendMessage(msg);
										} else {
											msg.what = NO_MEMBER;
											Handler.sendMessage(msg);
										}
									} catch (IOException e) {
										e.printStackTrace();
										msg.what = NO_MEMBER;
										Handler.sendMessage(msg);
									}
								}
							};
							// The thread starts before show(), but its reply is handled on the
							// main thread only after login() returns, so the dialog is already
							// showing when the handler cancels it.
							Thread.start();
							// Cancelling with the back key only closes the dialog; the request
							// still runs and its reply is still handled.
							waitDialog
									.setMessage("正在登录，请等待...");
							waitDialog.setCancelable(true); // 按返回键可取消对话框
							waitDialog.show();
						} else {
							Toast.makeText(this,
									"密码不符合要求,请填入6到16位的数字或字母!", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "手机号格式不正确，请填入正确的手机号!",
						Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(this, "请输入您的手机号！", Toast.LENGTH_LONG).show();
		}
	}

	/** 判断手机格式是否正确 */
	public static boolean checkPhone(String phone) {

		// Only the length is tested, so any 11-character string passes.
		if (phone.length() == 11) {

			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, then the key is still passed to the superclass and its result
		// is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_loginBtn:
			login();
			break;
		case R.id.login_back:
			this.finish();
			break;
		// Registration opens on top without finishing this screen, unlike the forgot-password
		// link.
		case R.id.regist_btn:
			Intent intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
