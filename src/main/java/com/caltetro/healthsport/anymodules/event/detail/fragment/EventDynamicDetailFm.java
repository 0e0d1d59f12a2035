/*
 * Shows one activity's details in a fragment and lets the user join, share, make a QR code, chat
 * in its group and, once it starts, reach the sign-in map. onCreateView reuses one inflated view
 * and calls initView, which finds the widgets and builds a main-thread Handler. Loaded JSON is
 * parsed into an ActivityModel and drawn by that handler; the join request runs on a worker thread
 * and reports back to the same handler. The "model" field must be set through setModel before any
 * click handler that reads model.id or model.joined runs. setBottomBar picks the bottom bar's look
 * and click action from the activity status; for a not-yet-started activity it runs a one-second
 * countdown that moves the bar to the in-progress state on its own.
 */
package com.caltetro.healthsport.anymodules.event.detail.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.common.GenerationOrActiyity;
import com.caltetro.healthsport.anymodules.common.ImageShowActivity;
import com.caltetro.healthsport.anymodules.event.adapter.ActivityPicGvAdapter;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.RankListActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.anymodules.map.activity.SignMapActivity;
import com.caltetro.healthsport.anymodules.map.server.SignUtil;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.MyGridView;
import com.caltetro.healthsport.common.util.ShareUtils;
import com.caltetro.healthsport.common.util.StringUtil;
import com.caltetro.healthsport.rong.RongUtils;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for an activity's detail page; view state lives in the fields below and is refilled
 * each time onCreateView runs.
 */
@Deprecated
public class EventDynamicDetailFm extends BaseFragment implements OnClickListener {
    /**
     * Activity set by setModel; click handlers read its id and joined flag, and a successful join
     * sets joined to true here.
     */
    private ActivityModel model;
    private List<ActivityModel> activityModels;
    private String URL;
    private ImageView img1, img2, img3, img4, headImg, natureImg, choiceImg;
    private Button registration, shareBtn, ortBtn, btChat;
    private TextView nameTV, peoplenumberTV, timeTV, placeTV, sloganTV, choiceTV,
            starttime, schoollimitTV;
    private MyGridView picGv;
    private ProgressDialog waitDialog;
    private List<ImageModel> picmodels;
    private ActivityPicGvAdapter picadapter;
    private Thread thread;
    private Handler handler;
    private String token;
    private String uid;
    private View contentView;
    private TextView tvSignQR, tvRankList;
    private RelativeLayout rlRankList, rlEventBottomBar;
    /**
     * Message codes for "handler"; the four values differ so the switch in handleMessage can tell
     * load and join results apart.
     */
    private static final int LOADDATA_FAIL = 1;
    private static final int LOADDATA_SUCESS = 2;
    private static final int REGIST_SUCESS = 9;
    private static final int REGIST_FAIL = 10;

