/*
 * Shows the logged-in user's joined sport activities in a pull-to-refresh list and pages through
 * them with a joinId cursor. onCreateView inflates the layout once and reuses it, and initData
 * either sends the user to login or starts the first fetch. Each pull gesture sets endJoinId and
 * direction, then calls getDataFromServer, which runs an HTTP GET on a worker thread and parses
 * the JSON into ActivityModel items. The worker posts a Message to handler, which runs on the UI
 * thread, merges the items into allModels, and creates or refreshes the adapter. endJoinId and
 * direction are written on the UI thread and read by both the worker and handler.
 */
package com.caltetro.healthsport.activitys.person.fragment;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.event.adapter.MySportActivityListAdapter;
import com.caltetro.healthsport.activitys.event.detail.EventDetailActivity;
import com.caltetro.healthsport.activitys.login.LoginActivity;
import com.caltetro.healthsport.activitys.main.MainActivity;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MySportFM extends BaseFragment {
    /**
     * Values of Message.what sent from the worker thread to handler.
     */
    private static final int LOADDATA_FAIL = 1;
    private static final int LOADDATA_SUCESS = 2;
    private View view;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private MySportActivityListAdapter adapter;
    private Thread thread;
    private MainActivity mainActivity;
    private List<OrganizationModel> models;
    /**
     * Cursor sent as the endJoinId query value; null means no cursor, so the first page is loaded.
     */
    private String endJoinId = null;
    /**
     * "DOWN", "UP" or null; it picks both the request sent and how handler merges the reply.
     */
    private String direction = null;
    private ImageView imgNoEvent;

    private String uid, token;
    private ProgressDialog waitDialog;
    /**
     * Backs the adapter; item clicks index into this same list by position.
     */
    public List<ActivityModel> allModels;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Checked by both pull callbacks to skip a new request; handler sets it back to false after
     * every reply.
     */
    private boolean isloading = false;
    private String lastTime;
    private String startTime;
    private String modelId;
    private String URL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //防止重复加载
        if (view == null) {
            // The view is kept in a field, so later calls return the same view instead of
            // inflating a new one.
            view = inflater.inflate(R.layout.fm_mysport, null);
            // initData may start a fetch before initView runs, but handler's messages are handled
            // on the UI thread only after this method returns, so the list views exist by then.
            initData();
            initView();

        } else {
            // A cached view still attached to its old container must be detached, since Android
            // throws when a view that already has a parent is added again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        return view;
    }


    private void initView() {
        imgNoEvent = (ImageView) view.findViewById(R.id.noevent);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fm_mysport_LV);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(4);
        listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
        // Older pages load only on an explicit pull-up, not automatically when scrolling to the
        // bottom.
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        //设置刷新的监听器
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (!isloading) {
                    //下拉刷新执行的是更新操作
                    if (allModels != null && allModels.size() > 0) {
                        // Index 0 holds the newest item, so its joinId asks the server for
                        // anything newer.
                        endJoinId = allModels.get(0).joinId;
                        direction = "DOWN";
                        getDataFromServer();
                    } else {
                        // With nothing listed there is no cursor, so a full first-page load is
                        // requested instead.
                        endJoinId = null;
                        direction = null;
                        getDataFromServer();
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (!isloading) {
                    if (allModels != null && allModels.size() > 0) {
                        // The last item is the oldest, so its joinId asks for the next older page.
                        endJoinId = allModels.get(allModels.size() - 1).joinId;
                        direction = "UP";
                        getDataFromServer();
                    } else {
                        endJoinId = null;
                        direction = null;
                        getDataFromServer();
                    }
                }
            }

        });
    }


    private void initData() {
        allModels = new ArrayList<ActivityModel>();
        // With no logged-in user, the login screen is opened and the host activity is closed
        // without fetching.
        if (HdxmApplication.userModel == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        } else {
            token = HdxmApplication.userModel.token;
            uid = HdxmApplication.userModel.uid;
            getDataFromServer();

        }

    }


    @Override
    public void onAttach(Activity activity) {
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }


    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero timestamp gives an empty label instead of a formatted epoch time.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Created with the default constructor while the fragment is built, so it binds to the UI
     * thread's Looper and handleMessage can touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {


            switch (msg.what) {
                case LOADDATA_FAIL:
                    // Both completions are called because either gesture may have started the
                    // request.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    isloading = false;
                    Toast.makeText(context, "亲，暂时没有数据了", Toast.LENGTH_SHORT).show();
                    imgNoEvent.setVisibility(View.VISIBLE);
                    break;
                case LOADDATA_SUCESS:
                    imgNoEvent.setVisibility(View.GONE);
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    isloading = false;
                    setLastUpdateTime();
                    // The worker sets obj only on the success path, to a fresh list of parsed
                    // items.
                    List<ActivityModel> newActivityModels = (List<ActivityModel>) msg.obj;
                    // An empty reply is reported by direction: no activities at all, already the
                    // newest, or no more older ones.
                    if (newActivityModels == null || newActivityModels.size() == 0) {
                        if (direction == null) {
                            Toast.makeText(context, "暂无活动", Toast.LENGTH_SHORT).show();
                        } else if (direction.equals("DOWN")) {
                            Toast.makeText(context, "当前已经是最新活动了", Toast.LENGTH_SHORT).show();
                        } else if (direction.equals("UP")) {
                            Toast.makeText(context, "没有更多活动了", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // DOWN puts the new items at the front and UP at the end, which keeps newest
                    // first. For example, with [A,B], DOWN returning [X] gives [X,A,B], and UP
                    // returning [Y] gives [A,B,Y].
                    if (allModels != null && direction != null) {
                        if (direction.equals("DOWN")) {
                            allModels.addAll(0, newActivityModels);
                        } else if (direction.equals("UP")) {
                            allModels.addAll(newActivityModels);
                        }
                    } else {
                        // With no direction, the field now points to the worker's list, which is
                        // why the adapter is handed the list again below.
                        allModels = newActivityModels;
                    }

                    if (adapter == null) {
                        // The adapter and the click listener are set up only on the first reply.
                        // The listener reads allModels when clicked, so it sees any later
                        // replacement.
                        adapter = new MySportActivityListAdapter(allModels, MySportFM.this);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                Intent detail = new Intent(getActivity(), EventDetailActivity.class);
                                detail.putExtra("id", allModels.get(position).id);
                                detail.putExtra("model", allModels.get(position));
                                startActivity(detail);
                            }
                        });
                    } else {
                        // The current list is passed in because allModels may have been replaced
                        // by a new list object.
                        adapter.setActivityModels(allModels);
                        adapter.notifyDataSetChanged();
                    }
                    // The placeholder image is hidden at the start of success handling and shown
                    // again only when nothing is left to list.
                    if (adapter.getCount() == 0) {
                        imgNoEvent.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };


    public void setModelId(String modelId) {
        this.modelId = modelId;
    }


    private void getDataFromServer() {

        // Each call creates and starts a new thread with its own Message, and every exit path
        // sends that Message once.
        thread = new Thread() {
            Message msg = new Message();

            @Override
            public void run() {

                try {
                    Map<String, String> params = new HashMap<String, String>();
                    JSONObject jsonObject = new JSONObject();

                    // Credentials are read again from the application's user model at request
                    // time, not taken from the fields set in initData.
                    uid = HdxmApplication.userModel.uid;
                    token = HdxmApplication.userModel.token;

                    // A null cursor or direction is sent as an empty parameter value.
                    String tempEndActivityId = "";
                    if (endJoinId != null) {
                        tempEndActivityId = endJoinId;
                    }
                    String tempDirection = "";
                    if (direction != null) {
                        tempDirection = direction;
                    }
                    URL = "https://api.example/auth/my/activities";
                    String url = URL + "?uid=" + uid + "&token=" + token + "&endJoinId=" + tempEndActivityId + "&direction=" + tempDirection;
                    HttpGet httpGet = new HttpGet(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    //----------------------------------> get请求执行返回一个响应
                    HttpResponse response = httpClient.execute(httpGet);

                    HttpEntity httpEntity = response.getEntity();
                    // The response body is read as UTF-8 text.
                    String result = EntityUtils.toString(httpEntity, "UTF-8");

                    // An empty or null body is treated as a load failure, not as an empty list.
                    if (result == null || result.equals("")) {
                        msg.what = LOADDATA_FAIL;
                        handler.sendMessage(msg);
                        return;
                    }
                    try {
                        // Malformed JSON throws JSONException, which is reported as LOADDATA_FAIL
                        // below.
                        List<ActivityModel> models = ActivityModel.getAllActivityListJsonForMySport(result);
                        List<ActivityModel> recommentModels = new ArrayList<ActivityModel>();
                        // The parsed items are copied into a new list, and that copy becomes
                        // msg.obj.
                        for (ActivityModel model : models) {
                            recommentModels.add(model);
                        }
                        msg.obj = recommentModels;
                        msg.what = LOADDATA_SUCESS;
                        handler.sendMessage(msg);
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
        // 提示dialog
        waitDialog = new ProgressDialog(context);
        waitDialog.setMessage("正在加载数据，请等待...");
        waitDialog.setCancelable(true);
    }


}
