/*
 * Lists an organization's members in three groups: applicants, masters and accepted members. Each
 * group has its own list under a title that appears only when the group has entries. onCreateView
 * starts a background GET for the organization given by setOrganizationModel, and the worker
 * thread fills the three lists before signalling the public handler, which builds the adapters on
 * the main thread. The handler also acts on codes 88, 66 and 99 to reject, accept or remove the
 * member set through setMemberModel, and it reports the accepted count to
 * OrganizationDetailsActivity.
 */
package com.caltetro.healthsport.anymodules.organization.fragment;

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
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.anymodules.organization.adapter.Member_appling_OrganizationAdapter;
import com.caltetro.healthsport.anymodules.organization.adapter.Member_master_OrganizationAdapter;
import com.caltetro.healthsport.anymodules.organization.adapter.Member_passed_OrganizationAdapter;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.MemberModel;
import com.caltetro.healthsport.widget.slideview.CustomSwipeListView;
import com.caltetro.healthsport.widget.slideview.CustomSwipeListView2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberOrganizationFM extends BaseFragment implements View.OnClickListener {
	private View view;
	private ImageView imgNomember;
    private CustomSwipeListView listview1;
	private ListView listview2;
	private CustomSwipeListView2 listview3;

    public Member_appling_OrganizationAdapter member_appling_OrganizationAdapter;
	public Member_master_OrganizationAdapter member_master_OrganizationAdapter;
	public Member_passed_OrganizationAdapter member_passed_OrganizationAdapter;

	private LinearLayout titleView1;
	private LinearLayout titleView2;
	private LinearLayout titleView3;
	
	/**
	 * Filled by the request thread and read by the handler only after the load message arrives, so
	 * the message hand-off orders the writes before the reads.
	 */
	private List<MemberModel> applyingModels;
	private List<MemberModel> masterModels;
	private List<MemberModel> passedModels;

	private ProgressDialog waitDialog;

	private final static int LOADDATA_FAIL = 1;
	private final static int LOADDATA_SUCESS = 2;
	private OrganizationDetailsActivity mainActivity;
	private OrganizationModel organizationModel;
	/**
	 * The member that the next 88, 66 or 99 message refers to; it must be set through
	 * setMemberModel before such a message is handled.
	 */
	private MemberModel memberModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and loaded once; on later calls the kept view is only detached from
		// its old parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fm_member_organization, null);
			// Starting the request before initView still works, because the reply is handled on
			// the main thread only after onCreateView returns, and by then the lists and titles
			// are bound.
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
		applyingModels = new ArrayList<MemberModel>();
		masterModels = new ArrayList<MemberModel>();
		passedModels = new ArrayList<MemberModel>();
		getDataFromServer();
	}

	/**
	 * The worker thread reads organizationModel.id and the logged-in user, so both must be set
	 * before the view is first created.
	 */
	private void getDataFromServer() {
		Thread thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {
				try {
					String oldURL = "https://appsrv.example/auth/%s/members";
					String URL = String.format(oldURL, organizationModel.id);
					// The uid, token and organization id are appended to the query string as they
					// are, without URL encoding.
					String newURL = URL + "?uid=" + HdxmApplication.userModel.uid + "&token="
							+ HdxmApplication.userModel.token + "&massorgId=" + organizationModel.id;
					HttpGet httpGet = new HttpGet(newURL);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpGet);
					JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
					// A missing array or a bad element throws JSONException, which becomes
					// LOADDATA_FAIL; a list already filled before the failure keeps its entries.
					readMembers(jsonObject.getJSONArray("applying"), applyingModels);
					readMembers(jsonObject.getJSONArray("passed"), passedModels);
					readMembers(jsonObject.getJSONArray("master"), masterModels);
					msg.what = LOADDATA_SUCESS;
					handler.sendMessage(msg);
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					msg.what = LOADDATA_FAIL;
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
		// The dialog is created after the thread has started; the handler dismisses it only if it
		// exists by then.
		waitDialog = new ProgressDialog(context);
		waitDialog.setMessage("正在加载数据，请等待...");
		waitDialog.setCancelable(true);
	}

	/**
	 * Replaces the list's contents with one MemberModel per array element, each parsed from that
	 * element's JSON text; an empty array leaves the list empty.
	 */
	private void readMembers(JSONArray jsonArray, List<MemberModel> models) throws JSONException {
		models.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			models.add(MemberModel.getMemberModelBYParseJson(jsonArray.get(i).toString()));
		}
	}

	private void initView() {
		imgNomember = (ImageView) view.findViewById(R.id.NoMember);
		listview1 = (CustomSwipeListView) view
				.findViewById(R.id.fm_member_organization_lv1);
		listview2 = (ListView) view.findViewById(R.id.fm_member_organization_lv2);
		listview3 = (CustomSwipeListView2) view
				.findViewById(R.id.fm_member_organization_lv3);

		titleView1 = (LinearLayout) view
				.findViewById(R.id.item_member_organization_title1);
		titleView2 = (LinearLayout) view
				.findViewById(R.id.item_member_organization_title2);
		titleView3 = (LinearLayout) view
				.findViewById(R.id.item_member_organization_title3);

	}

	public void onClick(View v) {
	}

	@Override
	public void onAttach(Activity activity) {
		mainActivity = (OrganizationDetailsActivity) activity;
		super.onAttach(activity);
	}
	
	public void setOrganizationModel(OrganizationModel model){
		this.organizationModel = model;
	}
	
	/**
	 * Public so that other objects can post result codes to it. Codes 88, 66 and 99 each expect
	 * msg.obj to be a JSON string with an isSuccess field.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			switch (msg.what) {
			case LOADDATA_SUCESS:

                // Adapters are created once and reused on later loads.
                if (member_appling_OrganizationAdapter == null) {
                    member_appling_OrganizationAdapter = new Member_appling_OrganizationAdapter(MemberOrganizationFM.this);
                }
                if (member_master_OrganizationAdapter == null) {
					member_master_OrganizationAdapter = new Member_master_OrganizationAdapter();
				}
                if (member_passed_OrganizationAdapter == null) {
                    member_passed_OrganizationAdapter = new Member_passed_OrganizationAdapter(MemberOrganizationFM.this);
                }

                // A group with no members keeps its title hidden and its list without an adapter.
                if (applyingModels.size() > 0) {
                    member_appling_OrganizationAdapter.setApplingModels(applyingModels);
                    member_appling_OrganizationAdapter.setOrganizationId(organizationModel.id);
                    member_appling_OrganizationAdapter.setModel(organizationModel);
                    listview1.setAdapter(member_appling_OrganizationAdapter);
                    titleView1.setVisibility(View.VISIBLE);
                }

				if (masterModels.size() > 0) {
					titleView2.setVisibility(View.VISIBLE);
					member_master_OrganizationAdapter.setMasterModels(masterModels);
					listview2.setAdapter(member_master_OrganizationAdapter);
				}

				if (passedModels.size() > 0) {
					titleView3.setVisibility(View.VISIBLE);
					member_passed_OrganizationAdapter.setPassedModels(passedModels);
                    member_passed_OrganizationAdapter.setOrganizationId(organizationModel.id);
                    member_passed_OrganizationAdapter.setOrganizationModel(organizationModel);
                    listview3.setAdapter(member_passed_OrganizationAdapter);
				}
				// The no-member image is shown only when all three groups are empty.
				if (applyingModels.size() == 0 && masterModels.size()== 0 && passedModels.size()== 0) {
					Toast.makeText(context, "暂无成员信息", 0).show();
					imgNomember.setVisibility(View.VISIBLE);
				}

                break;
			case LOADDATA_FAIL:
				Toast.makeText(context, "查询成员信息失败", 0).show();
				break;
			// 88 is a rejection result; on success the member is dropped from the applicants list
			// only.
			case 88:
				try {
					String returnData = (String) msg.obj;
					JSONObject retData = new JSONObject(returnData);
					if (retData.getString("isSuccess").equals("true")) {
						Toast.makeText(context, "已拒接成员加入", 0)
								.show();
						changApplyingModel(memberModel);
					} else {
						Toast.makeText(context, "拒接成员加入失败", 0)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 66 is an acceptance result. On success the member moves to the accepted list, and
			// the activity gets the new accepted count, with masters excluded. For example, 4
			// accepted plus this one sends "5".
			case 66:
				try {
					String returnData = (String) msg.obj;
					JSONObject retData = new JSONObject(returnData);
					if (retData.getString("isSuccess").equals("true")) {
						Toast.makeText(context, "成员成功加入", 0)
								.show();
						listview3Changed(memberModel);
						mainActivity.changeView(passedModels.size()
								+ "");
					} else {
						Toast.makeText(context, "成员加入失败", 1)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 99 is a removal result. The member leaves the accepted list only on success, but the
			// current count is sent either way.
			case 99:
				try {
					String returnData1 = (String) msg.obj;
					JSONObject retData = new JSONObject(returnData1);
					if (retData.getString("isSuccess").equals("true")) {
						passedModels.remove(memberModel);
						member_passed_OrganizationAdapter.notifyDataSetChanged();
						Toast.makeText(context, "成功移除成员", 0)
								.show();
					} else {
						Toast.makeText(context, "移除成员失败", 0)
								.show();
					}
					mainActivity.changeView(passedModels.size()
							+ "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
		
	};


	// 已申请的人中加入的删除
	public void listview3Changed(MemberModel model) {

		// Moves a member from the applicants list to the accepted list and re-sets both adapters
		// so both lists redraw. The applicants title hides once that list is empty. remove matches
		// by equals, so the model must equal an entry in applyingModels.
		titleView3.setVisibility(View.VISIBLE);
		passedModels.add(model);
		member_passed_OrganizationAdapter.setPassedModels(passedModels);
		listview3.setAdapter(member_passed_OrganizationAdapter);

		applyingModels.remove(model);
		if (applyingModels.size() == 0) {
			titleView1.setVisibility(View.GONE);
		}
		member_appling_OrganizationAdapter.setApplingModels(applyingModels);
		listview1.setAdapter(member_appling_OrganizationAdapter);

	}

	public void setMemberModel(MemberModel model) {
		this.memberModel = model;

	}

	/**
	 * Drops the member from the applicants list and re-sets the adapter so the list redraws; the
	 * title is left as it is.
	 */
	public void changApplyingModel(MemberModel model) {
		applyingModels.remove(model);
		member_appling_OrganizationAdapter.setApplingModels(applyingModels);
		listview1.setAdapter(member_appling_OrganizationAdapter);
	}

}
