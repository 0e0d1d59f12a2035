/*
 * Lets the user pick a school, either from schools near a location fix or by a name search, and
 * opens BindingNumberActivity for the chosen school. initView wires the views, builds the
 * main-thread handler and starts location updates. The first accepted fix triggers showData, while
 * typing or the search button triggers showSearch. Each of those two methods stamps a background
 * HTTP request with a new requestSeq value, and the handler applies only the message whose stamp
 * still matches, refilling the list through SchoolListAdapter.
 */
package com.caltetro.healthsport.activitys.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.SchoolModel;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BindChoiceSchoolActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText schoolnameET;
	private Button searchBtn;
	private ListView schoolLV;

	private ProgressDialog waitDialog;
	private String schoolname;
	private List<SchoolModel> models;
	private Handler handler;
	/**
	 * Message.what codes sent by the worker threads: LOADDATA_* come from showData (and from
	 * showSearch on an empty body), and SEARCH_* come from showSearch.
	 */
	private static final int LOADDATA_FAIL = 1;
	private static final int LOADDATA_SUCESS = 2;
	private static final int SEARCH_SUCESS = 3;
	private static final int SEARCH_FAIL= 4;
	
	private Thread thread;
	/**
	 * Counter raised on the main thread by each showData or showSearch call, and only the message
	 * carrying the latest value is applied. For example, a search stamped 1 followed by a location
	 * load stamped 2 means the search result is dropped when it arrives.
	 */
	private int requestSeq;
	/**
	 * Created by the first successful result; later results only swap its list, so the item click
	 * listener attached at that moment stays for the activity's life.
	 */
	private SchoolListAdapter adapter;

	private RelativeLayout backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_choiceschool);
		this.initView();
	}

	@Override
	protected void onDestroy() {
		// Stays null until startGetLocation runs; removing the listener and stopping the client
		// ends location callbacks for this screen.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	private LocationClient mLocationClient;
	/**
	 * Written by the listener when a fix is accepted and read by the showData worker when it
	 * builds the request URL.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	private double latitude;
	private double longitude;

	@SuppressLint("HandlerLeak")
	public void initView(){
		searchBtn  = (Button)this.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		schoolnameET = (EditText) this.findViewById(R.id.school_name_ET);
		schoolnameET.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Each keystroke that leaves the field non-empty starts a new search thread and a
				// new wait dialog. Several requests can be in flight at once, but only the most
				// recent one decides the list.
				if(schoolnameET.getText().toString() != null && schoolnameET.getText().toString().length() != 0){
					showSearch();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}});
		backBtn = (RelativeLayout)this.findViewById(R.id.choiceschool_back);
		backBtn.setOnClickListener(this);
		schoolLV = (ListView)this.findViewById(R.id.school_lv);
		// Every worker thread posts its result here so that dialog and list changes happen on the
		// main thread. Results of superseded requests are dropped; otherwise the current wait
		// dialog is cancelled first.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 != requestSeq) {
					return;
				}
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.cancel();
				}
				switch (msg.what) {
				case LOADDATA_FAIL:
					Toast.makeText(BindChoiceSchoolActivity.this,
							"\u52a0\u8f7d\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc!", Toast.LENGTH_LONG).show();
					break;
				case LOADDATA_SUCESS:
					// The list is the worker's own copy, handed over through msg.obj. The click
					// listener reads the models field at click time, so it indexes the same list
					// the adapter shows.
					models = (List<SchoolModel>) msg.obj;
					if(adapter == null){
						adapter = new SchoolListAdapter(models);
						schoolLV.setAdapter(adapter);
						// This listener only starts the next screen and leaves this activity open.
						// It is installed only if a location result creates the adapter first.
						schoolLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								Intent detail = new Intent(BindChoiceSchoolActivity.this,BindingNumberActivity.class);
								detail.putExtra("id", models.get(position).id);
								detail.putExtra("name", models.get(position).schoolname);
								startActivity(detail);
							}});
					}else{
						adapter.setSchoolModels(models);
						adapter.notifyDataSetChanged();
					}
					break;
				case SEARCH_SUCESS:
					models = (List<SchoolModel>) msg.obj;
					if(adapter == null){
						adapter = new SchoolListAdapter(models);
						schoolLV.setAdapter(adapter);
						// Unlike the location branch, this listener also finishes this activity
						// after starting BindingNumberActivity.
						schoolLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								Intent detail = new Intent(BindChoiceSchoolActivity.this,BindingNumberActivity.class);
								detail.putExtra("id", models.get(position).id);
								detail.putExtra("name", models.get(position).schoolname);
								startActivity(detail);
								finish();
							}});
					}else{
						adapter.setSchoolModels(models);
						adapter.notifyDataSetChanged();
					}
					break;
				case SEARCH_FAIL:
					Toast.makeText(BindChoiceSchoolActivity.this, "\u641c\u7d22\u6570\u636e\u5931\u8d25!", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		this.startGetLocation();
	}
	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
			case R.id.search_btn:// 搜索按钮
				// Unlike the text watcher, an empty field here shows a prompt instead of
				// searching.
				if(schoolnameET.getText().toString() != null && schoolnameET.getText().toString().length() != 0){
					showSearch();
				}else{
					Toast.makeText(BindChoiceSchoolActivity.this, "\u8bf7\u8f93\u5165\u5b66\u6821\u540d\u79f0!", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.choiceschool_back:
				// back
				finish();
				break;
			default:
				break;
		}
	}
	
	public void showData() {
		// Pre-increment gives the new request a value larger than any earlier one, e.g. requestSeq
		// 3 becomes 4 and the worker stamps 4 into arg1.
		final int seq = ++requestSeq;
		thread = new Thread() {
			Map<String, String> map;
			JSONObject jsonObject;
			String url;
			HttpGet httpGet;
			HttpClient httpClient;
			HttpEntity httpEntity;
			HttpResponse httpResponse;
			String result;
			// One Message per thread; the normal path and each caught exception below set what and
			// send it once.
			Message msg = new Message();
			@Override
			public void run() {
				try {
					map = new HashMap<String, String>();
					jsonObject = new JSONObject();
					String URL = "http://appsrv.schoolsport.example/service/locateschools";
					msg.arg1 = seq;
					// Coordinates are appended as decimal text; showData is called from the
					// location listener right after it stores the fix.
					url = URL + "?latitude=" + latitude
							+ "&longitude=" + longitude;
					httpGet = new HttpGet(url);
					httpClient = new DefaultHttpClient();
					httpResponse = httpClient.execute(httpGet);
					httpEntity = httpResponse.getEntity();
		            result = EntityUtils.toString(httpEntity,  
		                    "UTF-8");  				
					// An empty body counts as a load failure.
					if (result == null || result.equals("")) {
						msg.what = LOADDATA_FAIL;
						handler.sendMessage(msg);
						return;
					}
					try {
						List<SchoolModel> newModels = SchoolModel
								.getAllGoodsModelBYParseJson(result);
						// Copies the parsed list into a fresh ArrayList for the handler; an empty
						// list is reported as LOADDATA_FAIL.
						List<SchoolModel> recommentModels = new ArrayList<SchoolModel>();
						for (SchoolModel model : newModels) {
							recommentModels.add(model);
						}
						if (recommentModels != null
								&& recommentModels.size() > 0) {
							msg.obj = recommentModels;
							msg.what = LOADDATA_SUCESS;
							handler.sendMessage(msg);
						} else {
							msg.what = LOADDATA_FAIL;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
		// The dialog is shown after the thread starts. The handler cancels whichever dialog this
		// field holds when the current result arrives, and being cancelable, it can also be
		// dismissed by the user while the request runs.
		waitDialog = new ProgressDialog(BindChoiceSchoolActivity.this);
		waitDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u7b49\u5f85...");
		waitDialog.setCancelable(true);
		waitDialog.show();
	}
	
	public void showSearch() {
		// Trimmed so leading and trailing spaces are not sent; the worker reads this field and
		// URL-encodes it as UTF-8.
		schoolname = schoolnameET.getText().toString().trim();
		final int seq = ++requestSeq;
		thread = new Thread() {
			Map<String, String> map;
			JSONObject jsonObject;
			String url;
			HttpGet httpGet;
			HttpClient httpClient;
			HttpEntity httpEntity;
			HttpResponse httpResponse;
			String result;
			Message msg = new Message();
			@Override
			public void run() {
				try {
					map = new HashMap<String, String>();
					jsonObject = new JSONObject();
					String URL = "http://appsrv.schoolsport.example/service/findschoolsbyname";
					msg.arg1 = seq;
					url = URL + "?name=" + URLEncoder.encode(schoolname, "UTF-8");
					httpGet = new HttpGet(url);
					httpClient = new DefaultHttpClient();
					httpResponse = httpClient.execute(httpGet);
					httpEntity = httpResponse.getEntity();
					result = EntityUtils.toString(httpEntity,
							"UTF-8");
					// As in showData, an empty body is reported with LOADDATA_FAIL and so shows
					// the load-failure toast. An empty parsed list or a parse or network error
					// gives SEARCH_FAIL.
					if (result == null || result.equals("")) {
						msg.what = LOADDATA_FAIL;
						handler.sendMessage(msg);
						return;
					}
					try {
						List<SchoolModel> newModels = SchoolModel
								.getAllGoodsModelBYParseJson(result);
						List<SchoolModel> recommentModels = new ArrayList<SchoolModel>();
						for (SchoolModel model : newModels) {
							recommentModels.add(model);
						}
						if (recommentModels != null
								&& recommentModels.size() > 0) {
							msg.obj = recommentModels;
							msg.what = SEARCH_SUCESS;
							handler.sendMessage(msg);
						} else {
							msg.what = SEARCH_FAIL;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = SEARCH_FAIL;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = SEARCH_FAIL;
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
		waitDialog = new ProgressDialog(BindChoiceSchoolActivity.this);
		waitDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u7b49\u5f85...");
		waitDialog.setCancelable(true);
		waitDialog.show();
	}
	
	/**
	 * Renders each SchoolModel as one row showing its schoolname. It holds the list by reference,
	 * so callers swap it with setSchoolModels and then call notifyDataSetChanged.
	 */
	public class SchoolListAdapter extends BaseAdapter{
		
		private List<SchoolModel> schoolModels;
		private Context context;
		class ViewHolder {
			TextView nameTV;
		}
		private ViewHolder holder = null;
		private SchoolModel model;

		public List<SchoolModel> getSchoolModels() {
			return schoolModels;
		}

		public void setSchoolModels(List<SchoolModel> schoolModels) {
			this.schoolModels = schoolModels;
		}

		public SchoolListAdapter(List<SchoolModel> schoolModels) {
			super();
			this.schoolModels = schoolModels;
			context = HdxmApplication.getContext();
		}

		@Override
		public int getCount() {
			// A null list and an empty list both give zero rows.
			return (schoolModels != null && schoolModels.size() > 0) ? schoolModels.size()
					: 0;
		}

		@Override
		public Object getItem(int arg0) {
			return (schoolModels != null) ? schoolModels.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the row id.
			return arg0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup arg2) {
			// Inflates a new row only when no recycled view is given, caching its TextView in a
			// ViewHolder tag so reused rows skip findViewById.
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(context).inflate(
						R.layout.item_schoollist, null);
				holder.nameTV = (TextView) converView
						.findViewById(R.id.schoolname_tv_item);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			model = schoolModels.get(position);
			holder.nameTV.setText(model.schoolname);
			return converView;
		}
		
	}
	public void startGetLocation(){
		// The listener and options are set before start so updates use them from the first
		// request.
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(myListener);
		this.setLocationOption();
		mLocationClient.start();
	}
	private void setLocationOption(){  
	    // Scanning every 1000 ms keeps fixes arriving until the listener stops the client after
	    // the first accepted one.
	    LocationClientOption option = new LocationClientOption();
	    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
	    option.setCoorType("bd09ll");//设置返回的定位结果坐标系为bd09ll
	    option.setScanSpan(1000);//设置发起定位请求的间隔为1000ms
	    option.setIsNeedAddress(true);//需要地址信息
	    option.setOpenGps(true);//使用gps
	    option.setLocationNotify(true);
	    option.setIsNeedLocationDescribe(true);//需要位置语义化结果
	    option.setIsNeedLocationPoiList(true);//需要POI结果
	    option.setIgnoreKillProcess(false);
	    option.SetIgnoreCacheException(false);
	    option.setEnableSimulateGps(false);
	    mLocationClient.setLocOption(option);  
	}
	
	public class MyLocationListenner implements BDLocationListener{
		@Override  
		public void onReceiveLocation(BDLocation location) {
			// Only fixes of type 161 are used; others are ignored and updates keep coming every
			// second. An accepted fix loads nearby schools once, then stops the client.
			if (location != null  &&  location.getLocType() == 161){
				latitude = location.getLatitude();//纬度
				longitude = location.getLongitude();//经度
				showData();
				mLocationClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poilocation) {   
		}
	}
}
