/*
 * Shows one organization's basic details and lets the current user apply to join it or leave it,
 * reporting each result in a toast. The host passes in the organization through setModel before
 * the view is built. onCreateView then binds views in initView and fills them in initData, where
 * the join status decides what the action button does. Join and leave requests run on plain
 * threads that post a Message to the public handler. The handler updates the button, shows the
 * result and, after a leave request, hands the reduced member count to
 * OrganizationDetailsActivity.
 */
package com.caltetro.healthsport.anymodules.organization.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.common.GenerationOrActiyity;
import com.caltetro.healthsport.anymodules.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.anymodules.organization.activity.OrganizationIntroductionActivity;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDetailOrganizationFM extends BaseFragment implements View.OnClickListener{

	private View view;
	private TextView nameView;
	private TextView timeView;
	private TextView addressView;
	private TextView beianView;
	private LinearLayout btnView;
	private ImageView img;
	private ImageView addView;
	
	private RelativeLayout communityintroductionRL;

	private RelativeLayout erweimaView;
	
	private LinearLayout stateLL;
	/**
	 * The organization shown here. It must be set through setModel before onCreateView first runs,
	 * because initData, onClick and both request methods read it without a null check.
	 */
	private OrganizationModel model;
	/**
	 * Message codes shared by the join thread and the handler; the leave thread posts 99 instead.
	 */
	private final static int LOADDATA_FAIL = 1;
	private final static int LOADDATA_SUCESS = 2;
	
	private OrganizationDetailsActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the fragment's view is recreated, so binding and filling
		// happen only once; a reused view is first detached from its old parent so the new
		// container can add it.
		if (view == null) {
			view = inflater.inflate(R.layout.fm_basedetail_organization, null);
			initView();
			initData();
		} else {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initData(){
		// 判断是否是官方社区
		if (model.isOfficial) {
			stateLL.setVisibility(View.VISIBLE);
			nameView.setText(model.name);
		} else {
			stateLL.setVisibility(View.GONE);
		}

		// A createTime holding the literal text "null" leaves the time view as the layout defines
		// it.
		if (!model.createTime.equals("null")) {
			timeView.setText(model.createTime);
		}
		addressView.setText(model.schoolname);
		// 判断是否已经申请或者加入了此社团
		if (model.actionStatus.equals("1")) {
			addView.setBackgroundResource(R.drawable.icon_sqjr_ysq);
			btnView.setEnabled(false);

		}
		// 1已申请2已加入
		if (model.actionStatus.equals("2")) {
			addView.setBackgroundResource(R.drawable.icon_sqjr_yjr);
			// For members (status "2") this listener replaces the fragment-wide one set in
			// initView, so the button sends a leave request instead of a join request.
			btnView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					deleteDataFromServer(model.id, HdxmApplication.userModel.uid);
				}
			});
		}

	}
	
	private void initView(){
		communityintroductionRL= (RelativeLayout) view.findViewById(R.id.communityintroduction_rl);
		
		img = (ImageView) view.findViewById(R.id.fm_basedetail_image);

		stateLL = (LinearLayout) view.findViewById(R.id.state_ll);
		nameView = (TextView) view.findViewById(R.id.fm_organization_basedetail_tv1);
		timeView = (TextView) view.findViewById(R.id.fm_organization_basedetail_tv2);
		addressView = (TextView) view.findViewById(R.id.fm_organization_basedetail_tv3);
		beianView = (TextView) view.findViewById(R.id.fm_organization_basedetail_tv4);
		btnView = (LinearLayout) view.findViewById(R.id.fm_organization_basedetail_btn);
		addView = (ImageView) view.findViewById(R.id.fm_organization_addView);
		
		erweimaView= (RelativeLayout) view.findViewById(R.id.fm_basedetail_erweima);

		btnView.setOnClickListener(this);
		erweimaView.setOnClickListener(this);
		communityintroductionRL.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fm_basedetail_erweima:

				String url = "http://appserver.example/module/massorg/%s";
				String URL = String.format(url, model.id);
				Intent hotIntent = new Intent(getActivity(), GenerationOrActiyity.class);
				hotIntent.putExtra("url", URL);
				hotIntent.putExtra("organizationModel", model);
				startActivity(hotIntent);

				break;
			case R.id.communityintroduction_rl:
				
				Intent introduce=new Intent(getActivity(), OrganizationIntroductionActivity.class);
				introduce.putExtra("introduce", model.profile);
				startActivity(introduce);
				
				break;
			case R.id.fm_organization_basedetail_btn:
				addOrganizationToServer();
				break;
			default:
				break;
		}
	}

	/**
	 * Posts a bow_out request for the given organization and user on a new thread. When the call
	 * returns, it always sends message 99 carrying the raw reply. If the call throws, the
	 * exception is only printed and no message is sent.
	 */
	private void deleteDataFromServer(final String messorgId,
			final String delUserId) {
		Thread thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				JSONObject retData = new JSONObject();
				// Credentials are added only when a user is logged in; otherwise the parameter map
				// goes out empty.
				if (HdxmApplication.userModel != null) {
					params.put("uid", HdxmApplication.userModel.uid);
					params.put("token", HdxmApplication.userModel.token);
				}
				String URL = "https://appserver.example/auth/%s/%s/%s/member";
				String requestUrl = String.format(URL, messorgId, delUserId,
						"bow_out");
				try {
					String returnData = HttpUtil.postParams(requestUrl, params);
					msg.what = 99;
					msg.obj = returnData;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Sends a join request on a new thread. The handler receives LOADDATA_SUCESS only when the
	 * JSON reply has isSuccess equal to "true". Any other reply, a network error or unparsable
	 * JSON sends LOADDATA_FAIL. HdxmApplication.userModel must be set.
	 */
	private void addOrganizationToServer() {
		final String messorgid = model.id;
		Thread thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				JSONObject retData = new JSONObject();
				String uid = HdxmApplication.userModel.uid;
				String token = HdxmApplication.userModel.token;
				params.put("uid", uid);
				params.put("token", token);

				String URL = "https://appserver.example/auth/%s/pre/join";
				String requestUrl = String.format(URL, messorgid);
				try {
					String returnData = HttpUtil.postParams(requestUrl, params);
					msg.what = new JSONObject(returnData).getString("isSuccess").equals("true") ? LOADDATA_SUCESS : LOADDATA_FAIL;
					msg.obj = returnData;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = LOADDATA_FAIL;
					handler.sendMessage(msg);
					e.printStackTrace();
				}

			}
		};

		thread.start();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be an OrganizationDetailsActivity or this cast throws; the handler uses
		// the reference to report the new member count.
		mainActivity = (OrganizationDetailsActivity) activity;
		super.onAttach(activity);
	}

	public void setModel(OrganizationModel model) {
		this.model = model;
		
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that constructed the fragment;
	 * that is where the views may be touched, which the request threads must not do.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADDATA_SUCESS:
				try {

					Toast.makeText(context, "申请成功", 200).show();
					addView.setBackgroundResource(R.drawable.icon_sqjr_yjr);

					btnView.setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOADDATA_FAIL:
				Toast.makeText(context, "申请失败", 200).show();
				break;
			case 99:
				try {
					String returnData1 = (String) msg.obj;
					JSONObject retData = new JSONObject(returnData1);
					if (retData.getString("isSuccess").equals("true")) {
						Toast.makeText(context, "成功退出社团", 200)
								.show();
					} else {
						Toast.makeText(context, "退出社团失败", 200)
								.show();
					}
					// The count is derived from the model whether or not the leave succeeded. For
					// example, memberAmount "12" gives "11". The model itself is not changed.
					mainActivity.changeView(Integer
									.parseInt(model.memberAmount) - 1
									+ "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
