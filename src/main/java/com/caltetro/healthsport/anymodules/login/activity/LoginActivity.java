/*
 * Runs the phone-and-password sign-in screen. login() checks the input and starts a worker thread
 * that posts the credentials to the login endpoint. It passes the raw reply or a failure code to a
 * Handler on the main thread. On success the Handler parses the JSON, saves tags, ids and
 * credentials to preferences, sets the app-wide user model and posts a LoginEvent. It then calls
 * gettoken() to fetch a chat token and connect, which finishes the activity. initView() must build
 * the Handler before any login() call, because the worker thread sends to it.
 */
package com.caltetro.healthsport.anymodules.login.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.PreferencesUtil;
import com.caltetro.healthsport.anymodules.newlogin.event.LoginEvent;
import com.caltetro.healthsport.rong.RongUtils;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File Name: LoginActivity.java <br>
 * Function Description: 登录页面 <br>
 * 
 */
@SuppressWarnings("unused")
@Deprecated
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout loginBtn;
	private Button registBtn;
	private EditText loginPhone;// 电话号码
	private EditText loginPassword;// 登录密码
	private Handler Handler;
	private Thread Thread;
	private ProgressDialog waitDialog;
	private String phone;
	/**
	 * phone and password hold the trimmed input captured by login(); the worker thread reads them
	 * when it builds the request.
	 */
	private String password, token, bind_user_id, uid, spclassTag;
	private String requestData;
	private TextView forgetpasswordTV;// 忘记密码
	/**
	 * Login status from the last parsed reply; if parsing throws before it is set, it keeps its
	 * earlier value, false at first.
	 */
	private boolean tag;
	/**
	 * Values of Message.what: NO_MEMBER means the request failed or returned null, LOGIN_SUCESS
	 * means obj carries the reply text.
	 */
	private static final int NO_MEMBER = 0;
	private static final int LOGIN_SUCESS = 1;// 登录成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(2);
		setContentView(R.layout.activity_login);
		initView();
	}

	public void initView() {
		this.inittitle(getString(R.string.umeng_socialize_login));
		registBtn = (Button) findViewById(R.id.regist_btn);
		loginBtn = (LinearLayout) findViewById(R.id.login_loginBtn);
		loginPhone = (EditText) findViewById(R.id.login_phonenumber);
		loginPassword = (EditText) findViewById(R.id.login_password);
		// Fields are prefilled only when a saved username exists; the saved password is copied
		// along with it.
		String userName = PreferencesUtil.getStringByKey(LoginActivity.this,
				"username");
		String password = PreferencesUtil.getStringByKey(LoginActivity.this,
				"password");
		if (userName != null && !"".equals(userName)) {
			loginPhone.setText(userName);
			loginPassword.setText(password);
		}
		waitDialog = new ProgressDialog(LoginActivity.this);
		forgetpasswordTV = (TextView) findViewById(R.id.forgot_password_tv);
		forgetpasswordTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent next = new Intent(LoginActivity.this,
						ForgetPasswordActivity.class);
				startActivity(next);
				finish();
			}
		});
		// Created on the main thread, so handleMessage runs there even though the worker thread
		// sends the messages.
		Handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The wait dialog is closed first, whatever the outcome, unless the user already
				// dismissed it.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.cancel();
				}
				switch (msg.what) {
				case NO_MEMBER:
					Toast.makeText(LoginActivity.this, "连接服务器失败，请稍后重试",
							Toast.LENGTH_LONG).show();
					break;
				case LOGIN_SUCESS:
					String returnData = (String) msg.obj;
					try {
						JSONObject json = new JSONObject(returnData);
						// spclassTag is split on commas into a set, so duplicates collapse; for
						// example "a,b,a" is stored as {a, b}.
						tag = json.getBoolean("loginStatus");
						spclassTag = json.getString("spclassTag");
						bind_user_id = json.getString("bind_user_id");
						String[] array = spclassTag.split(",");
						Set<String> tags = new HashSet<String>();
						for (String spclass : array) {
							tags.add(spclass);
						}
						PreferencesUtil.putSetContent("spclassTag", tags);
						PreferencesUtil.putStringContent("bindId", bind_user_id);
						PreferencesUtil.putStringContent("Tag", spclassTag);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// If the status is true but the model can't be built, nothing is shown and the
					// screen stays open.
					if (tag) {
						UserModel newModel = UserModel
								.getLoginMemberModelBYParseJson(returnData);
						HdxmApplication.userModel = newModel;
						if (newModel != null) {
							Toast.makeText(LoginActivity.this, "登录成功！",
									Toast.LENGTH_LONG).show();
							LoginEvent loginEvent = new LoginEvent();
							loginEvent.login = true;
							EventBus.getDefault().post(loginEvent);
							// The saved credentials are read from the fields again at reply time,
							// not taken from the values that were sent.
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
							PreferencesUtil.putStringContent("token",
									newModel.token);
							PreferencesUtil.putStringContent("uid",
									newModel.uid);
							setResult(RESULT_OK);
							// gettoken() finishes this activity on both success and failure of the
							// token request.
							gettoken();
						}
					} else if (tag == false) {
						Toast.makeText(LoginActivity.this, "登录失败，请检查用户名和密码！",
								Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		};
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
	}

	public void login() {
		phone = loginPhone.getText().toString().trim();
		password = loginPassword.getText().toString().trim();
		// Checks run in this order: phone empty, phone length, password empty, then password
		// length from 6 to 16 inclusive; for example, a 5-character password is rejected.
		if (phone == null || "".equals(phone)) {
			Toast.makeText(this, "请输入您的手机号！", Toast.LENGTH_LONG).show();
		} else {
			if (checkPhone(phone)) {
				if (password == null || "".equals(password)) {
					Toast.makeText(LoginActivity.this, "请输入您的密码",
							Toast.LENGTH_LONG).show();
				} else {
					if (!"".equals(password) && password.length() >= 6
							&& password.length() <= 16) {
						// Each login attempt builds a new thread with its own Message, and exactly
						// one of the three branches below sends it.
						Thread = new Thread() {
							Message msg = new Message();

							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();
								JSONObject data = new JSONObject();
								params.put("username", phone);
								params.put("password", password);
								try {
									String returnData = HttpUtil.postParams(
											"https://appsrv.sportsapp.example/login",
											params);
									// A null reply is reported the same way as an IOException, as
									// a server connection failure.
									if (returnData != null) {
										msg.what = LOGIN_SUCESS;
										msg.obj = returnData;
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
						Thread.start();
						// The dialog can be cancelled, but the reply is still handled when it
						// arrives.
						waitDialog.setMessage("正在登录，请等待...");
						waitDialog.setCancelable(true);
						waitDialog.show();
					} else {
						Toast.makeText(this, "密码不符合要求,请填入6到16位的数字或字母!",
								Toast.LENGTH_LONG).show();
					}
				}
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
		// Only the length is checked, so any 11-character string passes, digits or not.
		if (phone.length() == 11) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and then still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_loginBtn:
			login();
			break;
		case R.id.regist_btn:
			Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
			startActivity(intent);
			// Opening registration replaces this screen instead of stacking on top of it.
			finish();
			break;

		default:
			break;
		}
	}

	/** 融云连接 */
	private void gettoken()
	{
		// userModel is set by the Handler just before this call; without it no token is requested
		// and the activity stays open.
		if (HdxmApplication.userModel!=null)
		{
			// Concatenating with "" turns a null name or logo into the text "null" instead of
			// passing null.
			RongUtils.getToken(HdxmApplication.userModel.user_id, "" + HdxmApplication.userModel.name, "" + HdxmApplication.userModel.logo, new HttpResult<String>() {
				@Override
				public void onSuccess(String s) {
					// The chat connection is started first, then the token is saved under
					// "RyToken", then the screen closes.
					connect(s);
					PreferencesUtil.putStringContent("RyToken",s);
					LoginActivity.this.finish();
				}

				@Override
				public void onFailure(String error) {
					LoginActivity.this.finish();
					// The toast uses the stored activity context, so it is still shown after
					// finish().
					Toast.makeText(mActivity, "聊天服务器连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	public void connect(String token) {

		// The connection is made only in the main app process, detected by comparing the package
		// name with the current process name.
		if (getApplicationInfo().packageName.equals(HdxmApplication.getCurProcessName(getApplicationContext()))) {

			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					Toast.makeText(mActivity, "聊天服务器连接失败", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onSuccess(String userid) {

				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					Toast.makeText(mActivity, "聊天服务器连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
