/*
 * Shows the details of one sports activity in a fragment and lets a logged-in user join it, share
 * it or open related pages. `setModel` must supply an `ActivityModel` before the view is created,
 * because `onCreateView` runs `initView` and then `showDetailData`, which reads `model.id`.
 * `initView` sets up image loading, binds the widgets and builds the `Handler`. The `Handler` is
 * the only place that touches views after a network call. Both `showDetailData` and `registration`
 * do their HTTP work on a new `Thread` and post one `Message` to that `Handler`, whose `what` code
 * picks how the reply is applied.
 */
package com.caltetro.healthsport.activitys.event.detail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.common.GenerationOrActiyity;
import com.caltetro.healthsport.activitys.common.ImageShowActivity;
import com.caltetro.healthsport.activitys.event.adapter.ActivityPicGvAdapter;
import com.caltetro.healthsport.activitys.login.LoginActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.model.ActivityModel;
import com.caltetro.healthsport.model.ImageModel;
import com.caltetro.healthsport.util.MyGridView;
import com.caltetro.healthsport.util.ShareUtils;
import com.caltetro.healthsport.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDynamicDetailFm extends BaseFragment implements
        View.OnClickListener {
    private View contentView;
    private MyGridView picGv;
    private List<ImageModel> picmodels;
    private ActivityPicGvAdapter picadapter;
    private ImageView headImg, img1, img2, img3, img4, natureImg, choiceImg;
    private TextView nameTV, timeTV, sloganTV, placeTV, starttime, peoplenumberTV, schoollimitTV, choiceTV;
    private Button registration, shareBtn, ortBtn;

    private ProgressDialog waitDialog;
    /**
     * Holds the most recently started worker thread; each fetch or join call overwrites it with a
     * new one.
     */
    private Thread thread;
    private ActivityModel model;
    /**
     * Message codes sent by the worker threads and matched in the handler's switch; the gaps
     * between the numbers have no effect.
     */
    private static final int LOADDATA_FAIL = 1;
    private static final int LOADDATA_SUCESS = 2;
    private static final int REGIST_SUCESS = 9;
    private static final int REGIST_FAIL = 10;
    /**
     * Written by the detail thread with the format string for the chosen endpoint; `onClick`
     * declares its own local `URL` that shadows this field.
     */
    private String URL;
    private String token;
    private String uid;
    private TextView tvSignQR;
    private List<ActivityModel> activityModels;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a re-created view hierarchy reuses it. A View
        // can have only one parent, so it is detached from the old container before being returned
        // again. `initView` and `showDetailData` still run on every call, so widgets are rebound
        // and the detail is fetched again each time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_event_detail_dynamic, null);
        } else if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        initView(contentView);
        showDetailData();
        return contentView;
    }

    /**
     * One listener per fragment instance, so its record of already-shown image URIs lasts as long
     * as the fragment.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    DisplayImageOptions options;
    ImageLoaderConfiguration config;

    public void initView(View view) {
        // Caps the size of bitmaps kept in the memory cache at 60x60 pixels, which suits the small
        // head image.
        config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(60, 60).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        // RGB_565 stores 2 bytes per pixel instead of 4. The same placeholder drawable covers
        // loading, empty-URI and failed loads, and corners are rounded with a 10 px radius.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_headlogo)
                .showImageForEmptyUri(R.drawable.icon_headlogo)
                .showImageOnFail(R.drawable.icon_headlogo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10)).build();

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


        // `Handler()` with no argument binds to the looper of the thread creating it.
        // `onCreateView` runs on the main thread, so `handleMessage` runs there too, which is why
        // the workers post results here instead of updating views themselves.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.cancel();
                }
                switch (msg.what) {
                    case LOADDATA_FAIL:
                        Toast.makeText(context, "加载数据失败，请检查您的网络!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case LOADDATA_SUCESS:
                        ActivityModel model = null;
                        String result = (String) msg.obj;

                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject obj;
                            obj = object.getJSONObject("creator");

                            String creatorid = obj.getString("loginName");
                            if (HdxmApplication.userModel != null && creatorid.equals(HdxmApplication.userModel.uid)) {

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // When parsing throws, `model` stays null and the branch below shows the
                        // error toast. It then returns from `handleMessage` entirely, leaving
                        // every view unchanged.
                        try {
                            model = ActivityModel.getSingleActivityJson(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (model == null) {

                            Toast.makeText(context, "加载数据失败!",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The grid is only given an adapter and click handler when there is at
                        // least one image. A click opens `ImageShowActivity` with the whole image
                        // list plus the tapped index, so the viewer can page from that image.
                        picmodels = model.imgs;
                        if (picmodels != null && picmodels.size() > 0) {
                            picadapter = new ActivityPicGvAdapter(picmodels, picGv);
                            picGv.setAdapter(picadapter);
                            picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    Bundle bundle = new Bundle();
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
                        // Builds three lines: a Chinese "activity time" label followed by
                        // `activityShowTime`, then the slogan, then the description.
                        sloganTV.setText("活动时间：" + model.activityShowTime + "\n" + model.slogan + "\n" + model.desc);
                        placeTV.setText(model.place);
                        // `model.time` is turned into a string by concatenation before being
                        // passed to the formatter.
                        starttime.setText(StringUtil.timeFormatChange(model.time + ""));


                        // Both a Java null and the literal text "null" count as no limit and show
                        // the Chinese "unlimited" label. For example, "30" is shown as is, while
                        // "null" falls to the else branch.
                        if (model.personnumberlimit != null && !model.personnumberlimit.equals("null")) {
                            peoplenumberTV.setText(model.personnumberlimit);
                        } else {
                            peoplenumberTV.setText("不限");
                        }

                        // Only the exact value "IN_SCHOOL" shows the own-school-only label; any
                        // other value, or null, shows "unlimited".
                        if (model.schoollimit != null && model.schoollimit.equals("IN_SCHOOL")) {
                            schoollimitTV.setText("限本校学生");
                        } else {
                            schoollimitTV.setText("不限");
                        }

                        // `isAllowSign` drives both this badge and, further down, the visibility
                        // of the registration button.
                        if (model.isAllowSign) {
                            img4.setVisibility(View.VISIBLE);
                        } else {
                            img4.setVisibility(View.GONE);
                        }
                        if (model.reward.equals("true")) {
                            img3.setVisibility(View.VISIBLE);
                        } else {
                            img3.setVisibility(View.GONE);
                        }
                        // The `"null"` check comes first so that `parseInt` is never reached with
                        // that text. For example, "0" hides the badge, while "3" parses to 3 and
                        // shows it.
                        if (model.insurancelimit.equals("null") || Integer.parseInt(model.insurancelimit) <= 0) {
                            img2.setVisibility(View.GONE);
                        } else {
                            img2.setVisibility(View.VISIBLE);
                        }
                        if (model.sponsoramount.equals("null") || Integer.parseInt(model.sponsoramount) <= 0) {
                            img1.setVisibility(View.GONE);
                        } else {
                            img1.setVisibility(View.VISIBLE);
                        }
                        // Both "null" and an empty string show the Chinese "free" label; any other
                        // value gets the yuan sign appended, so "20" becomes "20元".
                        if (model.feeamout.equals("null") || model.feeamout.equals("")) {
                            choiceTV.setText("免费");
                        } else {
                            choiceTV.setText(model.feeamout + "元");
                        }
                        // Values other than these two leave the badge at whatever visibility the
                        // layout gives it.
                        if (model.nature.equals("SINGLE_ACTIVITY")) {
                            natureImg.setVisibility(View.GONE);
                        } else if (model.nature.equals("GROUP_ACTIVITY")) {
                            natureImg.setVisibility(View.VISIBLE);
                        }

                        // The head image URL is the image host prefix followed directly by
                        // `model.headimg`, with no separator added here.
                        String headURL="http://img.healthsport.example/"+model.headimg;
                        ImageLoader.getInstance().displayImage(headURL, headImg, options, animateFirstListener);
                        // Picks the "already joined" or the "register" background from the
                        // server's joined state.
                        if (model.joined) {
                            registration.setBackgroundResource(R.drawable.icon_144_ybm1);
                        } else {
                            registration.setBackgroundResource(R.drawable.icon_regist);
                        }
                        if (model.isAllowSign) {
                            registration.setVisibility(View.VISIBLE);
                        } else {
                            registration.setVisibility(View.GONE);
                        }
                        // Copied into a final local so the anonymous listener below can capture
                        // it. The listener then passes the bare activity id itself as the "url"
                        // extra.
                        final String id = model.id;
                        tvSignQR.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent hotIntent = new Intent(getActivity(), GenerationOrActiyity.class);
                                hotIntent.putExtra("url", id);
                                startActivity(hotIntent);
                            }
                        });

                        // Reads a static flag on `EventDetailActivity`. The QR entry is only ever
                        // made visible here and never hidden, so otherwise it keeps the layout's
                        // visibility.
                        if (EventDetailActivity.isCreator) {
                            tvSignQR.setVisibility(View.VISIBLE);
                        }

                        break;
                    case REGIST_SUCESS:
                        // `tag` starts false, so a reply that fails to parse or lacks `isSuccess`
                        // takes the same path as `isSuccess:false` and shows the "already joined"
                        // toast.
                        boolean tag = false;
                        String returnData = (String) msg.obj;
                        try {
                            JSONObject obj = new JSONObject(returnData);
                            tag = obj.getBoolean("isSuccess");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (tag) {
                            Toast.makeText(context, "加入活动成功!",
                                    Toast.LENGTH_SHORT).show();
                            registration.setBackgroundResource(R.drawable.icon_144_ybm1);
                            // The qualified `this` is needed because the local `model` declared in
                            // the LOADDATA_SUCESS case is still in scope across the whole switch
                            // block. Setting `joined` here stops `onClick` from sending a second
                            // join request.
                            EventDynamicDetailFm.this.model.joined = true;
                        } else if (!tag) {
                            Toast.makeText(context, "你已经加入该活动!",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case REGIST_FAIL:
                        Toast.makeText(context, "数据请求失败!",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    }

    /**
     * Every branch reads the `model` field set through `setModel`. The handler's parsed model is
     * local, so server data does not replace it, except for the `joined` flag written after a
     * successful join.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_detail_registration:
                // 已加入的活动不再重复报名
                if (!Boolean.TRUE.equals(model.joined)) {
                    if (HdxmApplication.userModel != null) {
                        registration(model.id);
                    } else {
                        Intent next = new Intent(getActivity(),
                                LoginActivity.class);
                        startActivity(next);
                    }
                }
                break;
            case R.id.btn_activity_share:
                // The share link is a string resource prefix with the activity id appended.
                String url = context.getString(R.string.activity_url) + model.id;
                ShareUtils.share(getActivity(), url, model.slogan, model.desc);
                break;
            case R.id.btn_activity_ort:

                // Opens `GenerationOrActiyity` with a full activity page URL built from the id
                // under the "url" extra.
                String URL = String.format(
                        "http://api.healthsport.example/module/activity/%s", model.id);
                Intent hotIntent = new Intent(getActivity(),
                        GenerationOrActiyity.class);
                hotIntent.putExtra("url", URL);
                startActivity(hotIntent);

                break;

            default:
                break;
        }
    }

    /**
     * 获取活动详情
     */
    public void showDetailData() {
        // The `Message` is created as a field of the anonymous thread, so each call builds exactly
        // one message and sends it once.
        thread = new Thread() {
            Message msg = new Message();

            @SuppressWarnings("deprecation")
            @Override
            public void run() {

                try {
                    Map<String, String> params = new HashMap<String, String>();
                    JSONObject jsonObject = new JSONObject();
                    // Reset on every call so that a logged-out request sends empty `uid` and
                    // `token` values rather than ones left over from an earlier login.
                    uid = "";
                    token = "";
                    // 如果有用户登录，发送用户ID和token获取参加状态，如果无用户登录，则仅发送活动ID获取活动详情；
                    if (HdxmApplication.userModel != null) {
                        uid = HdxmApplication.userModel.uid;
                        token = HdxmApplication.userModel.token;
                    }
                    // 有登录用户时请求需授权的接口，无用户登录时请求公开接口
                    if (HdxmApplication.userModel != null) {
                        URL = "https://api.healthsport.example/auth/activity/%s";
                    } else {
                        URL = "https://api.healthsport.example/service/activity/%s";
                    }
                    // The id goes both into the path and into the query. For a guest and id "42",
                    // the result is the public path ending in `/42`, followed by
                    // `?activityId=42&uid=&token=`.
                    String url = String.format(URL, model.id)
                            + "?activityId=" + model.id + "&uid=" + uid + "&token=" + token;
                    HttpGet httpGet = new HttpGet(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(httpGet);
                    // The body is decoded as UTF-8 and the HTTP status is never checked, so any
                    // body that arrives is treated as success. Problems then surface only when the
                    // handler parses it.
                    String returnData = EntityUtils.toString(response.getEntity(), "UTF-8"); // 返回给我们的数据
                    if (returnData != null) {
                        msg.obj = returnData;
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
        thread.start();

    }

    /**
     * Must be called before the fragment's view is created. Both the detail fetch and every click
     * handler dereference this model.
     */
    public void setModel(ActivityModel model) {
        this.model = model;
    }

    /**
     * Assigned in `initView`, which runs before `showDetailData` starts its thread. `registration`
     * is only reached from a click after that, so both workers always find it set.
     */
    private Handler handler;

    /**
     * 报名加入活动
     */
    public void registration(final String registid) {
        // Reads `HdxmApplication.userModel` without a null check. `onClick` calls this only after
        // confirming a user is logged in, and that order must be kept.
        thread = new Thread() {
            Message msg = new Message();

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                // 获取个人信息
                String uid = HdxmApplication.userModel.uid;
                String token = HdxmApplication.userModel.token;

                // Sent as POST parameters through `HttpUtil.postParams`; the id also appears in
                // the path of the join URL.
                params.put("optype", "join");
                params.put("activityId", registid);
                params.put("uid", uid);
                params.put("token", token);
                try {
                    String registURL = String.format(
                            "http://api.healthsport.example/auth/activity/join/%s",
                            registid);
                    String returnData = HttpUtil.postParams(registURL, params);
                    // A non-null reply is posted as REGIST_SUCESS even when the server refuses the
                    // join. The handler then tells the two cases apart by the `isSuccess` field.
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

    /**
     * Fades an image in over 500 ms only the first time a given URI finishes loading through this
     * listener. Later loads of the same URI, such as after the view is recreated, appear without
     * animation. Completions with a null bitmap are ignored.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * The record of shown URIs is wrapped with `Collections.synchronizedList`, so each single
         * `contains` or `add` call is synchronized.
         */
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    imageView.setImageBitmap(loadedImage);
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
