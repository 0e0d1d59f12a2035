/*
 * Shows the basic details of one organization inside OrganizationDetailsActivity and lets the user
 * open a page for it, read its introduction, apply to join or leave. setModel must be called
 * before the view is created. onCreateView then builds the view once, wires clicks in initView,
 * and lets initData fill in the text and adapt the join button to actionStatus. Join and leave
 * requests run on background threads and report back through handler: 2 or 1 for a join result, 99
 * for a leave reply. A leave reply also passes the member count minus one to the activity.
 */
package com.caltetro.healthsport.activitys.organization.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.common.GenerationOrActiyity;
import com.caltetro.healthsport.activitys.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.activitys.organization.activity.OrganizationIntroductionActivity;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团 基本详情
 *
 */
public class BaseDetailOrganizationFM extends BaseFragment implements
        View.OnClickListener {
    /**
     * Inflated once and kept across onCreateView calls, so the fields below stay bound to the same
     * widgets.
     */
    private View view;
    private RelativeLayout erweimaView;
    private LinearLayout btnView;
    private TextView nameView, timeView, addressView, beianView;
    private OrganizationModel model;
    private OrganizationDetailsActivity mainActivity;
    private ImageView addView, img;
    private LinearLayout stateLL;
    private RelativeLayout communityintroductionRL;

    /** 成功 */
    private static final int LOADDATA_SUCESS = 2;

    /** 失败 */
    private static final int LOADDATA_FAIL = 1;

    /**
     * Created without a Looper, so it is bound to the looper of the thread that constructs the
     * fragment; the request threads post here so that widget and Toast updates run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADDATA_SUCESS:
                    try {
                        Toast.makeText(context, "申请成功", 200).show();
                        // After a successful join the icon changes and the button is disabled, so
                        // the join request cannot be sent twice.
                        addView.setBackgroundResource(R.drawable.icon_sqjr_yjr);
                        btnView.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LOADDATA_FAIL:
                    Toast.makeText(context, "申请失败", 200).show();
                    break;
                case 99:
                    try {
                        // msg.obj holds the raw leave reply; a reply that is not JSON or lacks
                        // isSuccess throws JSONException, which skips the count update below.
                        String json = (String) msg.obj;
                        JSONObject secchpwd = new JSONObject(json);
                        String isSuccess = secchpwd.getString("isSuccess");
                        if (isSuccess.equals("true")) {
                            Toast.makeText(context, "成功退出社团", 200).show();
                        } else {
                            Toast.makeText(context, "退出社团失败", 200).show();

                        }
                        // memberAmount is a numeric string: "12" becomes "11" and is passed to the
                        // activity's changeView.
                        mainActivity.changeView((Integer
                                .parseInt((model.memberAmount)) - 1) + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and initializes; initView must run before initData, because
        // initData uses the widgets and replaces a listener that initView sets.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_basedetail_organization, null);
            initView();
            initData();
        } else {
            // A cached view may still belong to the previous container, and a view can have only
            // one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        return view;
    }

    private void initData() {
        // The stateLL row and the name appear only for official organizations; for others nameView
        // keeps its layout text.
        if (model.isOfficial) {
            stateLL.setVisibility(View.VISIBLE);
            nameView.setText(model.name);
        } else {
            stateLL.setVisibility(View.GONE);
        }
        // A createTime of the literal text "null" leaves the layout's default time text in place.
        if (!model.createTime.equals("null")) {
            timeView.setText(model.createTime);
        }
        addressView.setText(model.schoolname);
        // "1" shows the icon_sqjr_ysq icon and disables the button, so no join request can be
        // sent.
        if (model.actionStatus.equals("1")) {
            addView.setBackgroundResource(R.drawable.icon_sqjr_ysq);
            btnView.setEnabled(false);
        }
        if (model.actionStatus.equals("2")) {
            addView.setBackgroundResource(R.drawable.icon_sqjr_yjr);
            // For "2" this replaces the listener set in initView, so a tap sends a leave request
            // for the current user instead of a join request.
            btnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    deleteDataFromServer(model.id,
                            HdxmApplication.userModel.uid);
                }

            });
        }

    }

    private void initView() {
        communityintroductionRL = (RelativeLayout) view
                .findViewById(R.id.communityintroduction_rl);
        img = (ImageView) view.findViewById(R.id.fm_basedetail_image);
        stateLL = (LinearLayout) view.findViewById(R.id.state_ll);
        nameView = (TextView) view.findViewById(R.id.fm_organization_basedetail_tv1);
        timeView = (TextView) view.findViewById(R.id.fm_organization_basedetail_tv2);
        addressView = (TextView) view.findViewById(R.id.fm_organization_basedetail_tv3);
        beianView = (TextView) view.findViewById(R.id.fm_organization_basedetail_tv4);
        btnView = (LinearLayout) view.findViewById(R.id.fm_organization_basedetail_btn);
        addView = (ImageView) view.findViewById(R.id.fm_organization_addView);
        erweimaView = (RelativeLayout) view.findViewById(R.id.fm_basedetail_erweima);
        btnView.setOnClickListener(this);
        erweimaView.setOnClickListener(this);
        communityintroductionRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initView reach this switch; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.fm_basedetail_erweima:
                String url = "http://appsrv.sportclub.example/module/massorg/%s";
                String URL = String.format(url, model.id);
                Intent hotIntent = new Intent(getActivity(),
                        GenerationOrActiyity.class);
                hotIntent.putExtra("url", URL);
                hotIntent.putExtra("organizationModel", model);
                startActivity(hotIntent);
                break;
            case R.id.communityintroduction_rl:
                Intent introduce = new Intent(getActivity(),
                        OrganizationIntroductionActivity.class);
                // The introduction screen receives only the profile text, not the model.
                introduce.putExtra("introduce", model.profile);
                startActivity(introduce);
                break;
            case R.id.fm_organization_basedetail_btn:
                addOrganizationToServer();
                break;
        }

    }

    /**
     * 退出社团
     * <p/>
     */
    private void deleteDataFromServer(String id, String delUserid) {
        final String messorgid = id;
        final String delUserid2 = delUserid;
        Thread Thread1 = new Thread() {
            Message msg = new Message();

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                if (HdxmApplication.userModel != null) {
                    params.put("uid", HdxmApplication.userModel.uid);
                    params.put("token", HdxmApplication.userModel.token);
                }
                String URL = "https://appsrv.sportclub.example/auth/%s/%s/%s/member";
                String URL2 = String.format(URL, messorgid, delUserid2,
                        "bow_out");
                try {
                    String returnData;
                    returnData = HttpUtil.postParams(URL2, params);
                    msg.what = 99;
                    msg.obj = returnData;
                    handler.sendMessage(msg);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };
        Thread1.start();

    }

    /**
     * Posts a join request for model.id with the current user's uid and token, which requires
     * HdxmApplication.userModel to be set, and reports only success or failure to handler.
     */
    private void addOrganizationToServer() {
        final String messorgid = model.id;
        Thread Thread1 = new Thread() {
            Message msg = new Message();

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                String uid = HdxmApplication.userModel.uid;
                String token = HdxmApplication.userModel.token;
                params.put("uid", uid);
                params.put("token", token);
                String URL = "https://appsrv.sportclub.example/auth/%s/pre/join";
                String URL2 = String.format(URL, messorgid);
                try {
                    String returnData;
                    returnData = HttpUtil.postParams(URL2, params);
                    jsonObject = new JSONObject(returnData);
                    // optString gives "" when isSuccess is absent, so only an explicit "true"
                    // counts as success (2); {"isSuccess":"false"} or a missing key yields 1.
                    msg.what = "true".equals(jsonObject.optString("isSuccess"))
                            ? LOADDATA_SUCESS : LOADDATA_FAIL;
                    msg.obj = returnData;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Network errors and unparsable replies also report failure, so the user
                    // always gets a toast.
                    msg.what = LOADDATA_FAIL;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        };
        Thread1.start();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be an OrganizationDetailsActivity, or this cast throws ClassCastException;
        // the leave reply in handler relies on mainActivity being set here.
        mainActivity = (OrganizationDetailsActivity) activity;
        super.onAttach(activity);
    }

    public void setModel(OrganizationModel model) {
        this.model = model;
    }

}
