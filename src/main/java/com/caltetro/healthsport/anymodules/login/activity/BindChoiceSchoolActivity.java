/*
 * Lets the user pick a school and returns that choice to the calling activity. Once initView has
 * built the views and the handler, a location client reports a position. The first accepted fix
 * loads nearby schools through showData; typing or pressing search loads schools by name through
 * showSearch. Both methods fetch a list on a background thread and post a message to the handler,
 * which updates the adapter on the main thread. Tapping a row ends the activity with the school's
 * id and name as the result.
 */
package com.caltetro.healthsport.anymodules.login.activity;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.SchoolModel;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BindChoiceSchoolActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * The handler switches on these message codes; the two success codes refresh the list in the
     * same way, and the two failure codes pick which toast is shown.
     */
    private static final int LOADDATA_FAIL = 1;
    private static final int LOADDATA_SUCESS = 2;
    private static final int SEARCH_SUCESS = 3;
    private static final int SEARCH_FAIL = 4;
    /**
     * Set on the main thread by showSearch just before it starts the request thread, which then
     * reads it to build the query.
     */
    private String schoolname;
    private Handler handler;
    private View searchBtn;
    private EditText schoolnameET;

/** 当前定位的经纬度 */
private double latitude;
/**
 * Written by the location listener just before it calls showData, whose request reads both
 * coordinates.
 */
private double longitude;

/** 学校列表 */
private List<SchoolModel> models;

/** 定位服务客户端 */
private LocationClient mLocationClient;

/** 定位监听器 */
private MyLocationListenner myListener = new MyLocationListenner();



/**
 * Null until the first successful load. After that it is reused, and each new result only swaps
 * its list.
 */
private SchoolListAdapter adapter;
private ListView schoolLV;


@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the keyboard closed when the screen opens, so the list stays in view until the user
    // taps the name field.
    this.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    setContentView(R.layout.activity_choiceschool);
    inittitle(getString(R.string.title_choice_school));
    initView();
}

/**
 * 获取view，设置监听
 * */
public void initView() {

    searchBtn = (View) findViewById(R.id.search_btn);
    searchBtn.setOnClickListener(this);

    schoolnameET = (EditText) findViewById(R.id.school_name_ET);
    // EditText内容监听
    schoolnameET.addTextChangedListener(new TextWatcher() {

        // Starts a search on every edit that leaves the field non-empty, so each keystroke sends a
        // request. The check uses the untrimmed text, so input of only spaces still reaches
        // showSearch, which trims it to an empty name.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (schoolnameET.getText().toString() != null
                    && schoolnameET.getText().toString().length() != 0) {
                showSearch();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    });
    schoolLV = (ListView) findViewById(R.id.school_lv);
    // Created on the main thread, so both request threads' replies are applied here, on the UI
    // thread, in the order they arrive.
    handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every reply, success or failure, first closes whatever progress dialog is currently
            // showing.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.cancel();
            }
            switch (msg.what) {
                case LOADDATA_FAIL:
                    Toast.makeText(BindChoiceSchoolActivity.this,
                            "加载数据失败，请检查您的网络!", Toast.LENGTH_LONG).show();
                    break;
                case LOADDATA_SUCESS:
                    // The reply's list replaces the field, so row clicks and the adapter both use
                    // the newest result.
                    models = (List<SchoolModel>) msg.obj;
                    if (adapter == null) {
                        adapter = new SchoolListAdapter(models);
                        schoolLV.setAdapter(adapter);
                        // Attached only once, with the adapter. The click reads the models field
                        // when it fires, so it always maps the position into the current list.
                        schoolLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // This intent carries only the result data for setResult; it is
                                // not started here.
                                Intent detail = new Intent(
                                        BindChoiceSchoolActivity.this,
                                        BindingNumberActivity.class);
                                detail.putExtra("id",
                                        models.get(position).id);
                                detail.putExtra("name", models.get(position).schoolname);
                                // The caller receives RESULT_OK with extras "id" and "name" taken
                                // from the tapped row.
                                setResult(RESULT_OK,detail);
                                finish();
                            }
                        });
                    } else {
                        // Later results reuse the existing adapter: the list is swapped in and the
                        // ListView redraws.
                        adapter.setSchoolModels(models);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case SEARCH_SUCESS:
                    models = (List<SchoolModel>) msg.obj;
                    if (adapter == null) {
                        adapter = new SchoolListAdapter(models);
                        schoolLV.setAdapter(adapter);
                        schoolLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                Intent detail = new Intent(
                                        BindChoiceSchoolActivity.this,
                                        BindingNumberActivity.class);
                                detail.putExtra("id",
                                        models.get(position).id);
                                detail.putExtra("name", models.get(position).schoolname);
                                setResult(RESULT_OK,detail);
                                finish();
                            }
                        });
                    } else {
                        adapter.setSchoolModels(models);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case SEARCH_FAIL:
                    Toast.makeText(BindChoiceSchoolActivity.this,
                            "搜索数据失败!", Toast.LENGTH_LONG).show();
                    break;
            }
        };
    };

    // Called last, after the handler exists, because a location fix leads to showData, whose
    // thread posts to the handler.
    startGetLocation();
}

@Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.search_btn:
            // An empty field shows a toast instead of a search; any other text goes to showSearch.
            if (schoolnameET.getText().toString() != null
                    && schoolnameET.getText().toString().length() != 0) {
                showSearch();
            } else {
                Toast.makeText(BindChoiceSchoolActivity.this, "请输入学校名称!",
                        Toast.LENGTH_LONG).show();
            }
            break;
    }
}

/**
 * Holds only the newest request thread. Starting another one does not stop the earlier thread, and
 * its reply is still handled when it arrives.
 */
private Thread thread;
private ProgressDialog waitDialog;

/**
 * 按当前位置加载附近的学校
 */
public void showData() {
    // 加载中...
    if (waitDialog != null && waitDialog.isShowing()) {
        waitDialog.dismiss();
    }
    // A new dialog replaces any one still showing, so overlapping loads leave only one dialog on
    // screen.
    waitDialog = new ProgressDialog(this);
    waitDialog.setMessage("正在加载数据，请等待...");
    // The user can dismiss the dialog, but the request keeps running and its result is still
    // applied.
    waitDialog.setCancelable(true);
    waitDialog.show();
    // 获取数据
    thread = new Thread() {
        // Each thread object owns one Message, and each path through run sends it exactly once.
        Message msg = new Message();

        public void run() {
            try {
                HashMap<String, String> params = new HashMap<>();
                JSONObject jo = new JSONObject();
                String URL = "http://appsrv.campus-sport.example/service/locateschools";
                // The coordinates are joined as decimal text; for example, latitude 39.9 and
                // longitude 116.4 give "?latitude=39.9&longitude=116.4".
                String url = URL + "?latitude="+latitude+"&longitude="+longitude;
                // 创建GET方法的请求对象
                HttpGet httpGet = new HttpGet(url);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpGet);
                String result = EntityUtils.toString(
                        response.getEntity(), "UTF-8");
                // An empty response body is reported as a load failure without trying to parse it.
                if(result == null ||result.equals(""))
                {
                    msg.what = LOADDATA_FAIL;
                    handler.sendMessage(msg);
                    return;
                }
                try {
                    // Malformed JSON raises JSONException, which the inner catch turns into
                    // LOADDATA_FAIL.
                    List<SchoolModel> newModels = SchoolModel
                            .getAllGoodsModelBYParseJson(result);
                    List<SchoolModel> recommentModels = new ArrayList<>();
                    for (SchoolModel model : newModels) {
                        recommentModels.add(model);
                    }
                    // An empty list is treated as a failure, so the user gets the failure toast
                    // rather than a blank list.
                    if (recommentModels != null
                            && recommentModels.size() > 0) {
                        msg.obj = recommentModels;
                        msg.what = LOADDATA_SUCESS;
                        handler.sendMessage(msg);
                    } else {
                        // 提示没有数据
                        msg.what = LOADDATA_FAIL;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = LOADDATA_FAIL;
                    handler.sendMessage(msg);
                }

            } catch (IOException e) {
                // Network errors while running the request or reading the body land here and are
                // reported as a load failure.
                e.printStackTrace();
                msg.what = LOADDATA_FAIL;
                handler.sendMessage(msg);
            }
        }
    };
    thread.start();

}

public void showSearch() {
    // Trimmed before the thread starts, so the request sees the text as it was when the search
    // began.
    schoolname = schoolnameET.getText().toString().trim();
    // 获取数据
    thread = new Thread() {
        Message msg = new Message();

        public void run() {
            try {
                HashMap<String, String> params = new HashMap<>();
                JSONObject jo = new JSONObject();
                String URL = "http://appsrv.campus-sport.example/service/findschoolsbyname";
                // The name is URL-encoded as UTF-8; for example, "No 1 School" becomes
                // "No+1+School".
                String url = URL + "?name="+URLEncoder.encode(schoolname, "UTF-8");
                HttpGet httpGet = new HttpGet(url);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpGet);
                String result = EntityUtils.toString(
                        response.getEntity(), "UTF-8");
                // In the name search an empty body still sends LOADDATA_FAIL, so the load-failure
                // toast appears rather than the search one.
                if(result == null ||result.equals(""))
                {
                    msg.what = LOADDATA_FAIL;
                    handler.sendMessage(msg);
                    return;
                }
                try {
                    List<SchoolModel> newModels = SchoolModel
                            .getAllGoodsModelBYParseJson(result);
                    List<SchoolModel> recommentModels = new ArrayList<>();
                    for (SchoolModel model : newModels) {
                        recommentModels.add(model);
                    }
                    if (recommentModels != null
                            && recommentModels.size() > 0) {
                        msg.obj = recommentModels;
                        msg.what = SEARCH_SUCESS;
                        handler.sendMessage(msg);
                    } else {
                        // 提示没有数据
                        msg.what = SEARCH_FAIL;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = SEARCH_FAIL;
                    handler.sendMessage(msg);
                }

            } catch (IOException e) {
                // Also catches UnsupportedEncodingException from URLEncoder.encode, since it is a
                // subclass of IOException.
                e.printStackTrace();
                msg.what = SEARCH_FAIL;
                handler.sendMessage(msg);
            }
        }
    };
    // The dialog is shown after the thread starts. This still works because the handler runs on
    // the main thread and cannot process the reply until this method returns.
    thread.start();

    // 加载中...
    if (waitDialog != null && waitDialog.isShowing()) {
        waitDialog.dismiss();
    }
    waitDialog = new ProgressDialog(this);
    waitDialog.setMessage("正在加载数据，请等待...");
    waitDialog.setCancelable(true);
    waitDialog.show();
}

