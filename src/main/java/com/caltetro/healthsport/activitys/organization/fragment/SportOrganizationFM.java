/*
 * Shows one organization's activities in a pull-to-refresh list, with running activities ahead of
 * the full activity list, and lets the user join an activity. A worker thread in getDataFromServer
 * sends a GET request and parses the "runs" and "activities" arrays into the temp lists, then
 * posts a code to the handler. The handler merges the new page into allModels according to
 * direction and rebuilds realAllModels for the adapter. The pull listeners set endActivityId and
 * direction from the first or last item of allModels before each fetch. The registration method
 * posts a join request whose reply the handler uses to mark an item joined; setModelId must be
 * called before the view is created, because the first fetch puts modelId into the URL.
 */
package com.caltetro.healthsport.activitys.organization.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.event.adapter.OrgActivityListAdapter;
import com.caltetro.healthsport.activitys.event.detail.EventDetailActivity;
import com.caltetro.healthsport.activitys.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.model.ActivityModel;
import com.caltetro.healthsport.widget.pullrefresh.PullToRefreshBase;
import com.caltetro.healthsport.widget.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体育组织内容界面
 */
public class SportOrganizationFM extends BaseFragment {
	/**
	 * Created on the first load result; later results only swap its list.
	 */
	private OrgActivityListAdapter adapter;
	/**
	 * Paged list of all activities; its first and last ids are the cursors for newer and older
	 * pages.
	 */
	public List<ActivityModel> allModels;
	/**
	 * What the list shows: runModels followed by allModels, rebuilt on each successful load; item
	 * clicks index into it.
	 */
	public List<ActivityModel> realAllModels;
	// 正在进行的运动
	public List<ActivityModel> runModels;
	/**
	 * Written by the worker thread and read by the handler when LOADDATA_SUCESS arrives.
	 */
	public List<ActivityModel> tempAllModels,tempRunModels;
	private View view;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	/**
	 * Paging cursor; when null it is sent as an empty string, which requests the first page.
	 */
	private String endActivityId = null;
	/**
	 * Either "DOWN" (newer, prepended) or "UP" (older, appended); null means the first load.
	 */
	private String direction = null;
	private final static int LOADDATA_FAIL = 1;
	private final static int LOADDATA_SUCESS = 2;
	private final static int REGIST_SUCESS = 9;
	private final static int REGIST_FAIL = 10;
	private ImageView nothing;
	/**
	 * Label format for the last refresh: month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private List<OrganizationModel> models;
	private Thread thread;
	private Handler handler;
	/**
	 * Checked by the pull listeners before they fetch, and cleared when any load result reaches
	 * the handler.
	 */
	private boolean isloading = false;
	private ProgressDialog waitDialog;
	private OrganizationDetailsActivity mainActivity;
	private String token;
	private String uid;
	private ActivityModel model = null;
	private String modelId ;
	private String URL ;
	/**
	 * Public; its tag is read as the list position of the activity being joined when a join reply
	 * arrives.
	 */
	public Button registration;
	/**
	 * Join result from the reply's isSuccess; it keeps its previous value if the reply cannot be
	 * parsed.
	 */
	boolean tag ;
	// 状态
	private TextView stateTV;
	// 浮动的提示状态
	private LinearLayout stateLL;
	
