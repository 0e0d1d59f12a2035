/*
 * Shows an activity's dynamics in a ListView, topped by a grid of reward winners once any exist.
 * showDynamicData fetches the dynamics on a background thread and posts the outcome to a Handler
 * on the UI thread; on success the Handler stores the list and calls initrewards, which fetches
 * the winners and only then sets or refreshes the list adapter. The fragment keeps its inflated
 * view, both adapters and their data between calls. setModel must be called before the view is
 * created, since the requests and the sign list click read model.id.
 */
package com.caltetro.healthsport.activitys.event.detail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.event.adapter.EventDetailAdapter;
import com.caltetro.healthsport.activitys.event.appsrv.EventSrv;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.model.ActivityDynamicsModel;
import com.caltetro.healthsport.model.ActivityModel;
import com.caltetro.healthsport.model.UserModel;
import com.caltetro.healthsport.thirdview.cricle.CircularImage;
import com.caltetro.healthsport.util.BitmapHelper;
import com.caltetro.healthsport.util.MyGridView;

import java.io.IOException;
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

/**
 * 活动详情界面 控制活动动态信息的Fragment
 */
public class EventDetailDynamicListFM extends BaseFragment implements View.OnClickListener {
    private EventDetailAdapter adapter;
    private LayoutInflater inflater;
    public ActivityModel activityModel;
    EventDetailActivity activity;
    private ImageView nothing;

    private View contentView;

    private ListView list;

    private Thread thread;
    private ProgressDialog waitDialog;

    private Button cancelBtn, choiceBtn, backBtn, pictureBtn;

    private List<List<ActivityDynamicsModel>> picmodels;

    private List<ActivityDynamicsModel> models;
    /**
     * Static, so one popup slot is shared by all instances; EventDetailActivity and onKeyDown
     * close it when it is showing.
     */
    public static PopupWindow popupWindow;
    private View popView;

    /**
     * Message codes for handler; a code with no case is ignored apart from closing the wait
     * dialog.
     */
    private static final int DYNAMIC_SUCESS = 3;
    private static final int DYNAMIC_FAIL = 4;
    private static final int PIC_SUCESS = 7;
    private static final int REWARD_SUCESS = 5;

    private Handler handler;
    private RelativeLayout rlShake;
    /**
     * Replaced, not added to, when winners arrive; MyrewardAdapter reads this field on every call,
     * so the new list shows after notifyDataSetChanged.
     */
    private ArrayList<UserModel> usermodels = new ArrayList<UserModel>();
    private MyrewardAdapter rewardAdapter;
    private RelativeLayout rlSignList;
    private ActivityModel model;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once per fragment instance; later calls reuse it, which
        // keeps the list, adapters and handler alive when the pager recreates the view.
        if (contentView == null) {
            activity = (EventDetailActivity) this.getActivity();
            activityModel = activity.activitymodel;
            contentView = inflater.inflate(R.layout.activity_event_detail_dynamic_list, null);
                initView(contentView);


        } else {
            ((ViewGroup) contentView.getParent()).removeView(contentView);

        }

