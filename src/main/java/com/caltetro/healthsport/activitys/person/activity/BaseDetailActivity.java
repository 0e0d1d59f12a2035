/*
 * Shows the current person's profile from HdxmApplication.personUserModel and lets the user edit
 * the nickname and signature. Tapping the interest grid or its layout opens AvocationActivity with
 * request code 99. A result code of 66 replaces the interest list with the "mySports" extra.
 * Submitting checks both text fields, then posts the profile from a worker thread. The handler
 * shows the outcome and, on success, stores the model back on the application.
 */
package com.caltetro.healthsport.activitys.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.adapter.AvocationAdapter;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.model.SportslModel;
import com.caltetro.healthsport.model.UserModel;
import com.caltetro.healthsport.util.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseDetailActivity extends BaseActivity implements
		View.OnClickListener {

	
	private Button submitBtn;
	private AvocationAdapter adapter;
	private MyGridView gridView;
	private Button backBtn;
	/**
	 * Holds the same object as the application's personUserModel, so edits here change it before
	 * the server confirms them.
	 */
	private UserModel userModel;
	private RelativeLayout myBaseDetailLayout;
	private EditText signatureView;
	private TextView nameView;
	private TextView sexView; 
	private TextView schoolView; 
	private TextView avocationView;
	private EditText editText;
	private LinearLayout gridViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_basedetail);
		initView();
		initData();
		initListener();
	}

	private void initData() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		submitBtn = (Button) findViewById(R.id.activity_basedetail_submit_btn);
		backBtn = (Button) findViewById(R.id.back_btn);
		nameView = (TextView) findViewById(R.id.activity_mybasedetail_tv1);
		sexView = (TextView) findViewById(R.id.activity_mybasedetail_tv3);
		schoolView = (TextView) findViewById(R.id.activity_mybasedetail_tv4);
		signatureView = (EditText) findViewById(R.id.activity_mybasedetail_tv5);
		editText = (EditText) findViewById(R.id.activity_basedetail_edittv);
		gridView = (MyGridView)findViewById(R.id.activity_basedetail_gv);
		gridViewLayout = (LinearLayout) findViewById(R.id.activity_basedetail_gridview);
		// With no model, the fields keep their layout defaults; the grid gets no adapter when the
		// user has no interests.
		userModel = HdxmApplication.personUserModel;
		if (userModel != null) {
			nameView.setText(userModel.name);
			sexView.setText(userModel.sex);
			schoolView.setText(userModel.schoolName);
			signatureView.setText(userModel.signature);
			editText.setText(userModel.nickname);
			if(userModel.interests!=null&&userModel.interests.size()>0){
				if (adapter == null) {
					adapter = new AvocationAdapter();
				}
				adapter.setModels(userModel.interests);
				gridView.setAdapter(adapter);
			}
		} 
	}

	private void initListener() {
		backBtn.setOnClickListener(this);
		gridViewLayout.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// Tapping any interest opens the whole picker; the tapped position is ignored.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				
				Intent intent = new Intent();
				intent.setClass(BaseDetailActivity.this, AvocationActivity.class);
				intent.putExtra("userModel",userModel);
				startActivityForResult(intent, 99);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back_btn:		//返回按钮
			finish();
			break;
		case R.id.activity_basedetail_gridview:
			Intent intent = new Intent();
			intent.setClass(BaseDetailActivity.this, AvocationActivity.class);
			intent.putExtra("userModel",userModel);
			startActivityForResult(intent, 99);
			break;
		case R.id.activity_basedetail_submit_btn:
			// toString never returns null, so the length test alone decides. The nickname is
			// stored on the model before the signature is checked, so a rejected submit can still
			// leave a changed nickname.
			if(editText.getText().toString()!=null&&editText.getText().toString().length()!=0){
				userModel.nickname=editText.getText().toString();
			}else{
				Toast.makeText(this, "请填写昵称", 0).show();
				return;
			}
			if(signatureView.getText().toString()!=null&&signatureView.getText().toString().length()!=0){
				userModel.signature=signatureView.getText().toString();
			}else{
				Toast.makeText(this, "请填写个性签名", 0).show();
				return;
			}
			changeDataFromService();
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 99 must match the launch request code and 66 the picker's result code. The list is
		// assigned before the emptiness check, so a null or empty result clears the model's list
		// while the grid keeps its old items.
		if(requestCode==99&&resultCode==66){
			userModel.interests=(List<SportslModel>) data.getSerializableExtra("mySports");
			if(userModel.interests!=null&&userModel.interests.size()>0){
				if(adapter!=null){
					adapter.setModels(userModel.interests);
					adapter.notifyDataSetChanged();
				}else{
					adapter = new AvocationAdapter();
					adapter.setModels(userModel.interests);
					gridView.setAdapter(adapter);
				}
				
			}
		}
	}

	/**
	 * Sends uid and token when logged in, plus the nickname, the signature and a comma-joined list
	 * of interest ids.
	 */
	private void changeDataFromService() {

		Thread thread = new Thread() {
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
				
				params.put("nickname", userModel.nickname);
				params.put("signature", userModel.signature);
				StringBuffer sb = new StringBuffer();
				if(userModel.interests!=null&&userModel.interests.size()>0){
					for (SportslModel sm:userModel.interests) {
						// Example: ids 3, 5 and 9 build "3,5,9,", and the substring drops the
						// trailing comma to give "3,5,9"; with no interests the items parameter is
						// left out.
						sb.append(sm.id+",");
					}
					String sbsString = sb.toString().substring(0,sb.toString().length() - 1);
					params.put("items", sbsString);
				}

				try {
					String URL = "https://api.sportsapp.example/auth/change/personal/setting";
					 String returnData = HttpUtil.postParams(URL, params);
					// getString turns a JSON boolean true into "true", so boolean and string flags
					// both pass; any exception from the request or from parsing posts
					// LOADDATA_FAIL.
					if (new JSONObject(returnData).getString("isSuccess").equals(
							"true")) {

						msg.what = BaseDetailActivity.LOADDATA_SUCESS;
					} else {

						msg.what = BaseDetailActivity.LOADDATA_FAIL;
					}
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = BaseDetailActivity.LOADDATA_FAIL;
					handler.sendMessage(msg);
				}
			}
		};

		thread.start();

	}


	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case BaseDetailActivity.LOADDATA_SUCESS:
				// The model is written back to HdxmApplication.personUserModel only after the
				// server accepts it.
				HdxmApplication.personUserModel=userModel;
				Toast.makeText(context, "修改数据成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case BaseDetailActivity.LOADDATA_FAIL:
				Toast.makeText(context, "修改数据失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;

			}

		}
	};
	/**
	 * Compile-time constants, so they can label the switch cases above even though they are
	 * declared here.
	 */
	private final static int LOADDATA_SUCESS = 1;
	private final static int LOADDATA_FAIL = 0;
}
