/*
 * Shows the signed-in user's own activity list in a pull-to-refresh list and pages it from the
 * server by join id. The first view creation reads the user's uid and token and starts a fetch.
 * Pulling down or up sets a cursor (endJoinId) and a direction before fetching again. Each fetch
 * runs on a background thread and posts a success or failure Message to the handler. The handler
 * merges the new items into allModels, builds or refreshes the adapter and stops the refresh
 * indicators. The view is inflated once and reused on later onCreateView calls.
 */
package com.caltetro.healthsport.anymodules.person.fragment;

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
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.event.adapter.MySportActivityListAdapter;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshBase;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MySportFM extends BaseFragment {

    private ListView         listView ;
    private Thread           thread ;
    private String           modelId;
    private String           lastTime;
    private String           token ;
    private String           uid ;
    private String           URL ;
    /**
     * Paging cursor sent with each request: the joinId of the first item for a pull-down, of the
     * last item for a pull-up, or null for an initial load when the list is empty.
     */
    private String           endJoinId = null;
    /**
     * Holds "DOWN", "UP" or null, and decides in the handler whether new items are prepended,
     * appended or replace allModels, and which empty-result toast is shown.
     */
    private String           direction = null;
    private ImageView        imgNoEvent ;
    private List<OrganizationModel> models ;
    private SimpleDateFormat mDateFormat    = new SimpleDateFormat("MM-dd HH:mm");
    private ProgressDialog   waitDialog;
    /**
     * Items shown in the list, in display order; the adapter and the item click listener both read
     * this field, so any reassignment must be followed by adapter.setActivityModels.
     */
    public List<ActivityModel> allModels;
    private String           startTime;
    private View view;
    private MySportActivityListAdapter   adapter;
    /**
     * Fetch guard checked by both refresh callbacks; it is cleared when a successful result is
     * handled.
     */
    private boolean          isloading      = false;
    PullToRefreshListView refreshListView;
    private MainActivity mainActivity;
    private static final int LOADDATA_FAIL = 1;
    private static final int LOADDATA_SUCESS = 2;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment and runs the list and view updates there rather than on the fetch
     * thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Failure path: shows a no-data toast only while attached, shows the placeholder
                // image and ends both refresh indicators so the list stops spinning.
                case LOADDATA_FAIL:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "亲，暂时没有数据了", 0).show();
                    }
                    imgNoEvent.setVisibility(View.VISIBLE);
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    break;
                case LOADDATA_SUCESS:
                    imgNoEvent.setVisibility(View.GONE);
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    isloading = false;
                    setLastUpdateTime();
                    List<ActivityModel> newActivityModels = (List<ActivityModel>) msg.obj;
                    // An empty or null page only picks a toast by direction: null means an initial
                    // load, DOWN means nothing newer, UP means nothing older.
                    if (newActivityModels == null || newActivityModels.size() == 0) {
                        if (direction == null) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "暂无活动", 0).show();
                            }
                        } else if (direction.equals("DOWN")) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "当前已经是最新活动了", 0).show();
                            }
                        } else if (direction.equals("UP")) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "没有更多活动了", 0).show();
                            }

                        }
                    }
                    // With a list already present and a direction set, DOWN inserts the page at
                    // index 0 and UP appends it; otherwise the page replaces the whole list. For
                    // example, with items [A,B] a DOWN page [X] gives [X,A,B] and an UP page [Y]
                    // gives [A,B,Y].
                    if (allModels != null && direction != null) {

                        if (direction.equals("DOWN")) {
                            allModels.addAll(0, newActivityModels);

                        } else if (direction.equals("UP")) {
                            allModels.addAll(newActivityModels);
                        }
                    } else {
                        allModels = newActivityModels;
                    }

                    // The adapter and click listener are set up on the first successful result;
                    // later results only swap the list in and notify.
                    if (adapter == null) {
                        adapter = new MySportActivityListAdapter(allModels, MySportFM.this);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent detail=new Intent(getActivity(), EventDetailActivity.class);
                                // Reads allModels at click time, so positions match whatever list
                                // the adapter was last given.
                                detail.putExtra("id",allModels.get(position).id);
                                detail.putExtra("model",allModels.get(position));
                                startActivity(detail);
                            }
                        });
                    } else {
                        adapter.setActivityModels(allModels);
                        adapter.notifyDataSetChanged();
                    }
                    // Shows the placeholder again when the merged list ends up with no rows.
                    if (adapter.getCount() == 0) {
                        imgNoEvent.setVisibility(View.VISIBLE);
                    }

                    break;

                default:
                    break;
            }
        }

    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so initData and initView run only on the first
        // call; later calls reuse the same view and its list state.
        if(view==null)
        {
            view =inflater.inflate(R.layout.fm_mysport, null);
            // initData starts a fetch before initView finds the views; this works because the
            // result arrives as a queued handler message, which is processed only after
            // onCreateView returns and the views are assigned.
            initData();
            initView();
        }else {
            // 缓存的view需要判断是否已经被加过parent
            // 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }

        return view;
    }

    private void initView() {
        imgNoEvent = (ImageView) view.findViewById(R.id.noevent);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fm_mysport_LV);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(4);
        listView.setDivider(this.getResources().getDrawable(R.drawable.list_divider));
        // Pulling up past the end loads older items; scrolling to the bottom alone does not.
        refreshListView.setPullLoadEnabled(true);// 拉起加载
        refreshListView.setScrollLoadEnabled(false); // 滚动到底自动加载
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down uses the first item's joinId as the cursor to ask for newer items;
                // with no items it falls back to an unfiltered load whose result replaces the
                // list.
                if (isloading == false) {
                    if (allModels != null && allModels.size() > 0) {
                        endJoinId = allModels.get(0).joinId;
                        direction = "DOWN";
                        getDataFromServer();
                    } else {
                        endJoinId = null;
                        direction = null;
                        getDataFromServer();
                    }

                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isloading == false) {
                    // Pull-up uses the last item's joinId as the cursor to ask for older items.
                    if (allModels != null && allModels.size() > 0) {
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
        // Starts empty so the refresh listeners see a non-null list before the first result
        // arrives.
        allModels = new ArrayList<>();
        // Without a logged-in user, the login screen is opened and the hosting activity finished
        // instead of fetching.
        if (HdxmApplication.userModel==null){
            startActivity(new Intent(getActivity(),NewLoginActivity.class));
            getActivity().finish();
        }else {
            token = HdxmApplication.userModel.token;
            uid =HdxmApplication.userModel.uid;
            getDataFromServer();
        }

    }

    private void setLastUpdateTime() {
        formatDateTime(System.currentTimeMillis());
    }

    /**
     * Formats as month-day hour:minute in the default locale; a time of 0 yields an empty string.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }



    private void getDataFromServer() {
        thread = new Thread() {
            // One Message per fetch, filled on the background thread and sent whether the request
            // succeeded or threw.
            Message msg = new Message();

            @Override
            public void run() {
                try {
                    URL = "https://api.sportapp.example/auth/my/activities";
                    // endJoinId and direction are read when the thread runs, so the values a
                    // refresh callback sets just before the call are the ones sent; null values go
                    // out as empty parameters.
                    String url = URL + "?uid=" + uid + "&token=" + token + "&endJoinId=" + (endJoinId == null ? "" : endJoinId)
                            + "&direction=" + (direction == null ? "" : direction);
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
                    // The response body is decoded as UTF-8 and parsed into a list of
                    // ActivityModel, which the handler casts back from msg.obj.
                    msg.obj = ActivityModel.getAllActivityListJsonForMySport(EntityUtils.toString(response.getEntity(), "UTF-8"));
                    msg.what = LOADDATA_SUCESS;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = LOADDATA_FAIL;
                }
                handler.sendMessage(msg);
            }
        };
        thread.start();
        waitDialog = new ProgressDialog(getActivity());
        waitDialog.setMessage("正在加载数据，请等待...");
        waitDialog.setCancelable(true);   //控制是否可以手动取消
    }
}
