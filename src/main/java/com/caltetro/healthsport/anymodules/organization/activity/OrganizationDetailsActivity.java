/*
 * Shows one organization's profile. The model passed in the launching intent fills the header, and
 * a sport fragment is placed in the shared container by default. Three tab layouts swap the sport,
 * member and detail fragments into that container, and each fragment is cached in a field and
 * reused on later taps. The join button posts the user's uid and token on a background thread, and
 * the result comes back through the handler, so the toast and the button change run on the UI
 * thread. View fields are looked up only in initView, so initListener and onClick depend on
 * initView having run first.
 */
package com.caltetro.healthsport.anymodules.organization.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.common.FragmentListener;
import com.caltetro.healthsport.anymodules.common.GenerationOrActiyity;
import com.caltetro.healthsport.anymodules.organization.fragment.BaseDetailOrganizationFM;
import com.caltetro.healthsport.anymodules.organization.fragment.MemberOrganizationFM;
import com.caltetro.healthsport.anymodules.organization.fragment.SportOrganizationFM;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.widget.RoundImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 组织详情
 *
 */
public class OrganizationDetailsActivity extends BaseActivity implements View.OnClickListener, FragmentListener {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private LinearLayout backBtnView;
    private ImageView eweima;//二维码

    private LinearLayout sportLayout;// 运动组织
    private LinearLayout memberLayout;// 成员组织
    private LinearLayout detailLayout;// 详情组织

    private TextView nameView;// 组织名称
    private TextView sloganTV;
    private TextView moneyView;// 钱
    private TextView tabView1;// 标签1
    private TextView tabView2;// 标签1数量
    private TextView tabView3;// 标签2
    private TextView tabView4;// 标签2数量
    private TextView tabView5;// 标签3

    private RoundImageView orgImageView;// 组织头像
    private TextView renzhengView;// 认证个数

    /**
     * Holds the last fragment placed into the detail container. It is set by initView and by each
     * tab case in onClick.
     */
    private BaseFragment currentFragment;

    private SportOrganizationFM sportOrganizationFM;
    private MemberOrganizationFM memberOrganizationFM;
    private BaseDetailOrganizationFM baseDetailOrganizationFM;

    private ImageView addOrgView;// 加入组织

    /**
     * Result codes sent by addOrganizationToServer. The handler switches on the literals 1 and 2,
     * so these values must stay the same as those cases.
     */
    private static final int LOADDATA_FAIL = 1;
    private static final int LOADDATA_SUCESS = 2;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to that
     * thread's looper. Messages sent from the join thread are therefore handled on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 申请失败
                    Toast.makeText(context, "申请失败", Toast.LENGTH_SHORT).show();
                    break;