        return contentView;
    }


    public void initView(View view) {

        rlShake = (RelativeLayout) view.findViewById(R.id.rlShage);
        rlShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(EventDetailDynamicListFM.this.getActivity(), ShakeActivity.class);
                intent.putExtra("id", activityModel.id);
                startActivity(intent);
            }
        });
        rlSignList = (RelativeLayout) view.findViewById(R.id.rlSignlist);
        rlSignList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The shake entry takes its id from activityModel, read from the host activity,
                // and this one from model, set by setModel; EventDetailActivity gives both the
                // same ActivityModel.
                intent.putExtra("id", model.id);
                intent.setClass(EventDetailDynamicListFM.this.getActivity(), SignListActivity.class);
                EventDetailDynamicListFM.this.startActivity(intent);
            }
        });

        // Only the activity's creator sees the shake entry.
        if (iscreator())
            rlShake.setVisibility(View.VISIBLE);
        else
            rlShake.setVisibility(View.GONE);

        nothing = (ImageView) view.findViewById(R.id.nothing);
        nothing.setVisibility(View.GONE);
        list = (ListView) view.findViewById(R.id.activity_detail_list);
        // Created on the UI thread, so handleMessage runs there and may touch views, while the
        // worker thread only sends messages.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Every outcome, success or failure, closes the wait dialog first.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.cancel();
                }
                switch (msg.what) {
                    case DYNAMIC_SUCESS:
                        models = (List<ActivityDynamicsModel>) msg.obj;
                        // The dynamics are not shown yet: initrewards sets the list adapter only
                        // after the reward request finishes.
                        initrewards();
                        break;
                    case PIC_SUCESS:
                        picmodels = (List<List<ActivityDynamicsModel>>) msg.obj;
                        break;
                    case DYNAMIC_FAIL:
                        // A failed or empty load only shows the empty image; any earlier adapter
                        // and rows stay in place.
                        nothing.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

        };

        showDynamicData();
    }

    private boolean iscreator() {
        return activity.isCreator;
    }

    private void initrewards() {
        // request for activity rewardList
        EventSrv.getReward(model.id, new HttpResult<ArrayList<UserModel>>() {

            @Override
            public void onSuccess(ArrayList<UserModel> userModels) {
                // An empty winner list adds no header and keeps any winners already stored.
                if (userModels.size() > 0) {
                    usermodels = userModels;
                    if (rewardAdapter != null) {
                        rewardAdapter.notifyDataSetChanged();
                    } else {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.reward_list, null);
                        MyGridView gridView = (MyGridView) view.findViewById(R.id.gvRewarders);
                        rewardAdapter = new MyrewardAdapter();
                        gridView.setAdapter(rewardAdapter);
                        // Before API 19 ListView only accepted headers added before its adapter,
                        // so the adapter is taken off, the header added, and the adapter set back.
                        if (adapter != null) {
                            list.setAdapter(null);
                        }
                        list.addHeaderView(view);
                        if (adapter != null) {
                            list.setAdapter(adapter);
                        }
                    }
                }

                // The first load creates the list adapter; later loads hand it the new models and
                // hide the empty image.
                if (adapter == null) {
                    adapter = new EventDetailAdapter(models, EventDetailDynamicListFM.this);
                    list.setAdapter(adapter);
                } else {
                    adapter.setActivityModels(models);
                    adapter.notifyDataSetChanged();
                    nothing.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed reward request counts as no winners, so the dynamics still show.
                onSuccess(new ArrayList<UserModel>());
            }
        });
    }

    /**
     * 显示获取的活动动态的信息
     */
    public void showDynamicData() {
        // Each call starts a new thread and request; nothing stops an earlier one still running.
        thread = new Thread() {
            // One Message per thread; each handled path below sends it exactly once, since a
            // Message cannot be queued twice.
            Message msg = new Message();

            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject json = new JSONObject();

                    String URL = "http://appsrv.example/service/activity/%s/%d/trends";
                    String URL1 = String.format(URL, model.id, 0);
                    // For model.id 12 the request is
                    // .../activity/12/0/trends?activityId=12&term=0; term is always 0 here.
                    String url = URL1 + "?activityId=" + model.id + "&term=" + 0;

                    HttpGet httpGet = new HttpGet(url);
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity httpEntity = response.getEntity();
                    // UTF-8 is used only when the response declares no charset.
                    String result = EntityUtils.toString(httpEntity, "UTF-8");
                    if (result == null || result.equals("")) {
                        msg.what = DYNAMIC_FAIL;
                        handler.sendMessage(msg);
                        return;
                    }

                    try {
                        // A body that fails to parse, or parses to no entries, is reported as
                        // DYNAMIC_FAIL.
                        List<ActivityDynamicsModel> newModels = ActivityDynamicsModel.getAllActivityDynamicJson(result);
                        List<ActivityDynamicsModel> recommentModels = new ArrayList<ActivityDynamicsModel>();

                        for (ActivityDynamicsModel activityDynamicsModel : newModels) {
                            recommentModels.add(activityDynamicsModel);
                        }

                        if (recommentModels != null && recommentModels.size() > 0) {
                            msg.obj = recommentModels;
                            msg.what = DYNAMIC_SUCESS;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = DYNAMIC_FAIL;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.what = DYNAMIC_FAIL;
                        handler.sendMessage(msg);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = DYNAMIC_FAIL;
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();
        // The dialog is prepared after the thread starts; handler checks for null and isShowing
        // before cancelling it.
        waitDialog = new ProgressDialog(context);
        waitDialog.setMessage("正在加载数据，请等待...");
        waitDialog.setCancelable(true);
    }

    @Override
    public void onClick(View v) {


    }


    public void setModel(ActivityModel model) {
        this.model = model;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key closes the popup here; the key is then reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    class Holder {
        public Holder(View itemview) {
            imgLogo = (CircularImage) itemview.findViewById(R.id.imgLogo);
            tvName = (TextView) itemview.findViewById(R.id.tvName);
        }

        CircularImage imgLogo;
        TextView tvName;

    }

    /**
     * Grid adapter for the reward winners, one item_rewarders row per user, reusing rows through
     * Holder.
     */
    private class MyrewardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return usermodels.size();
        }

        @Override
        public Object getItem(int i) {
            return usermodels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Holder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_rewarders, null);
                holder = new Holder(view);
                view.setTag(holder);

            } else {
                holder = (Holder) view.getTag();
            }

            UserModel userModel = usermodels.get(i);
            holder.tvName.setText(userModel.name);
            BitmapHelper.getBitmapUtils(getActivity().getApplicationContext())
                    .display(holder.imgLogo, "http://img.example/" + userModel.logo);
            return view;
        }
    }

}
