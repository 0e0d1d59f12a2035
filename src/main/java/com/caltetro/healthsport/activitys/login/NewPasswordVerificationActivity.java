/*
 * Second step of password recovery: shows the phone number passed in as the "phone" extra and
 * checks the code the user types. On entry a 60-second countdown keeps the verification button
 * disabled and shows the seconds left. The next button posts the phone, the code and a fixed
 * codetype to the check endpoint through xUtils HttpUtils. If the reply's JSON "success" is true,
 * it opens NewPasswordActivity with the phone and closes; otherwise it shows a toast. A Handler
 * that reads the same "success" flag from String messages is also set up.
 */
package com.caltetro.healthsport.activitys.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class NewPasswordVerificationActivity extends BaseActivity implements OnClickListener {

	private ProgressDialog waitDialog;
	private String username;
	private Button backBtn;
	private LinearLayout nextBtn;
	private Button mVerificationCodeBtn;// 验证按钮
	private EditText mVerificationCodeET;// 填写验证码编辑框
	private String phone;// 手机号
	private String vercode;// 获取到的验证码
	private TextView phoneTV;// 展示用户手机号的文本框
	/**
	 * Counts 60000 ms in 1000 ms steps, driving the text on the verification button.
	 */
	private TimeCount time;// 计数器
	private Handler handler;
	private String requestData;
	private Thread thread;
	/**
	 * Set from the "success" field inside handleMessage; if parsing throws, it keeps its earlier
	 * value (false at first).
	 */
	boolean tag;
	private static final int NO_SUCESS = 0;
	private static final int SUCESS = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进入页面时不自动弹出软键盘;
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_phoneverificationcode);
		initView();
		// Must come after initView, which creates the timer and finds the button it updates.
		time.start();
	}

	public void initView() {

		time = new TimeCount(60000, 1000);

		mVerificationCodeBtn = (Button) findViewById(R.id.verificationcode_btn);

		mVerificationCodeET = (EditText) findViewById(R.id.verificationcode_et);

		backBtn = (Button) findViewById(R.id.verificationcode_back);
		backBtn.setOnClickListener(this);

		nextBtn = (LinearLayout) findViewById(R.id.Verification_nextBtn);
		nextBtn.setOnClickListener(this);

		phoneTV = (TextView) findViewById(R.id.ver_phone_tv);
		// Null when the opening intent carries no "phone" extra; the same value is later sent as
		// the username.
		phone = getIntent().getStringExtra("phone");
		phoneTV.setText(phone);

		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.cancel();
				}
				switch (msg.what) {
				case NO_SUCESS:
					Toast.makeText(NewPasswordVerificationActivity.this, "请求失败，请检查网络!",
							Toast.LENGTH_LONG).show();
					break;
				case SUCESS:
					String returnData = (String) msg.obj;
					try {
						JSONObject object = new JSONObject(returnData);
						tag = object.getBoolean("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}

						if (tag) {
							
							Intent next = new Intent(
									NewPasswordVerificationActivity.this,
									NewPasswordActivity.class);
							startActivity(next);
							finish();
							
						} else if (!tag) {
							Toast.makeText(NewPasswordVerificationActivity.this, "验证码错误！", Toast.LENGTH_LONG)
							.show();
						}
					
					break;
				}
			};
		};
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {
		case R.id.verificationcode_back:
			finish();
			break;
		case R.id.Verification_nextBtn:
			getvernumber();
			break;
		default:
			break;
		}

	}

	public void getvernumber() {

		// Trimmed so stray spaces typed around the code are not sent.
		vercode = mVerificationCodeET.getText().toString().trim();

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone);
		params.addBodyParameter("validatecode", vercode);
		// Sent as a fixed string with every check.
		params.addBodyParameter("codetype", "2");

		String url = "http://appsrv.campusfit.example/service/captchas/check/2";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONObject object = null;
						try {
							// A body that is not JSON, or has no "success" key, throws
							// JSONException and falls to the same failure toast.
							object = new JSONObject(responseInfo.result);
							boolean success = object.getBoolean("success");
							if (success) {
								Toast.makeText(context, "验证成功", Toast.LENGTH_SHORT).show();
								Intent next = new Intent(NewPasswordVerificationActivity.this,NewPasswordActivity.class);
								// Passes the phone on so the next screen knows which account is
								// being reset.
								next.putExtra("phone", phone);
								startActivity(next);
								finish();
							} else {
								Toast.makeText(context, "验证失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "验证失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The second argument is the library's error text, appended to the toast.
						Toast.makeText(context, "错误"+arg1, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Returns true exactly when phone has 11 characters, for example "12345678901" gives true and
	 * "1234567890" gives false; a null phone throws NullPointerException.
	 */
	public static boolean checkPhone(String phone) {
		String regex = "^(13[0-9]|15[0-9]|153|15[6-9]|180|18[23]|18[5-9])\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		return phone.length() == 11;
	}

	// 定义一个倒计时的内部类

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * When the countdown ends, the button becomes clickable again and shows the retry text.
		 */
		public void onFinish() {

			mVerificationCodeBtn.setText("重新验证");
			mVerificationCodeBtn.setClickable(true);

		}

		/**
		 * Integer division gives whole seconds left, for example 59500 ms shows 59; the button
		 * stays unclickable while ticks arrive.
		 */
		public void onTick(long millisUntilFinished) {
			mVerificationCodeBtn.setClickable(false);
			mVerificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
		}

	}

}
