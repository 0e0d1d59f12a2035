/*
 * Shows an organization's members in three lists (pending applicants, masters and passed members),
 * loaded from the server and then kept in step with later accept, reject and remove results.
 * getDataFromServer runs an HTTP GET on a worker thread, parses three JSON arrays into the shared
 * lists and posts a status code to handler, which binds the lists to adapters on the main thread.
 * The host must call setOrganizationModel before the view is created. It must call setMemberModel
 * before a result with code 66, 88 or 99 is handled, since those branches act on memberModel.
 */
package com.caltetro.healthsport.activitys.organization.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.activitys.organization.adapter.Member_appling_OrganizationAdapter;
import com.caltetro.healthsport.activitys.organization.adapter.Member_master_OrganizationAdapter;
import com.caltetro.healthsport.activitys.organization.adapter.Member_passed_OrganizationAdapter;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.MemberModel;
import com.caltetro.healthsport.widget.slideview.CustomSwipeListView;
import com.caltetro.healthsport.widget.slideview.CustomSwipeListView2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberOrganizationFM extends BaseFragment implements
		View.OnClickListener {
	private View view;
	private CustomSwipeListView listview1;		//申请成员界面
	private ListView listview2;
	private CustomSwipeListView2 listview3;//队员界面
	private ImageView imgNomember;// 若成员界面无成员，显示这个imageview
	private LinearLayout titleView1;
	private LinearLayout titleView2;
	private LinearLayout titleView3;
	/**
	 * Created lazily on the first successful load and kept across reloads; listview3Changed and
	 * changApplyingModel use the passed and applying adapters directly, so they depend on a prior
	 * successful load.
	 */
	public Member_appling_OrganizationAdapter member_appling_OrganizationAdapter;
	public Member_master_OrganizationAdapter member_master_OrganizationAdapter;
	public Member_passed_OrganizationAdapter member_passed_OrganizationAdapter;
	private OrganizationDetailsActivity mainActivity;
	private ProgressDialog waitDialog;
	private OrganizationModel organizationModel;
	private List<MemberModel> applyingModels;  //申请加入的成员
	private List<MemberModel> masterModels;  //理事名单
	private List<MemberModel> passedModels; //队员名单

	/**
	 * The single member that the 66, 88 and 99 branches act on; setMemberModel must store it
	 * before the matching response is handled.
	 */
	private MemberModel memberModel;
	/**
	 * Status codes posted by getDataFromServer's worker; codes 66, 88 and 99 are also handled,
	 * each carrying a JSON response string in obj.
	 */
	private static final int LOADDATA_SUCESS = 2;
	private static final int LOADDATA_FAIL = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * all view and adapter updates happen here rather than on the worker.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Dismissed for every code, including 66, 88 and 99, so the dialog built in
			// getDataFromServer is closed whichever message arrives.
			waitDialog.dismiss();
			switch (msg.what) {
			case LOADDATA_FAIL: {
				Toast.makeText(context, "查询成员信息失败", 200).show();
				break;
			}
			case LOADDATA_SUCESS: {
				// 做adapter初值判断
				if (member_appling_OrganizationAdapter == null) {
					member_appling_OrganizationAdapter = new Member_appling_OrganizationAdapter(
							MemberOrganizationFM.this);
				}
				if (member_master_OrganizationAdapter == null) {
					member_master_OrganizationAdapter = new Member_master_OrganizationAdapter();
				}
				if (member_passed_OrganizationAdapter == null) {
					member_passed_OrganizationAdapter = new Member_passed_OrganizationAdapter(
							MemberOrganizationFM.this);
				}
				
				// Each section is bound, and its title shown, only when its list is non-empty;
				// otherwise that title's visibility is left unchanged.
				if (applyingModels.size() > 0) {
					member_appling_OrganizationAdapter
							.setApplingModels(applyingModels);
					member_appling_OrganizationAdapter.setOrganizationId(organizationModel.id);
					member_appling_OrganizationAdapter.setModel(organizationModel);
					
					listview1.setAdapter(member_appling_OrganizationAdapter);
					titleView1.setVisibility(View.VISIBLE);
				}
				if (masterModels.size() > 0) {
					titleView2.setVisibility(View.VISIBLE);

					member_master_OrganizationAdapter
							.setMasterModels(masterModels);
					listview2.setAdapter(member_master_OrganizationAdapter);
				}
				if (passedModels.size() > 0) {
					titleView3.setVisibility(View.VISIBLE);

					member_passed_OrganizationAdapter
							.setPassedModels(passedModels);
					member_passed_OrganizationAdapter.setOrganizationId(organizationModel.id);
					member_passed_OrganizationAdapter.setOrganizationModel(organizationModel);
					listview3.setAdapter(member_passed_OrganizationAdapter);
				}

				// The no-member image appears only when all three lists are empty, e.g. counts 0,
				// 0, 0 show it while 1, 0, 0 do not.
				if (applyingModels.size() == 0 && masterModels.size() == 0
						&& passedModels.size() == 0) {
					Toast.makeText(context, "暂无成员信息", 200).show();
					imgNomember.setVisibility(View.VISIBLE);
				}

				break;
			}
			// 成功加入成员
			case 66: {
				// isSuccess is compared as a string; "true" moves memberModel from applying to
				// passed via listview3Changed, and the new passed count goes to the activity, e.g.
				// 2 passed members become 3 and changeView gets "3". A body that is not JSON or
				// lacks isSuccess throws JSONException, which is only logged.
				try {
					String response = (String) msg.obj;
					JSONObject jb = new JSONObject(response);
					if (jb.getString("isSuccess").equals("true")) {
						Toast.makeText(context, "成员成功加入", 200).show();
						listview3Changed(memberModel);
						mainActivity.changeView("" + passedModels.size());
					} else {
						Toast.makeText(context, "成员加入失败", 200).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
			// 拒绝加入成员
			case 88: {
				// On success memberModel is removed from the applying list only; the passed list
				// and the activity's count stay as they are.
				try {
					String response = (String) msg.obj;
					JSONObject jb = new JSONObject(response);
					if (jb.getString("isSuccess").equals("true")) {
						Toast.makeText(context, "已拒接成员加入", 200).show();
						changApplyingModel(memberModel);
					} else {
						Toast.makeText(context, "拒接成员加入失败", 200).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
			// 移除成员
			case 99: {
				// On success memberModel leaves passed and the existing adapter refreshes in
				// place; changeView receives the passed count whether or not the removal
				// succeeded.
				try {
					String response = (String) msg.obj;
					JSONObject jb = new JSONObject(response);
					if (jb.getString("isSuccess").equals("true")) {
						passedModels.remove(memberModel);
						member_passed_OrganizationAdapter.notifyDataSetChanged();
						Toast.makeText(context, "成功移除成员", 200).show();
					} else {
						Toast.makeText(context, "移除成员失败", 200).show();
					}
					mainActivity.changeView("" + passedModels.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}
		}

	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so data loads once per fragment instance; a reused view is
		// first detached from its old parent, because a View can have only one parent and adding
		// it again would throw.
		if (view == null) {
			view = inflater.inflate(R.layout.fm_member_organization, null);
			// The request starts before views are looked up; this is fine because the handler runs
			// on the same main thread and cannot touch the views until this method returns.
			initData();
			initView();
		} else {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initData() {
		// Fresh empty lists exist before the worker starts; the worker fills them and the handler
		// reads them after the status message.
		applyingModels = new ArrayList<>();
		masterModels = new ArrayList<>();
		passedModels = new ArrayList<>();
		getDataFromServer();
	}

	private void initView() {
		imgNomember = (ImageView) view.findViewById(R.id.NoMember);
		listview1 = (CustomSwipeListView) view
				.findViewById(R.id.fm_member_organization_lv1);
		listview2 = (ListView) view.findViewById(R.id.fm_member_organization_lv2);
		listview3 = (CustomSwipeListView2) view.findViewById(R.id.fm_member_organization_lv3);
		titleView1 = (LinearLayout) view
				.findViewById(R.id.item_member_organization_title1);
		titleView2 = (LinearLayout) view
				.findViewById(R.id.item_member_organization_title2);
		titleView3 = (LinearLayout) view
				.findViewById(R.id.item_member_organization_title3);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException if the host is any other activity; the handler calls
		// changeView on this reference.
		mainActivity = (OrganizationDetailsActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Must be called before onCreateView, since the worker thread reads organizationModel.id to
	 * build the request.
	 */
	public void setOrganizationModel(OrganizationModel organizationModel) {
		this.organizationModel = organizationModel;
	}

	
	private void getDataFromServer() {
		Thread thread = new Thread() {

			// Shared by the outcome branches below, each of which sets what and sends it.
			Message msg = new Message();

			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					String oldURL = "https://appsrv.example/auth/%s/members";
					// The organization id fills the path placeholder and is sent again as the
					// massorgId query parameter, together with the current user's uid and token.
					String URL = String.format(oldURL,
							organizationModel.id);
					String newURL = URL + "?uid=" + HdxmApplication.userModel.uid + "&token="
							+ HdxmApplication.userModel.token + "&massorgId=" + organizationModel.id;
					HttpGet httpGet = new HttpGet(newURL);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response;
					response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					// Decoded as UTF-8; a null or empty body is treated as a failure below.
					String result = EntityUtils.toString(entity, "UTF-8");


					if (result != null && !result.equals("")) { //开始做json解析
						try {
						    JSONObject jsonObject = new JSONObject(result);
							// JSONObject.get throws when a key is absent, so a response missing
							// applying, passed or master lands in the catch and reports
							// LOADDATA_FAIL.
							JSONArray jsonArray = (JSONArray) jsonObject
									.get("applying");
							if (jsonArray != null) {
								// Cleared on the worker just before refilling, so a reload
								// replaces rather than appends; each element is parsed again from
								// its string form by MemberModel.
								applyingModels.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									String jsonString = jsonArray.get(i)
											.toString();
									MemberModel model = MemberModel
											.getMemberModelBYParseJson(jsonString);
									applyingModels.add(model);
								}
							}
							JSONArray jsonArray2 = (JSONArray)jsonObject.get("passed");
							if(jsonArray2 != null){
								passedModels.clear();
								for(int i = 0 ; i < jsonArray2.length() ; i++){
									String jsonString = jsonArray2.get(i).toString();
									MemberModel model = MemberModel.getMemberModelBYParseJson(jsonString);
									passedModels.add(model);
								}
							}
							JSONArray jsonArray3 = (JSONArray)jsonObject.get("master");
							if(jsonArray3 != null){
								masterModels.clear();
								for(int i = 0 ; i < jsonArray3.length() ; i++){
									String jsonString = jsonArray3.get(i).toString();
									MemberModel model = MemberModel.getMemberModelBYParseJson(jsonString);
									masterModels.add(model);
								}
							}	
							// Posted only after all three arrays parse, so the handler binds
							// complete lists.
							msg.what = LOADDATA_SUCESS;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = LOADDATA_FAIL;
							handler.sendMessage(msg); 
						}
					} else {
						msg.what = LOADDATA_FAIL;
						handler.sendMessage(msg);
					}

				} catch (IOException e) {
					e.printStackTrace();
					msg.what = LOADDATA_FAIL;
					handler.sendMessage(msg);
				}

			}

		};
		thread.start();
		// Configured after the thread starts and closed by handleMessage; setCancelable lets the
		// user dismiss it with back.
		waitDialog = new ProgressDialog(context);
		waitDialog.setMessage("正在加载数据，请等待...");
		waitDialog.setCancelable(true);
	}

	/**
	 * Moves model from applying to passed: it appends to passed, rebinds both adapters by setting
	 * them on their lists again, and hides the applying title once no applicants remain, e.g.
	 * accepting the only applicant leaves 0 and that title goes GONE.
	 */
	public void listview3Changed(MemberModel model) {
		titleView3.setVisibility(View.VISIBLE);
		passedModels.add(model);

		member_passed_OrganizationAdapter.setPassedModels(passedModels);
		listview3.setAdapter(member_passed_OrganizationAdapter);

		applyingModels.remove(model);
		if (applyingModels.size() == 0) {
			titleView1.setVisibility(View.GONE);
		}

		member_appling_OrganizationAdapter
				.setApplingModels(applyingModels);
		listview1.setAdapter(member_appling_OrganizationAdapter);
	}

	public void setMemberModel(MemberModel memberModel) {
		this.memberModel = memberModel;
	}

	/**
	 * Removes the first applicant equal to model, as List.remove(Object) does, and rebinds the
	 * applying adapter; the applying title keeps its visibility.
	 */
	public void changApplyingModel(MemberModel model) {
		applyingModels.remove(model);
		member_appling_OrganizationAdapter
				.setApplingModels(applyingModels);
		listview1.setAdapter(member_appling_OrganizationAdapter);

	}

}
