/*
 * Lists the organizations linked to the logged-in user and opens a detail screen when one is
 * tapped. onCreateView inflates and caches the view and, when a user model exists, looks up the
 * views and starts a worker thread that GETs the list with the user's uid and token. The worker
 * posts the raw response string to handler, which parses it into models on the main thread and
 * shows either the list or the empty placeholder. The host must be a MainActivity, which is also
 * the context used to start OrganizationDetailsActivity.
 */
package com.caltetro.healthsport.activitys.organization.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.main.MainActivity;
import com.caltetro.healthsport.activitys.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.activitys.organization.adapter.MyOrganizationAdapter;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的机构
 * 
 * 
 */
@SuppressLint("InflateParams")
public class MyOrganizationFM extends BaseFragment implements View.OnClickListener {
	private View view;

	private MainActivity mainActivity;

	private Handler handler;
	private ListView listview;
	private MyOrganizationAdapter adapter;
	/**
	 * Copied from HdxmApplication.userModel in initData; the worker reads these fields to build
	 * the query.
	 */
	private String token, uid;
	private Thread Thread;
	private LinearLayout llNothing;

	/**
	 * Replaced on each successful parse and read by OnItemClick to pick the tapped organization.
	 */
	List<OrganizationModel> models;

	private static final int LOADDATA_FAIL = 1;
	private static final int LOADDATA_SUCESS = 2;

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached across calls, and a reused view is detached from its old parent
		// because a View can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fm_organization_promote, null);
			initData();
		} else {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		// A new Handler is made on each call; the worker reads the handler field when it sends, so
		// the message goes to whichever instance is current at that moment.
		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case LOADDATA_FAIL: {
					Toast.makeText(context, "请求数据失败", 0).show();
					break;
				}
				case LOADDATA_SUCESS: {
					// obj holds the raw response body; a parse failure is only logged and leaves
					// the list and placeholder as they were.
					String result = (String) msg.obj;
					try {
						models = OrganizationModel
								.getAllOrganizationListJson(result);
						// An empty result shows the placeholder and leaves the switch without
						// touching the adapter, so any rows bound earlier stay in place.
						if (models.size() == 0) {
							llNothing.setVisibility(View.VISIBLE);
							break;
						}
						llNothing.setVisibility(View.GONE);
						// The first success creates and binds the adapter; later ones swap in the
						// new models and notify.
						if (adapter == null) {
							adapter = new MyOrganizationAdapter();
							adapter.setModels(models);
							listview.setAdapter(adapter);
						} else {
							adapter.setModels(models);
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				}
			}

		};
		return view;
	}

	private void initData() {
		// With no user model, no views are looked up and no request starts.
		if (HdxmApplication.userModel != null) {
			token = HdxmApplication.userModel.token;
			uid = HdxmApplication.userModel.uid;
			initView(view);
		}
	}

	private void initView(View view2) {
		view.findViewById(R.id.searchbar).setVisibility(View.GONE);
		listview = (ListView) view.findViewById(R.id.fm_organization_lv);
		listview.setDivider(getResources().getDrawable(
				android.R.drawable.divider_horizontal_textfield));
		llNothing = (LinearLayout) view.findViewById(R.id.nothing);
		llNothing.setVisibility(View.GONE);
		listview.setOnItemClickListener(new OnItemClick());
		getDataFromServer();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onAttach(Activity activity) {
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	private void getDataFromServer() {
		Thread = new Thread() {

			Message msg = new Message();

			public void run() {
				JSONObject jsonObject = new JSONObject();
				String oldURL = "https://appsrv.example/auth/related/massorg";
				// uid and token are sent as query parameters, both taken from the user model in
				// initData.
				String newURL = oldURL + "?uid=" + uid + "&token=" + token;
				HttpGet httpGet = new HttpGet(newURL);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response;
				try {
					response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					String result = EntityUtils.toString(entity, "UTF-8");
					// Any non-null body counts as success; its JSON is checked only when the
					// handler parses it.
					if (result != null) {
						msg.obj = result;
						msg.what = LOADDATA_SUCESS;
						handler.sendMessage(msg);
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
		Thread.start();
	}

	/**
	 * 
	 * 点击机构列表ITEM的回调方法
	 * 
	 */
	public class OnItemClick implements AdapterView.OnItemClickListener {

		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The clicked row view's id, not the arg2 position, selects the model from models.
			int pos = arg1.getId();
			OrganizationModel clubModel = models.get(pos);

			// 触发详情界面
			Intent intent = new Intent();
			intent.setClass(mainActivity, OrganizationDetailsActivity.class);

			// OrganizationModel travels as an Intent extra, which requires it to be Serializable
			// or Parcelable.
			intent.putExtra("organizationModel", clubModel);

			startActivity(intent);

		}

	}
}
