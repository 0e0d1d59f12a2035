/*
 * Shows an organization's activities in a pull-to-refresh list. It also lets the user join an
 * activity. Each network call runs on a fresh background thread and posts a Message to a Handler
 * created in onCreateView, which updates the lists, adapter and toasts. Loaded pages are merged
 * into allModels and combined with runModels into realAllModels, and that combined list backs both
 * the adapter and item clicks. setModelId must be called before the view is created, because the
 * first load uses modelId in its URL.
 */
package com.caltetro.healthsport.anymodules.organization.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.event.adapter.OrgActivityListAdapter;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.anymodules.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SportOrganizationFM extends BaseFragment {
	private View view;
	public Button registration;
	private List<OrganizationModel> models;
	private ListView listView;
	private ListView refreshListView;
	/**
	 * Put into the URL path and the massorgId query parameter. If it is still unset, String.format
	 * writes the text "null" there.
	 */
	private String modelId;
	private OrganizationDetailsActivity mainActivity;
	private Handler handler;

	/**
	 * Values of Message.what that the worker threads send to the handler.
	 */
	private static final int LOADDATA_FAIL=1;
	private static final int LOADDATA_SUCESS=2;
	private static final int REGIST_SUCESS=9; 
	private static final int REGIST_FAIL=10; 
	public List<ActivityModel> allModels;
	public List<ActivityModel> runModels;
	private ProgressDialog waitDialog;
	private ImageView nothing;
	private OrgActivityListAdapter adapter;
	private String URL;
	private String uid;
	private String token;
	/**
	 * These two fields act as a paging cursor. getDataFromServer copies them into locals when it
	 * is called, so changing them later does not affect a request already started.
	 */
	private String endActivityId=null;
	private String direction=null;
	private Thread thread;
	private TextView stateTV;
	private LinearLayout stateLL;
	/**
	 * Rebuilt after each successful load: runModels first, then allModels, in that order.
	 */
	public List<ActivityModel> realAllModels;
	public List<ActivityModel> tempAllModels;
	public List<ActivityModel> tempRunModels;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private boolean isloading = false;
	private ActivityModel model=null;
	private SwipeRefreshLayout refreshLayout;
	boolean tag;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// A Handler made with no arguments is bound to the looper of the thread that creates it,
		// here the UI thread. Views are therefore only touched in handleMessage, never on the
		// worker threads.
		handler = new Handler() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// On failure the spinner stops. The adapter falls back to runModels if it has not
				// been created yet.
				case LOADDATA_FAIL:
					isloading = false;
					refreshLayout.setRefreshing(false);
					if (adapter == null) {
						adapter = new OrgActivityListAdapter(runModels,
								SportOrganizationFM.this);
						listView.setAdapter(adapter);
						} else {
						adapter.notifyDataSetChanged();
					}
					nothing.setVisibility(View.VISIBLE);
					Toast.makeText(context, "亲，暂时没有数据了", Toast.LENGTH_SHORT).show();
					break;
				case LOADDATA_SUCESS:
					// Holds the activities page, the runs page and the direction of that request.
					// The direction is taken from the message rather than the field, because
					// another request may have changed the field since.
					Object[] result = (Object[]) msg.obj;
					tempAllModels = (List<ActivityModel>) result[0];
					tempRunModels = (List<ActivityModel>) result[1];
					direction = (String) result[2];
					isloading = false;
					refreshLayout.setRefreshing(false);
					setLastUpdateTime();
					// When both pages are empty, the toast depends on the request. A null
					// direction is the first load and also shows the empty image. DOWN means
					// nothing newer, UP means nothing older. The lists are left untouched.
					if ((tempRunModels == null || tempRunModels.size() == 0)
							&& (tempAllModels == null || tempAllModels.size() == 0)) {
						if (direction == null) {
							Toast.makeText(context, "暂无活动", Toast.LENGTH_SHORT).show();
							nothing.setVisibility(View.VISIBLE);
							return;
						}
						if (direction.equals("DOWN")) {
							Toast.makeText(context, "当前已经是最新活动了",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (direction.equals("UP")) {
							Toast.makeText(context, "没有更多活动了", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						return;
					}
					// Runs are replaced only by a non-empty page, so an empty runs array keeps the
					// ones shown before.
					if(tempRunModels!=null&&tempRunModels.size()>0){
						runModels = tempRunModels;
					}
					if (tempAllModels != null && tempAllModels.size() > 0) {
						// With no earlier data or a null direction, the page replaces the list.
						// DOWN pages are prepended and UP pages appended. For example, [B,C] plus
						// a DOWN page [A] gives [A,B,C], and then an UP page [D] gives [A,B,C,D].
						if (allModels == null || allModels.size() == 0 || direction==null) {
							allModels = tempAllModels;
						} else {
							if (direction.equals("DOWN")) {
								allModels.addAll(0,tempAllModels);
							}else if(direction.equals("UP")){
								allModels.addAll(tempAllModels);
							}
						}
					}
					
					realAllModels = new ArrayList<>();
					if(runModels!=null&&runModels.size()>0){		
						// When both lists are non-empty, the label ends up reading the second
						// text, because that one is set last.
						stateLL.setVisibility(view.VISIBLE);
						stateTV.setText("正在进行");
						realAllModels.addAll(runModels);
					}
					if(allModels!=null&&allModels.size()>0){
						stateLL.setVisibility(view.VISIBLE);
						stateTV.setText("全部活动");
						realAllModels.addAll(allModels);
					}
					// The adapter and click listener are created only on the first successful
					// load. The listener reads the realAllModels field at click time, and later
					// loads give the adapter that same new list, so positions stay aligned.
					if (adapter == null) {
						adapter = new OrgActivityListAdapter(realAllModels,
								SportOrganizationFM.this);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								
								Intent detail = new Intent(getActivity(),
										EventDetailActivity.class);
								detail.putExtra("model", realAllModels.get(position));
								startActivity(detail);
							}

						});
					} else {
						adapter.setActivityModels(realAllModels);
						adapter.notifyDataSetChanged();
						listView.postInvalidate();
					}
					if (adapter.getCount() == 0) {
						nothing.setVisibility(View.VISIBLE);
					}
					break;
				case REGIST_SUCESS: {
					String returnData = (String) msg.obj;
					// tag is a field, so if this parse throws, the outcome of the previous
					// response is reused.
					try {
						JSONObject object = new JSONObject(returnData);
						tag = object.getBoolean("isSuccess");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (tag) {
						Toast.makeText(context, "加入活动成功!", Toast.LENGTH_LONG)
								.show();
						registration
								.setBackgroundResource(R.drawable.icon_regist1);

						// 本地改变数据，刷新UI
						int position = Integer.parseInt("" + registration.getTag());
						List<ActivityModel> activityModels = adapter
								.getActivityModels();
						activityModels.get(position).joined = true;
						adapter.setActivityModels(activityModels);
					} else if (!tag) {
						Toast.makeText(context, "你已经加入该活动!", Toast.LENGTH_LONG)
								.show();

					}
				}
					break;
				case REGIST_FAIL:
					Toast.makeText(context, "数据请求失败!", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
		};
		// The view is kept across onCreateView calls, so initView and initData run only once. A
		// View can have only one parent, so a reused view is first removed from its old one.
		if (view == null) {
			view = inflater.inflate(R.layout.fm_sport_organization, null);
			initView();
			initData();
		} else {
			ViewGroup v = ((ViewGroup) view.getParent());
			if (v != null) {
				v.removeView(view);
			}
		}
		return view;
	}
	private void setLastUpdateTime() {
		formatDateTime(System.currentTimeMillis());
	}

	private void initView() {
		nothing=(ImageView) view.findViewById(R.id.nothing);
		stateTV=(TextView) view.findViewById(R.id.state_tv);
		stateLL=(LinearLayout) view.findViewById(R.id.state_ll);
		refreshListView = (ListView) view.findViewById(R.id.activity_list);
		listView = refreshListView;
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
		listView.setDividerHeight(0);
		// 设置刷新
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Sends two requests: one with the last entry's id and UP, then one with the first
				// entry's id and DOWN. Each call copies the cursor before the next assignment, so
				// both requests carry their own values. This matches the handler, which appends UP
				// pages and prepends DOWN pages.
				if (!isloading && !isloading) {
					// 首先向上拉加载同事向后加载
					if (allModels != null && allModels.size() > 0) {
						endActivityId = allModels.get(allModels.size() - 1).id;
						direction = "UP";
						getDataFromServer();
					} else {
						endActivityId = null;
						direction = null;
						getDataFromServer();
					}
					// 加载之后加载新数据
					if (allModels != null && allModels.size() > 0) {
						endActivityId = allModels.get(0).id;
						direction = "DOWN";
						getDataFromServer();
					} else {
						endActivityId = null;
						direction = null;
						getDataFromServer();
					}
				}
				
			}
		});
	}

	/**
	 * The lists start empty and non-null for the merge logic. HdxmApplication.userModel must
	 * already be set here.
	 */
	private void initData() {
		allModels = new ArrayList<>();
		runModels = new ArrayList<>();
		token = HdxmApplication.userModel.token;
		uid = HdxmApplication.userModel.uid;
		getDataFromServer();
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mainActivity = (OrganizationDetailsActivity) activity;
		super.onAttach(activity);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty string. Any other value is formatted as month-day
		// hour:minute.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	/**
	 * Issues a GET and reads the "activities" and "runs" arrays from the JSON body. If either key
	 * is missing, a JSONException is thrown and the handler gets LOADDATA_FAIL, as it does for
	 * IOException.
	 */
	private void getDataFromServer() {
		final String tempEndActivityId = endActivityId != null ? endActivityId : "";
		final String reqDirection = direction;
		thread = new Thread() {
			// Each thread object creates its own Message and sends it exactly once.
			Message msg = new Message();

			@Override
			public void run() {
				try {
					uid = HdxmApplication.userModel.uid;
					token = HdxmApplication.userModel.token;
					URL = "https://api.example/auth/massorg/%s/activities";
					String url = String.format(URL, modelId);
					String tempDirection = reqDirection != null ? reqDirection : "";
					// sportItemId and timeTag are always empty. A null cursor or direction is sent
					// as an empty value. With modelId "42", endActivityId "7" and UP, the query
					// ends in massorgId=42&endActivityId=7&direction=UP.
					url = (url + "?sportItemId=" + "&timeTag=" + "&uid=" + uid
							+ "&token=" + token + "&massorgId=" + modelId
							+ "&endActivityId=" + tempEndActivityId + "&direction=" + tempDirection);
					HttpGet httpGet = new HttpGet(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpGet);
					JSONObject jo = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
					List<ActivityModel> resAll = ActivityModel.getAllActivityListJson(jo.getJSONArray("activities").toString());
					List<ActivityModel> resRun = ActivityModel.getAllActivityListJson(jo.getJSONArray("runs").toString());
					msg.what = LOADDATA_SUCESS;
					msg.obj = new Object[] {resAll, resRun, reqDirection};
					handler.sendMessage(msg);
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					msg.what = LOADDATA_FAIL;
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
		waitDialog = new ProgressDialog(context);
		waitDialog.setMessage("正在加载数据，请等待...");
		waitDialog.setCancelable(true);
	}

	/**
	 * Posts a join request for registid on a background thread. Any non-null reply goes to the
	 * handler as REGIST_SUCESS, and a null reply or IOException gives REGIST_FAIL. The handler
	 * changes the public registration button and reads its tag, so a caller sets both before
	 * calling.
	 */
	public void registration(final String registid) {
		thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
			   JSONObject json1=new JSONObject();
				String uid = HdxmApplication.userModel.uid;
				String token = HdxmApplication.userModel.token;
				params.put("optype", "join");
				params.put("activityId", registid);
				params.put("uid",uid);
				params.put("token", token);
				try {
					// The activity id is sent twice: in the URL path and as the activityId form
					// field.
					String 	returnData = HttpUtil.postParams( String.format("http://appsrv.healthapp.example/auth/activity/join/%s",registid), params);
					if (returnData != null) {
						msg.what = REGIST_SUCESS;
						msg.obj = returnData;
						handler.sendMessage(msg);
					} else {
						msg.what = REGIST_FAIL;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = REGIST_FAIL;
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
}
