/*
 * Lets a user request a password-reset code for a phone number. verification() checks the typed
 * number and, on a worker thread, asks the server whether it is registered; the reply comes back
 * through the shared Handler as VERIFICATION, which opens a confirmation dialog. Confirming in
 * that dialog starts a second worker thread that requests the code. Its SEND_VERIFICATION_OK reply
 * either shows the server's message, or opens NewPasswordVerificationActivity with the phone
 * number and closes this screen. The phone field is shared state: verification(), the dialog and
 * the send thread all read or write it.
 */
package com.caltetro.healthsport.activitys.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.util.SystemUtils;
import com.caltetro.healthsport.widget.CustomDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backBtn;
	private EditText phoneET;
	private LinearLayout nextLL;
	private CustomDialog chooseDialog = null;
	/**
	 * Message codes sent from the worker threads to the Handler. NO_MEMBER marks a null body or an
	 * IOException, and the handler has no case for it, so such a reply only closes the wait dialog
	 * if one is showing.
	 */
	private static final int SEND_VERIFICATION_OK = 3;
	private static final int VERIFICATION = 2;
	private static final int NO_MEMBER = 0;
	/**
	 * Server text from the send reply, shown as a toast when success is false.
	 */
	private String result;
	/**
	 * Parsed flags for the send reply and the registration check; each is forced to false when its
	 * JSON cannot be read.
	 */
	private Boolean tag;
	private Boolean tag1;
	/**
	 * Trimmed phone number, set by verification() and again when the dialog opens, then read by
	 * the send thread when it runs.
	 */
	private String phone;
	/**
	 * Confirmation dialog built by alertDialog(); it exists before any SEND_VERIFICATION_OK reply
	 * can arrive, and the failure branch of that reply dismisses it.
	 */
	private AlertDialog add_addressdlg;
	private LinearLayout mCancel;
	private LinearLayout mConfirm;
	View add_addressdlgView;

	private String requestData;
	private Thread Thread;
	private android.os.Handler Handler;

	private ProgressDialog waitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_forgetpassword);
		initView();
	}

	public void initView() {
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextLL = (LinearLayout) findViewById(R.id.next_ll);
		nextLL.setOnClickListener(this);
		phoneET = (EditText) findViewById(R.id.phone_forget_btn);
		// Created in initView() on the main thread, so handleMessage runs there and may touch
		// views; initView() must run before any worker thread sends to it.
		Handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.cancel();
				}
				switch (msg.what) {
				
				case SEND_VERIFICATION_OK:
					String resultsend = (String) msg.obj;
					JSONObject json;
					try {
						json = new JSONObject(resultsend);
						tag = (Boolean) json.getBoolean("success");
						// If success parses but result is missing, the catch still forces tag to
						// false, so the toast shows whatever result held before.
						result = json.getString("result");
					} catch (JSONException e1) {
						e1.printStackTrace();
						tag = false;
					}
					// On false the server text is shown and the dialog dismissed; on true the next
					// screen starts with the number in the "phone" extra and this one closes.
					if (!tag) {
						Toast.makeText(ForgetPasswordActivity.this, result,
								Toast.LENGTH_LONG).show();
						add_addressdlg.dismiss();
					} else if (tag) {
						Toast.makeText(ForgetPasswordActivity.this, "注册码已发送到手机!",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ForgetPasswordActivity.this,
								NewPasswordVerificationActivity.class);
						// 传值
						intent.putExtra("phone", phone);
						ForgetPasswordActivity.this.startActivity(intent);
						ForgetPasswordActivity.this.finish();
					}
					break;
				case VERIFICATION:
					// This local result shadows the field of the same name; only isRegister is
					// read from this reply.
					String result = (String) msg.obj;
					JSONObject json1;
					try {
						json1 = new JSONObject(result);
						tag1 = (Boolean) json1.getBoolean("isRegister");
					} catch (JSONException e2) {
						e2.printStackTrace();
						tag1 = false;
					}
					// Unregistered numbers and replies that are not valid JSON both end in the
					// not-registered toast.
					if (!tag1) {
						
						Toast.makeText(ForgetPasswordActivity.this,
										"该手机还没有注册过!", Toast.LENGTH_LONG)
								.show();
					} else if (tag1 && !isFinishing()) {
						alertDialog(context);
					}
				}
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		add_addressdlg = new AlertDialog.Builder(ForgetPasswordActivity.this)
				.setCancelable(false).create();
		add_addressdlgView = factory.inflate(R.layout.alertdialog_signup, null);
		add_addressdlg.setView(add_addressdlgView);
		add_addressdlg.show();
		Window window = add_addressdlg.getWindow();
		add_addressdlg.setContentView(R.layout.alertdialog_signup);
		window.findViewById(R.id.AlertDialogContent_Layout);
		TextView okBtnTxt = (TextView) window.findViewById(R.id.ok_btn_txt);
		TextView cancelBtnTxt = (TextView) window.findViewById(R.id.cancle_btn_txt);
		TextView phoneTV = (TextView) window.findViewById(R.id.phone_tv);
		phone = phoneET.getText().toString().trim();
		phoneTV.setText(phone);
		mCancel = (LinearLayout) window.findViewById(R.id.cancle_btn_layout);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_addressdlg.dismiss();
			}
		});
		mConfirm = (LinearLayout) window.findViewById(R.id.ok_btn_layout);
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Thread = new Thread() {

					// One Message per thread; each path through run() sends it exactly once.
					Message msg = new Message();

					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						JSONObject jsonObject = new JSONObject();
						final String URL = "http://appsrv.sportapp.example/service/captchas/send/2";
						String url = URL + "?username=" + phone + "&uuid="
								+ SystemUtils.getDeviceUUID(context)
								+ "&codetype=2";
						HttpGet httpGet = new HttpGet(url);// 发送信息
						HttpClient httpClient = new DefaultHttpClient();// HttpClient连接对象
						try {
							HttpResponse httpResponse = httpClient
									.execute(httpGet);
							// 取得返回的数据
							String resultsend = EntityUtils.toString(
									httpResponse.getEntity(), "UTF-8");// 获取数据
							// A non-null body goes to the Handler as SEND_VERIFICATION_OK; a null
							// body or an I/O error is sent as NO_MEMBER.
							if (resultsend != null) {
								msg.what = SEND_VERIFICATION_OK;
								msg.obj = resultsend;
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
				add_addressdlg.dismiss();
			}
		});
	}

	public void verification() {
		// Reads and trims the number and rejects it if empty or not 11 characters; otherwise it
		// queries the server on a worker thread. Example: "1380013800" has 10 characters, so it
		// gets the format toast and no request is made.
		phone = phoneET.getText().toString().trim();
		if (phone != null && !("").equals(phone)) {
			if (checkPhone(phone)) {
				Thread = new Thread() {
					Message msg = new Message();
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						JSONObject jsonObject = new JSONObject();
						final String URL = "http://appsrv.sportapp.example/service/unique/photonumber";
						// Uri.encode escapes the number before it goes into the query string.
						String url = URL + "?photoNumber=" + Uri.encode(phone);
						HttpGet httpGet = new HttpGet(url);// 发送信息
						HttpClient httpClient = new DefaultHttpClient();// HttpClient连接对象
						try {
							HttpResponse httpResponse = httpClient
									.execute(httpGet);
							// 取得返回的数据
							String result = EntityUtils.toString(
									httpResponse.getEntity(), "UTF-8");// 获取数据
							// A non-null body is sent as VERIFICATION for the handler to parse; a
							// null body or an IOException becomes NO_MEMBER.
							if (result != null) {
								msg.what = VERIFICATION;
								msg.obj = result;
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
			} else {
				Toast.makeText(this, "手机号格式不正确，请填入正确的手机号!", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(this, "请输入您的手机号！", Toast.LENGTH_LONG).show();
		}
	}

	/** 判断手机号长度是否为11位 */
	public static boolean checkPhone(String phone) {
		// Only the length is checked: "12345678901" and "abcdefghijk" both pass. Callers pass a
		// trimmed, non-empty string.
		return phone.length() == 11;
	}
}