@Override
protected void onDestroy() {
    // Unregisters the listener and stops the client, so no fix arrives after the activity is gone.
    if (mLocationClient != null) {
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
    }
    super.onDestroy();
}

/**
 * 开始获取定位信息
 */
public void startGetLocation() {
    // 声明LocationClient类
    mLocationClient = new LocationClient(context);
    // 注册监听函数
    mLocationClient.registerLocationListener(myListener);

    // Options must be set before start so that the first request already uses them.
    setLocationOption();

    // 开启定位
    mLocationClient.start();
}

/**
 * 设置LocationClientOption属性
 */
private void setLocationOption() {

    LocationClientOption option = new LocationClientOption();

    // 设置定位模式
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    // 返回的定位结果是百度经纬度，默认值gcj02
    option.setCoorType("bd09ll");
    /** 设置发起定位请求的间隔需要大于等于1000ms才是有效的*/
    int span = 1000;
    // The client keeps reporting fixes at this interval until something stops it; the listener
    // stops it after the first usable fix.
    option.setScanSpan(span);
    /**
     * 可选，设置是否需要地址信息，默认不需要
     */
    option.setIsNeedAddress(true);
    /**
     * 可选，默认false,设置是否使用gps
     */
    option.setOpenGps(true);
    /**
     * 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
     */
    option.setLocationNotify(true);
    /**
     * 可选，默认false，设置是否需要位置语义化结果，可以在POlocation中得到
     */
    option.setIsNeedLocationDescribe(true);
    /**
     * 可选，默认false，设置是否需要POI结果，可以在POlocation中得到
     */
    option.setIsNeedLocationPoiList(true);
    /**
     * 可选，默认false，定位SDK内部是一个service，并放到了独立进程。 设置是否在stop的时候杀死这个进程，默认不杀死
     */
    option.setIgnoreKillProcess(false);
    /**
     * 可选，默认false，是否收集CRASH信息
     */
    option.SetIgnoreCacheException(false);
    /**
     * 可选，默认false，是否允许模拟GPS
     */
    option.setEnableSimulateGps(false);

    /**
     * 设置locationClient
     */
    mLocationClient.setLocOption(option);
}

/**
 * 实现定位监听，定位成功后加载附近学校并停止定位
 */
public class MyLocationListenner implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only network, GPS or cached fixes are used; other result types, and a null location, are
        // ignored and the client keeps trying.
        if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeCacheLocation)) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            showData();
            // Stopping right after the first accepted fix means showData runs once per location
            // session, not once a second.
            mLocationClient.stop();
        }
    }
}


/**
 * Adapts the school list to rows showing only each school's name; position doubles as the item id.
 */
public class SchoolListAdapter extends BaseAdapter {

    private List<SchoolModel> schoolModels;
    private SchoolModel model;
    /**
     * The holder and current model are fields reused on every getView call, not per-row state;
     * each row's holder is kept in its view's tag.
     */
    private ViewHolder holder = null;
    private Context context;

    public List<SchoolModel> getSchoolModels() {
        return schoolModels;
    }

    public void setSchoolModels(List<SchoolModel> schoolModels) {
        this.schoolModels = schoolModels;
    }

    public SchoolListAdapter(List<SchoolModel> schoolModels) {
        this.schoolModels = schoolModels;
        this.context = HdxmApplication.getContext();
    }

    @Override
    public int getCount() {
        // Returns zero for both a null list and an empty one.
        return schoolModels != null && schoolModels.size() > 0 ? schoolModels
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null; an out-of-range position on a real list still
        // throws.
        return schoolModels != null ? schoolModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and tags a new row only when no recycled view is offered; otherwise the cached
        // holder is fetched from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the row's own root layout parameters from the XML are
            // not applied against the ListView.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_schoollist, null);
            holder.nameTV = (TextView) convertView
                    .findViewById(R.id.schoolname_tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getView reads the list directly, so it relies on the ListView asking only for positions
        // below getCount.
        model = schoolModels.get(position);
        holder.nameTV.setText(model.schoolname);

        return convertView;

    }

    class ViewHolder {
        TextView nameTV;
    }
}

}
