/*
 * Lets a user type feedback and submit it to the server. A click on the submit button first checks
 * that the text isn't blank, then starts a worker thread that posts the text, plus uid and token
 * when a user is logged in. The worker thread sends a success or fail code to a Handler, and the
 * Handler shows a toast.
 */
package com.caltetro.healthsport.activitys.person.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//用户反馈界面
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

	private Button submitBtn;
	private EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		initListener();
	}

	private void initView() {
		submitBtn = (Button) findViewById(R.id.submit_btn);
		editText = (EditText) findViewById(R.id.activity_feedback_edit);
	}

	private void initListener() {
		submitBtn.setOnClickListener(this);
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn: // 提交按钮
			if(validateProcess()){
				putDataToService();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Returns at once. The result reaches the user later, through the handler.
	 */
	private void putDataToService() {
		
		Thread thread = new Thread() {
			// This message is sent exactly once per thread, from either the result branch or the
			// catch branch.
			Message msg = new Message();

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject jsonObject = new JSONObject();

				// 身份认证
				if (HdxmApplication.userModel != null) {
					String uid = HdxmApplication.userModel.uid;
					String token = HdxmApplication.userModel.token;
					params.put("uid", uid);
					params.put("token", token);
				}
				
				params.put("comment", editText.getText().toString());

				try {
					String URL = "http://api.sportsapp.example/auth/feedback";
					 // If the response has no "success" key or isn't valid JSON, the exception is
					 // caught below and the user sees the fail toast.
					 String returnData = HttpUtil.postParams(URL, params);
					if (new JSONObject(returnData).getString("success").equals(
							"true")) {

						msg.what = LOADDATA_SUCESS;
					} else {

						msg.what = LOADDATA_FAIL;
					}
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = LOADDATA_FAIL;
					handler.sendMessage(msg);
				}
			}
		};

		thread.start();
		
	}

	/**
	 * Created with the activity, so it is bound to that thread's looper, and the toasts run there
	 * instead of on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case LOADDATA_SUCESS:
				Toast.makeText(context, "提交意见成功", 100)
						.show();
				break;
			case LOADDATA_FAIL:
				Toast.makeText(context, "提交意见失败", 100)
						.show();
				break;
			default:
				break;

			}

		}
	};
	private final int LOADDATA_SUCESS = 1;
	private final int LOADDATA_FAIL = 0;
	
	private boolean validateProcess(){
		
		boolean valid = false;
		String editTextString = editText.getText().toString();
		// Text with only spaces, such as "   ", trims to "", so it shows the prompt and sends no
		// request.
		if(editTextString.trim().equals("")||editTextString==null||editTextString.length()==0){
			Toast.makeText(this, "请填写反馈意见", Toast.LENGTH_SHORT).show();
		}else{
			valid = true;
		}
		return valid;
	}
	
}