    ImageView imgLeft;
    TextView tvEventState;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Milliseconds left before the activity starts, as loaded from countDownSeconds; ahandler
     * takes 1000 off it on each tick.
     */
    private long timeleft;
    @SuppressLint("HandlerLeak")
    Handler ahandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            timeleft = timeleft - 1000;
            // The countdown text is written before the check below, so at zero the setBottomBar(1)
            // call replaces it with the in-progress label.
            tvEventState.setText(formatDuring(timeleft) + "后开始");
            if (timeleft <= 0) {
                // Once time runs out the bar switches to the in-progress state, and the timer and
                // task are cancelled and dropped so nothing keeps ticking.
                setBottomBar(1);
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
            }
        }

        ;
    };

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across calls. A view can have only one parent, so a reused one
        // is first removed from its old container; adding it again while still attached would
        // throw IllegalStateException.
        if (contentView == null)
            contentView = inflater.inflate(R.layout.activity_event_detail_dynamic, null);
        else if (contentView.getParent() != null)
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        // initView runs on every call, so widget references, listeners and the handler are rebuilt
        // each time, even when the view is reused.
        initView(contentView);
        showDetailData();
        return contentView;
    }

    /**
     * Looks up all widgets in the given view, wires click listeners, and creates the Handler that
     * applies load and join results to the UI.
     */
    public void initView(View view) {
        btChat = (Button) view.findViewById(R.id.bt_chat);
        img1 = (ImageView) view.findViewById(R.id.activity_detail_img1);
        headImg = (ImageView) view.findViewById(R.id.activity_detail_head_img);
        img2 = (ImageView) view.findViewById(R.id.activity_detail_img2);
        img3 = (ImageView) view.findViewById(R.id.activity_detail_img3);
        img4 = (ImageView) view.findViewById(R.id.activity_detail_img4);
        natureImg = (ImageView) view.findViewById(R.id.choice_nature);
        choiceImg = (ImageView) view.findViewById(R.id.activity_detail_choice_img);
        choiceTV = (TextView) view.findViewById(R.id.activity_detail_choice);
        nameTV = (TextView) view.findViewById(R.id.activity_detail_name);
        timeTV = (TextView) view.findViewById(R.id.activity_detail_time);
        registration = (Button) view.findViewById(R.id.activity_detail_registration);
        sloganTV = (TextView) view.findViewById(R.id.activity_detail_content);
        placeTV = (TextView) view.findViewById(R.id.activity_detail_adress);
        starttime = (TextView) view.findViewById(R.id.activity_detail_activitytime);
        peoplenumberTV = (TextView) view.findViewById(R.id.activity_detail_people_number);
        schoollimitTV = (TextView) view.findViewById(R.id.activity_detail_schoollimit);
        picGv = (MyGridView) view.findViewById(R.id.activity_detail_pic_gv);
        registration.setOnClickListener(this);
        shareBtn = (Button) view.findViewById(R.id.btn_activity_share);
        shareBtn.setOnClickListener(this);
        ortBtn = (Button) view.findViewById(R.id.btn_activity_ort);
        ortBtn.setOnClickListener(this);
        tvSignQR = (TextView) view.findViewById(R.id.tvSignQR);
        tvRankList = (TextView) view.findViewById(R.id.tvRankList);
        rlRankList = (RelativeLayout) view.findViewById(R.id.rlRankList);
        // Opens the ranking screen for the activity held in the field "model".
        rlRankList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("activityId", model.id);
                intent.setClass(getActivity(), RankListActivity.class);
                startActivity(intent);
            }
        });

        // The no-argument Handler binds to the looper of the thread running initView, which is the
        // main thread when reached from onCreateView. Worker threads can therefore post results
        // here and touch views safely.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any wait dialog still showing is closed first, whatever the message code.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.cancel();
                }
                ;

                switch (msg.what) {
                    case REGIST_SUCESS://注册成功
                            {
                                // If the reply is not valid JSON or lacks "isSuccess", tag stays
                                // false and the else branch runs, showing the same toast as an
                                // already-joined user.
                                boolean tag = false;
                                String returnData = (String) msg.obj;
                                try {

                                    JSONObject obj = new JSONObject(returnData);
                                    tag = obj.getBoolean("isSuccess");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (tag) {
                                    Toast.makeText(context, "加入活动成功!", Toast.LENGTH_SHORT).show();
                                    // On success the button switches to the joined image and the
                                    // model is marked joined, so a later tap on it returns early
                                    // in onClick.
                                    registration.setBackgroundResource(R.drawable.icon_144_ybm1);
                                    model.joined = true;
                                } else {
                                    if (!tag) {
                                        Toast.makeText(context, "你已经加入该活动!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }


                        break;
                    case REGIST_FAIL:
                        Toast.makeText(context, "数据请求失败!", Toast.LENGTH_SHORT).show();
                        break;
                    case LOADDATA_FAIL:
                        Toast.makeText(context, "加载数据失败，请检查您的网络!", Toast.LENGTH_SHORT).show();
                        break;

                    case LOADDATA_SUCESS:
                        // msg.obj holds the raw JSON text of one activity.
                        String result = (String) msg.obj;
                        try {
                            JSONObject obj = new JSONObject(result);
                            JSONObject creator = obj.getJSONObject("creator");
                            String creatorid = creator.getString("loginName");
                            if (HdxmApplication.userModel != null && creatorid.equals(HdxmApplication.userModel.uid)) {
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // This local shadows the field "model". Everything drawn below uses the
                        // freshly parsed value, while the field keeps what setModel gave it.
                        ActivityModel model = null;
                        try {
                            model = ActivityModel.getSingleActivityJson(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A parse failure leaves the local null; a toast is shown and the method
                        // returns, so no widget below is changed.
                        if (model == null) {
                            Toast.makeText(context, "加载数据失败!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        picmodels = model.imgs;
                        ;//图片集合
                        // The grid is set up only when pictures exist; an empty or null list
                        // leaves it untouched.
                        if (picmodels != null && picmodels.size() > 0) {
                            picadapter = new ActivityPicGvAdapter(picmodels, picGv);
                            picGv.setAdapter(picadapter);
                            picGv.setOnItemClickListener(new OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                                        long arg3) {
                                    Bundle bundle = new Bundle();
                                    // The whole picture list and the tapped index go to the
                                    // viewer, so it can open on that picture and page through the
                                    // rest.
                                    bundle.putSerializable("img_models", (Serializable) picmodels);
                                    bundle.putInt("position", position);
                                    Intent detail = new Intent(getActivity(), ImageShowActivity.class);
                                    detail.putExtras(bundle);
                                    startActivity(detail);
                                }
                            });
                        }

                        nameTV.setText(model.title);
                        timeTV.setText(model.createtime);
                        sloganTV.setText("活动时间：" + model.activityShowTime + "\n" + model.slogan + "\n" + model.desc);
                        placeTV.setText(model.place);
                        starttime.setText(StringUtil.timeFormatChange(model.time + ""));
                        // The server can send a missing limit as the text "null" as well as a Java
                        // null; both show the "no limit" label.
                        if (model.personnumberlimit == null || model.personnumberlimit.equals("null")) {
                            peoplenumberTV.setText("不限");
                        } else {
                            peoplenumberTV.setText(model.personnumberlimit);
                        }

                        if (model.schoollimit != null && model.schoollimit.equals("IN_SCHOOL")) {
                            schoollimitTV.setText("限本校学生");
                        } else {
                            schoollimitTV.setText("不限");
                        }

                        // img4 shows only while the user has not joined; img3 shows only when
                        // reward is the text "true".
                        if (!model.joined) {
                            img4.setVisibility(View.VISIBLE);
                        } else {
                            img4.setVisibility(View.GONE);
                        }

                        if (model.reward.equals("true")) {
                            img3.setVisibility(View.VISIBLE);
                        } else {
                            img3.setVisibility(View.GONE);
                        }

                        // The || short-circuits, so parseInt runs only when the value is not the
                        // text "null". For example "0" or "-5" hides the badge and "200" shows it.
                        // The sponsor check below follows the same rule.
                        if (model.insurancelimit.equals("null")
                                || Integer.parseInt(model.insurancelimit) <= 0) {
                            img2.setVisibility(View.GONE);
                        } else {
                            img2.setVisibility(View.VISIBLE);
                        }

                        if (model.sponsoramount.equals("null")
                                || Integer.parseInt(model.sponsoramount) <= 0) {
                            img1.setVisibility(View.GONE);
                        } else {
                            img1.setVisibility(View.VISIBLE);
                        }


                        // An empty or "null" fee shows as free; any other value is shown with the
                        // currency suffix appended, e.g. "30" becomes "30元".
                        if (model.feeamout.equals("null") || model.feeamout.equals("")) {
                            choiceTV.setText("免费");
                        } else {
                            choiceTV.setText(model.feeamout + "元");
                        }

                        // Other nature values leave the icon's visibility as it was.
                        if (model.nature.equals("SINGLE_ACTIVITY")) {
                            natureImg.setVisibility(View.GONE);
                        } else if (model.nature.equals("GROUP_ACTIVITY")) {
                            natureImg.setVisibility(View.VISIBLE);
                        }
                        // The head image address is built by appending the model's image path to a
                        // fixed host prefix.
                        String headURL = "http://img.sports-app.example/" + model.headimg;
                        BitmapHelper.getBitmapUtils(context.getApplicationContext())
                                .display(headImg, headURL);
                        if (model.joined) {
                            registration.setBackgroundResource(R.drawable.icon_144_ybm1);
                        } else {
                            registration.setBackgroundResource(R.drawable.icon_regist);
                        }
                        // The join button shows only when the activity allows sign-up, whatever
                        // its joined image.
                        if (model.isAllowSign) {
                            registration.setVisibility(View.VISIBLE);
                        } else {
                            registration.setVisibility(View.GONE);
                        }
                        // The id and title are copied into finals so the listeners below can
                        // capture them after this message is handled.
                        final String id = model.id;
                        tvSignQR.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent hotIntent = new Intent(getActivity(), GenerationOrActiyity.class);
                                // This passes the bare activity id as "url", while the QR button
                                // in onClick passes a full address built from the id.
                                hotIntent.putExtra("url", id);
                                startActivity(hotIntent);
                            }
                        });

                        // The sign-in QR entry is made visible only for the creator, read from a
                        // static flag on EventDetailActivity. It is never hidden here.
                        if (EventDetailActivity.isCreator) {
                            tvSignQR.setVisibility(View.VISIBLE);
                        }

                        final String title = model.slogan;
                        btChat.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Chat needs a logged-in user; without one a toast explains why
                                // and nothing else happens.
                                if (HdxmApplication.userModel == null) {
                                    Toast.makeText(getActivity(), "对不起你还没有登陆,无法聊天", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The server is asked whether this user may join the activity's
                                // group. On success, the group chat opens with the activity id as
                                // the group id and the slogan as its title; on failure, the error
                                // text is shown.
                                RongUtils.checkGroupEnable(HdxmApplication.userModel.user_id, id, new HttpResult<String>() {
                                    @Override
                                    public void onSuccess(String t) {
                                        RongIM.getInstance().startGroupChat(getActivity(), id, title);
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });


                        String status = model.currentstatus;
                        // timeleft must be set before setBottomBar(0) starts the countdown, which
                        // reads it on the first tick.
                        timeleft = model.countDownSeconds;
                        // Status maps to bar state: BEFORE gives 0, PROGRESSING 1, END and CLOSED
                        // both 2. An unknown status leaves the bar as it was.
                        switch (status) {
                            case "BEFORE"://未开始
                                setBottomBar(0);
                                break;
                            case "PROGRESSING"://进行中
                                setBottomBar(1);
                                break;
                            case "END"://已结束
                                setBottomBar(2);
                                break;
                            case "CLOSED"://已关闭
                                setBottomBar(2);
                                break;
                            default:
                                break;
                        }

                        break;
                }
            }
        };
    }

    /**
     * 底部导航栏状态 0：未开始 1：进行中 2：已结束
     *
     * @param state
     */
    private void setBottomBar(final int state) {
        // Views are looked up again on each call. The bar's click listener is replaced, so it
        // always acts on the latest state passed in.
        rlEventBottomBar = (RelativeLayout) contentView.findViewById(R.id.rlEventBottomBar);
        rlEventBottomBar.setVisibility(View.VISIBLE);
        imgLeft = (ImageView) contentView.findViewById(R.id.imgLeft);
        tvEventState = (TextView) contentView.findViewById(R.id.tvEventState);

        rlEventBottomBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener captures "state", so a tap acts on the state current when this
                // listener was set.
                switch (state) {
                    case 0:
                        Toast.makeText(getActivity(), "活动尚未开始，请耐心等待", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // State 1 first asks SignUtil about the activity's location. Both
                        // callbacks check getActivity() because they may arrive after the fragment
                        // has been detached, when starting a screen or showing a dialog would
                        // fail.
                        SignUtil.getGPS(model.id, new HttpResult<String>() {

                            @Override
                            public void onSuccess(String t) {
                                if (getActivity() != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("activityId", model.id);
                                    intent.setClass(getActivity(), SignMapActivity.class);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                if (getActivity() != null) {
                                    showAlert("温馨提示", error, "知道了");
                                }
                            }
                        });

                        break;
                    case 2:
                        showAlert("温馨提示", "活动已结束", "知道了");
                        break;
                }
            }
        });

        // State 2 changes only the text and icon, leaving the rank entry's visibility and the
        // icon's visibility as earlier calls set them.
        switch (state) {
            case 0:
                // State 0 starts the countdown that later calls this method again with state 1.
                before();
                imgLeft.setVisibility(View.GONE);
                rlRankList.setVisibility(View.GONE);
                break;
            case 1:
                tvEventState.setText("进入现场");
                imgLeft.setVisibility(View.VISIBLE);
                rlRankList.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvEventState.setText("已结束");
                imgLeft.setImageResource(R.drawable.icon_end);
                break;
        }
    }

    /**
     * Schedules a task with no delay and a one-second period. The first tick comes at once, so the
     * first text shown is already one second lower than the loaded value. The task runs on the
     * Timer's own thread and only posts to ahandler, which updates the views.
     */
    private void before() {
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                ahandler.sendEmptyMessage(1111);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Splits milliseconds into whole days, hours, minutes and seconds by division and remainder,
     * dropping any part under a second. For example 90061000 gives 1 day, 1 hour, 1 minute, 1
     * second.
     */
    public String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return days + " 天 " + hours + " 小时 " + minutes + " 分钟 " + seconds + " 秒 ";
    }

    @Override
    public void onClick(View v) {
        // Handles the join, share and QR buttons; all three read the field "model", so it must be
        // set before any of them is tapped.
        switch (v.getId()) {
            case R.id.activity_detail_registration://加入活动
                // Already joined means nothing to do. Otherwise a logged-in user sends the join
                // request, and anyone else is sent to the login screen first.
                if (model.joined)
                    return;
                if (HdxmApplication.userModel != null) {
                    registration(model.id);
                } else {
                    Intent next = new Intent(getActivity(), NewLoginActivity.class);
                    startActivity(next);
                }

                break;
            case R.id.btn_activity_share://分享
                // The shared link is the app's activity address string followed by the id; the
                // text is slogan and description joined with no separator.
                ShareUtils.share(getActivity(), context.getString(R.string.activity_url) + model.id, model.title, model.slogan + model.desc, "http://img.sports-app.example/" + model.headimg);
                break;
            case R.id.btn_activity_ort://生产二维码
                // This local shadows the unused field of the same name; it holds the activity
                // address that the QR screen encodes.
                String URL = String.format("http://api.sports-app.example/module/activity/%s", model.id);
                Intent hotIntent = new Intent(getActivity(), GenerationOrActiyity.class);
                hotIntent.putExtra("url", URL);
                startActivity(hotIntent);
                break;
        }
    }

    public void showDetailData() {
    }

    public void setModel(ActivityModel model) {
        this.model = model;
    }

    //注册
    public void registration(final String registid) {
        thread = new Thread() {
            // One Message is built per thread and is sent exactly once, on whichever path run
            // takes.
            Message msg = new Message();

            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                // Reads the logged-in user's uid and token at run time; onClick calls this only
                // when userModel is non-null.
                String uid = HdxmApplication.userModel.uid;
                String token = HdxmApplication.userModel.token;
                params.put("optype", "join");
                params.put("activityId", registid);
                params.put("uid", uid);
                params.put("token", token);
                try {
                    String returnData = HttpUtil.postParams(String.format("https://api.sports-app.example/auth/activity/join/%s", registid), params);
                    // A null reply and an IOException both count as a failed request, so both send
                    // REGIST_FAIL.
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

            ;
        };
        thread.start();
    }


    ;
}