                case 2: // 申请成功
                    // Any exception here is printed and dropped, so the handler keeps working even
                    // if a view update fails after the toast.
                    try {
                        Toast.makeText(context, "申请成功", Toast.LENGTH_SHORT).show();
                        // Showing the not-addable image and disabling the view blocks a second
                        // join from this screen. This matches the state initView sets for
                        // actionStatus "1".
                        addOrgView.setBackgroundResource(R.drawable.noadd_organization);
                        addOrgView.setEnabled(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 99:
                    // Message 99 rebuilds the header and reloads the sport fragment from the
                    // current organizationModel.
                    initView();
                    break;
            }
        }
    };

    private OrganizationModel organizationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initData, because initView looks up its views in
        // this layout.
        setContentView(R.layout.activity_organization_detail);
        initData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        // The header is filled only when the model extra is present; without it the views stay as
        // inflated.
        organizationModel = (OrganizationModel) intent.getSerializableExtra("organizationModel");
        if (organizationModel != null) {
            initView();
        }
        // The optional id extra is checked separately from the model, so both paths can run in one
        // launch.
        String id = intent.getStringExtra("id_choose");
        if (id != null) {
            getDataFromServer(id);
        }
    }

    /**
     * Registers this activity as the click handler for every button. Each of these fields is
     * assigned in initView, so this works only after a model was read and the views were looked
     * up.
     */
    private void initListener() {
        sportLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        backBtnView.setOnClickListener(this);
        addOrgView.setOnClickListener(this);
        eweima.setOnClickListener(this);
    }

    private void initView() {
        sloganTV = (TextView) findViewById(R.id.slogan_tv);
        sportLayout = (LinearLayout) findViewById(R.id.activity_organization_detail_linear1);
        memberLayout = (LinearLayout) findViewById(R.id.activity_organization_detail_linear2);
        detailLayout = (LinearLayout) findViewById(R.id.activity_organization_detail_linear3);
        backBtnView = (LinearLayout) findViewById(R.id.back_btn);
        tabView1 = (TextView) findViewById(R.id.tab1_1);
        tabView2 = (TextView) findViewById(R.id.tab1_2);
        tabView3 = (TextView) findViewById(R.id.tab2_1);
        tabView4 = (TextView) findViewById(R.id.tab2_2);
        tabView5 = (TextView) findViewById(R.id.tab3);
        nameView = (TextView) findViewById(R.id.name_tv);
        eweima = (ImageView) findViewById(R.id.activity_product_details_shopping);
        // Counts are shown in parentheses; for example, an activityAmount of 5 shows as "(5)".
        tabView2.setText("(" + organizationModel.activityAmount + ")");
        nameView.setText(organizationModel.name);
        tabView4.setText("(" + organizationModel.memberAmount + ")");
        // A null reference and the literal text "null" both leave the slogan empty.
        if (organizationModel.slogan != null && !organizationModel.slogan.equals("null")) {
            sloganTV.setText(organizationModel.slogan);
        } else {
            sloganTV.setText("");
        }
        moneyView = (TextView) findViewById(R.id.money_tv);
        orgImageView = (RoundImageView) findViewById(R.id.persion_iconimage_iv);
        // The logo value is appended as it is to the image base address and loaded into the round
        // image view.
        BitmapHelper.getBitmapUtils(getApplicationContext()).display(orgImageView,
                "http://img.sportapp.example/" + organizationModel.logo);
        addOrgView = (ImageView) findViewById(R.id.add_organization_iv);
        // actionStatus "1" shows the not-addable image and disables the join button, and "2" hides
        // the button. Any other value leaves it enabled with its layout image.
        if (organizationModel.actionStatus.equals("1")) {
            addOrgView.setBackgroundResource(R.drawable.noadd_organization);
            addOrgView.setEnabled(false);
        }
        if (organizationModel.actionStatus.equals("2")) {
            addOrgView.setBackgroundResource(R.drawable.ok_add_organization);
            addOrgView.setVisibility(View.GONE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The sport fragment is created once and then reused. Its model id is reset on every
        // initView call, so a rebuild through message 99 points it at the current organization.
        if (sportOrganizationFM == null) {
            sportOrganizationFM = new SportOrganizationFM();
        }
        sportOrganizationFM.setModelId(organizationModel.id);
        transaction.replace(R.id.activity_organization_detail_fragment,
                sportOrganizationFM);
        transaction.commit();
        currentFragment = sportOrganizationFM;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.back_btn:
                finish();
                break;
            case R.id.activity_product_details_shopping:
                // The organization id fills the %s placeholder. For example, an id of "42" gives a
                // path ending in module/massorg/42, which is opened in GenerationOrActiyity
                // through the "url" extra.
                String url = "http://appsrv.sportapp.example/"
                        + "module/massorg/%s";
                String URL = String.format(url, organizationModel.id);

                Intent hotIntent = new Intent(this, GenerationOrActiyity.class);
                hotIntent.putExtra("url", URL);
                startActivity(hotIntent);
                break;
            // 加入组织
            case R.id.add_organization_iv:
                addOrganizationToServer();
                break;

            case R.id.activity_organization_detail_linear1:// 运动组织
                // Each tab case marks its own layout with border_click and the other two with
                // border_noclick, and colours only its own labels red.
                sportLayout.setBackgroundResource(R.drawable.border_click);
                memberLayout.setBackgroundResource(R.drawable.border_noclick);
                detailLayout.setBackgroundResource(R.drawable.border_noclick);
                tabView1.setTextColor(getResources().getColor(R.color.red));
                tabView2.setTextColor(getResources().getColor(R.color.red));
                tabView3.setTextColor(getResources().getColor(R.color.gray));
                tabView4.setTextColor(getResources().getColor(R.color.gray));
                tabView5.setTextColor(getResources().getColor(R.color.gray));
                eweima.setVisibility(View.VISIBLE);
                // Unlike the other tabs, this one passes no model; the fragment keeps the id set
                // on it in initView.
                if (sportOrganizationFM == null) {
                    sportOrganizationFM = new SportOrganizationFM();
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.activity_organization_detail_fragment,
                        sportOrganizationFM);
                transaction.commit();
                currentFragment = sportOrganizationFM;
                break;
            case R.id.activity_organization_detail_linear2:// 成员组织
                memberLayout.setBackgroundResource(R.drawable.border_click);
                sportLayout.setBackgroundResource(R.drawable.border_noclick);
                detailLayout.setBackgroundResource(R.drawable.border_noclick);
                tabView1.setTextColor(getResources().getColor(R.color.gray));
                tabView2.setTextColor(getResources().getColor(R.color.gray));
                tabView3.setTextColor(getResources().getColor(R.color.red));
                tabView4.setTextColor(getResources().getColor(R.color.red));
                tabView5.setTextColor(getResources().getColor(R.color.gray));
                eweima.setVisibility(View.VISIBLE);
                if (memberOrganizationFM == null) {
                    memberOrganizationFM = new MemberOrganizationFM();
                }
                // The member fragment is given the whole model each time it is shown, not just the
                // id.
                memberOrganizationFM.setOrganizationModel(organizationModel);
                FragmentManager fragmentManager1 = getSupportFragmentManager();
                FragmentTransaction transaction1 = fragmentManager1
                        .beginTransaction();
                transaction1.replace(R.id.activity_organization_detail_fragment,
                        memberOrganizationFM);
                transaction1.commit();
                currentFragment = memberOrganizationFM;
                break;

            case R.id.activity_organization_detail_linear3:// 详情组织
                memberLayout.setBackgroundResource(R.drawable.border_noclick);
                sportLayout.setBackgroundResource(R.drawable.border_noclick);
                detailLayout.setBackgroundResource(R.drawable.border_click);
                tabView1.setTextColor(getResources().getColor(R.color.gray));
                tabView2.setTextColor(getResources().getColor(R.color.gray));
                tabView3.setTextColor(getResources().getColor(R.color.gray));
                tabView4.setTextColor(getResources().getColor(R.color.gray));
                tabView5.setTextColor(getResources().getColor(R.color.red));
                // The QR button is hidden only on the detail tab; the sport and member tabs show
                // it again.
                eweima.setVisibility(View.GONE);
                if (baseDetailOrganizationFM == null) {
                    baseDetailOrganizationFM = new BaseDetailOrganizationFM();
                }
                baseDetailOrganizationFM.setModel(organizationModel);
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                FragmentTransaction transaction2 = fragmentManager2
                        .beginTransaction();
                transaction2.replace(R.id.activity_organization_detail_fragment,
                        baseDetailOrganizationFM);
                transaction2.commit();
                currentFragment = baseDetailOrganizationFM;
            default:
                break;
        }
    }




    /**
     * 添加组织
     */
    private void addOrganizationToServer() {
        // Copied into a final local so the anonymous thread can read it.
        final String messorgid = organizationModel.id;
        Thread thread = new Thread() {
            // A new Message is created for each thread, so each join request reports through its
            // own message object.
            Message msg = new Message();

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject user = new JSONObject();
                // The credentials come from the application-wide user model, which must be set
                // before the join button is used.
                String uid = HdxmApplication.userModel.uid;
                String token = HdxmApplication.userModel.token;
                params.put("uid", uid);
                params.put("token", token);
                String URL = "https://appsrv.sportapp.example/" + "auth/%s/pre/join";
                // For example, an id of "42" gives the path auth/42/pre/join on the service host.
                String URL2 = String.format(URL, messorgid);
                String returnData;
                try {
                    returnData = HttpUtil.postParams(URL2, params);
                    // Success needs the response's isSuccess field to be the text "true"; any
                    // other value maps to LOADDATA_FAIL.
                    msg.what = new JSONObject(returnData).getString("isSuccess").equals("true") ? LOADDATA_SUCESS : LOADDATA_FAIL;
                    msg.obj = returnData;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = LOADDATA_FAIL;
                    e.printStackTrace();
                    handler.sendMessage(msg);
                }
            }
        };
        // Each tap starts its own thread and request. The button is disabled only after a success
        // reply reaches the handler.
        thread.start();
    }

    private void getDataFromServer(String id) {

    }


    @Override
    public void changeFragment(BaseFragment fragment, Bundle bundle) {

    }

    @Override
    public void skipFragment(BaseFragment fragment, Bundle bundle) {

    }

    @Override
    public void skipFragmentAndKillCurrentFM(BaseFragment fragment,
                                             Bundle bundle) {
    }

    @Override
    public void back() {
    }

    @Override
    public void changeRightViewState() {
    }

    /**
     * Updates the member count label in the same format initView uses; for example, "12" shows as
     * "(12)".
     */
    public void changeView(String number) {
        tabView4.setText("(" + number + ")");
    }

    /**
     * Returns the model read from the intent, or null if none was passed.
     */
    public OrganizationModel getModel() {
        return organizationModel;
    }
}