	public SportOrganizationFM() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls; a reused view is detached from its old parent
		// first, because Android does not allow a view with a parent to be added again.
		if (view == null) {
			view = inflater.inflate(R.layout.fm_sport_organization, null);
			initView();
			initData();
		} else {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		// Runs on the thread that calls onCreateView, so every UI change from the worker threads
		// happens here.
		handler = new Handler() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REGIST_SUCESS:
					String returnData = (String) msg.obj;
					try {
						JSONObject object = new JSONObject(returnData);
						tag = object.getBoolean("isSuccess");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (tag) {
						Toast.makeText(context, "加入活动成功!", Toast.LENGTH_LONG).show();
						registration.setBackgroundResource(R.drawable.icon_regist1);
						
						// The tag may be any object, so it is turned into a string and parsed as
						// an index into the adapter's list.
						int position = Integer.parseInt("" + registration.getTag());
						List<ActivityModel> activityModels = adapter.getActivityModels(); 
						activityModels.get(position).joined = true;
						adapter.setActivityModels(activityModels);
					}else if(!tag){
						Toast.makeText(context, "你已经加入该活动!", Toast.LENGTH_LONG).show();
					}
					break;
				case REGIST_FAIL:
					Toast.makeText(context, "数据请求失败!", Toast.LENGTH_LONG).show();
					break;
				case LOADDATA_SUCESS:
					
					refreshListView.onPullDownRefreshComplete();
					refreshListView.onPullUpRefreshComplete();
					isloading = false;
					setLastUpdateTime();
					// Continue if either new list has items; both empty leads to the "nothing new"
					// messages below.
					if ((tempRunModels != null && tempRunModels.size() != 0) || (tempAllModels != null && tempAllModels.size() != 0)) {
						if (tempRunModels != null && tempRunModels.size() > 0) {
							// Running activities are replaced as a whole, and only by a non-empty
							// result, so an empty "runs" keeps the old ones.
							runModels = tempRunModels;
						}
						if (tempAllModels != null && tempAllModels.size() > 0) {
							// Example: allModels [A,B] with DOWN and new [X] gives [X,A,B], and
							// with UP and new [C] gives [A,B,C]; an empty allModels or a null
							// direction replaces it outright.
							if (allModels != null && allModels.size() != 0 && direction != null) {
								if (direction.equals("DOWN")) {
									allModels.addAll(0, tempAllModels);
								} else if (direction.equals("UP")) {
									allModels.addAll(tempAllModels);
								}
							} else {
								allModels = tempAllModels;
							}
						}

						// The label is set twice when both lists have items, so it ends on the
						// all-activities text.
						realAllModels = new ArrayList<ActivityModel>();
						
						if (runModels != null && runModels.size() > 0) {
							stateLL.setVisibility(View.VISIBLE);
							stateTV.setText("正在进行");
							realAllModels.addAll(runModels);
						}
						
						if (allModels != null && allModels.size() > 0) {
							stateLL.setVisibility(View.VISIBLE);
							stateTV.setText("全部活动");
							realAllModels.addAll(allModels);
						}
						
						if (adapter == null) {
							adapter = new OrgActivityListAdapter(realAllModels, SportOrganizationFM.this);
							listView.setAdapter(adapter);
							// The listener reads the realAllModels field at click time, so it
							// always uses the latest rebuilt list.
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									Intent detail = new Intent(getActivity(), EventDetailActivity.class);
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

					} else {
						// Nothing came back: the message depends on whether this was the first
						// load, a pull down or a pull up.
						if (direction == null) {
							Toast.makeText(context, "暂无活动", Toast.LENGTH_SHORT).show();
							nothing.setVisibility(View.VISIBLE);
						} else if (direction.equals("DOWN")) {
							Toast.makeText(context, "当前已经是最新活动了", Toast.LENGTH_SHORT).show();
						} else if (direction.equals("UP")) {
							Toast.makeText(context, "没有更多活动了", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case LOADDATA_FAIL: // 加载失败
					refreshListView.onPullDownRefreshComplete();
					refreshListView.onPullUpRefreshComplete();
					isloading = false;
					// On failure a new adapter is built over runModels, which initData sets to an
					// empty list.
					if (adapter == null) {
						adapter = new OrgActivityListAdapter(runModels, SportOrganizationFM.this);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					nothing.setVisibility(View.VISIBLE);
					Toast.makeText(context, "亲，暂时没有数据了", Toast.LENGTH_SHORT).show();
					break;
				}

			}

		};
		return view;
	}

	/**
	 * 设置刷新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(text);
	}

	private void initView() {
		nothing = (ImageView) view.findViewById(R.id.nothing);
		
		stateTV = (TextView) view.findViewById(R.id.state_tv);
		stateLL = (LinearLayout) view.findViewById(R.id.state_ll);

		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.activity_list);
		listView = (ListView) refreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		// Paging happens only on an explicit pull up, not by scrolling to the end.
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setScrollLoadEnabled(false);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull down asks for items newer than the current first id; an empty list
						// falls back to a first-page request.
						if (!isloading) {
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

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull up asks for items older than the current last id, using the same
						// fallback when the list is empty.
						if (!isloading) {
							if (allModels != null && allModels.size() > 0) {
								endActivityId = allModels
										.get(allModels.size() - 1).id;
								direction = "UP";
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

	private void initData() {
		allModels = new ArrayList<ActivityModel>();
		runModels = new ArrayList<ActivityModel>();
		// The user model in the application must already hold uid and token when the view is first
		// created.
		token = HdxmApplication.userModel.token;
		uid = HdxmApplication.userModel.uid;
		getDataFromServer();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be an OrganizationDetailsActivity, otherwise this cast throws
		// ClassCastException.
		mainActivity = (OrganizationDetailsActivity) activity;
		super.onAttach(activity);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * The organization id goes into both the URL path and the massorgId parameter.
	 */
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	private void getDataFromServer() {
		// Each call starts a new thread holding its own Message, because a Message may be sent
		// only once.
		thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {
				try {
					// 参数
					Map<String, String> params = new HashMap<String, String>();
					JSONObject object = new JSONObject();
					uid = HdxmApplication.userModel.uid;
					token = HdxmApplication.userModel.token;

					URL = "https://api.example/auth/massorg/%s/activities";
					// The %s in the URL is replaced by the organization id.
					String url = String.format(URL, modelId);
					String tempEndActivityId = endActivityId != null ? endActivityId : "";  
					String tempDirection = direction != null ? direction : "";  
					// sportItemId and timeTag are always sent empty; the cursor and direction come
					// from the pull listeners.
					url = (url + "?sportItemId=" + "&timeTag=" + "&uid=" + uid
							+ "&token=" + token + "&massorgId=" + modelId 
							+ "&endActivityId=" + tempEndActivityId + "&direction=" + tempDirection);
					HttpGet httpGet = new HttpGet(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity httpEntity = response.getEntity();
					String result = EntityUtils.toString(httpEntity, "UTF-8");
					if (result != null && !result.equals("")) {
						try {
							
							JSONObject jo = new JSONObject(result);
							// get throws JSONException when a key is missing, which ends in
							// LOADDATA_FAIL.
							JSONArray result3 = (JSONArray) jo.get("runs");
							JSONArray result2 = (JSONArray) jo.get("activities");
							if ((result2 != null && !result2.equals("")) || (result3 != null && !result3.equals(""))) {
									
								tempAllModels = ActivityModel.getAllActivityListJson(result2
										.toString());
								// Both arrays are parsed into model lists for the handler to merge
								// on the main thread.
								tempRunModels = ActivityModel.getAllActivityListJson(result3.toString());
								msg.what = LOADDATA_SUCESS;
								handler.sendMessage(msg);
							}else {
								msg.what=LOADDATA_FAIL;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.what=LOADDATA_FAIL;
							handler.sendMessage(msg);
						}
					}
					 else {
						// An empty response body counts as a failed load.
						msg.what=LOADDATA_FAIL;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					// Network errors are reported through the same failure code, which resets the
					// refresh state.
					e.printStackTrace();
					msg.what=LOADDATA_FAIL;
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
	 * Posts a join request for the activity id. Any non-null reply goes to the handler as
	 * REGIST_SUCESS with the raw body, which then decides success from isSuccess. A null reply or
	 * an IOException posts REGIST_FAIL.
	 */
	public void registration(final String registid){
		thread = new Thread() {
			Message msg = new Message();
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject object = new JSONObject();
				String uid = HdxmApplication.userModel.uid;
				String token = HdxmApplication.userModel.token;
				params.put("optype", "join");
				params.put("activityId", registid);
				params.put("uid",uid);
				params.put("token", token);
				try {
					// The activity id appears in the URL path and again as the activityId
					// parameter.
					String returnData = HttpUtil.postParams(String.format("http://api.example/auth/activity/join/%s", registid), params);
					if (returnData != null) {
						msg.what = REGIST_SUCESS;
						msg.obj = returnData;
						handler.sendMessage(msg);
					}else{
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
