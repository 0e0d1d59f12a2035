/*
 * Shows one activity as two swipeable pages, a detail fragment and a dynamic list fragment, under
 * a pair of radio buttons. initView reads the activity model and creator flag from the launching
 * Intent, sends a user who is not logged in to LoginActivity, then builds both fragments, hands
 * each the same ActivityModel and installs them in the ViewPager. Page changes update the checked
 * radio button, and radio clicks move the pager. Returning from the publish screen, or from any
 * activity started for a result, reloads the dynamic list.
 */
package com.caltetro.healthsport.activitys.event.detail;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.common.FragmentListener;
import com.caltetro.healthsport.activitys.login.LoginActivity;
import com.caltetro.healthsport.adapter.EventDetailPageAdapter;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.ActivityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>活动详情页面</h1>
 */
public class EventDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, FragmentListener {
    private RelativeLayout backBtn;

    private RelativeLayout rlPublishDynamic;    // 发布动态按钮

    private List<Fragment> fragments;
    private EventDetailPageAdapter pageAdapter;

    private RadioGroup myrepairRG;
    private RadioButton dynamicRB, detailRB;

    private ViewPager viewPager;

    // 标签默认显示
    private String mCurrentFragment;
    /**
     * Request code for PublishPicturesActivity; onActivityResult reloads on every result, whatever
     * the code.
     */
    private static final int PUBLISH_DYNAMIC = 1022;

    public ActivityModel activitymodel;        // 上一个页面传过来的活动实例

    /**
     * dynamicFM：活动动态列表的 Fragment
     * detailFM：活动详情的 Fragment
     */
    EventDynamicDetailFm detailFM;
    EventDetailDynamicListFM dynamicFM;
    /**
     * Static, so it is shared by every instance and overwritten by each initView;
     * EventDetailDynamicListFM reads it to decide whether its shake entry is shown.
     */
    public static boolean isCreator = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        initView();
    }

    private void initView() {
        Intent intent = this.getIntent();
        // Defaults to false when the launcher sets no iscreator extra.
        isCreator = intent.getBooleanExtra("iscreator", false);
        activitymodel = (ActivityModel) intent.getSerializableExtra("model");

        // 发布动态按钮
        rlPublishDynamic = (RelativeLayout) findViewById(R.id.rlPublishDynamic);
        // 判断当前用户是否处于登陆状态
        if (HdxmApplication.userModel != null) {
            // The publish button gets a listener only while a user is logged in.
            rlPublishDynamic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PublishPicturesActivity.class);// 编写动态
                    intent.putExtra("activityId", activitymodel.id);
                    startActivityForResult(intent, PUBLISH_DYNAMIC);
                }


            });
        } else {
            Toast.makeText(this, "您还没有登陆,请先登陆", Toast.LENGTH_SHORT).show();
            intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            // finish() only schedules closing, so the rest of initView still runs and builds the
            // pages.
            finish();
        }

        backBtn = (RelativeLayout) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        myrepairRG = (RadioGroup) findViewById(R.id.mycomplaint_rg);
        dynamicRB = (RadioButton) findViewById(R.id.event_dynamic_rb);
        detailRB = (RadioButton) findViewById(R.id.event_detail_rb);
        dynamicRB.setOnClickListener(this);
        detailRB.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.mycomplaint_viewpager);

        fragments = new ArrayList<Fragment>();

        dynamicFM = new EventDetailDynamicListFM();
        dynamicFM.setModel(activitymodel);
        detailFM = new EventDynamicDetailFm();
        detailFM.setModel(activitymodel);

        // Page 0 is the detail fragment and page 1 the dynamic list; every setCurrentItem and
        // onPageSelected index refers to this order.
        fragments.add(detailFM);
        fragments.add(dynamicFM);

        pageAdapter = new EventDetailPageAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);

        // 设置默认的标签页
        dynamicRB.setChecked(true);

        // 是否控制跳转
        mCurrentFragment = getIntent().getStringExtra("num");
        // The num extra picks the starting page: 0 or 1 selects that page, and any other value or
        // no extra leaves page 0.
        if ("0".equals(mCurrentFragment)) {
            viewPager.setCurrentItem(0);
        } else if ("1".equals(mCurrentFragment)) {
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }

        // Any click, the back button included, also moves the pager to the page of whichever radio
        // button is checked.
        int rid = myrepairRG.getCheckedRadioButtonId();
        switch (rid) {
            case R.id.event_dynamic_rb:
                viewPager.setCurrentItem(0);
                break;
            case R.id.event_detail_rb:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // The cast requires every page fragment to be a BaseFragment, or it throws
        // ClassCastException.
        currentFM = (BaseFragment) pageAdapter.getItem(index);
        if (index == 0) {
            dynamicRB.setChecked(true);
        }
        if (index == 1) {
            detailRB.setChecked(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Moves to the chosen page and swaps backgrounds so only the checked button carries the
        // border_click2 drawable.
        if (checkedId == dynamicRB.getId()) {
            viewPager.setCurrentItem(0);
            dynamicRB.setBackgroundResource(R.drawable.border_click2);
            detailRB.setBackgroundColor(getResources().getColor(R.color.title_background));
        }
        if (checkedId == detailRB.getId()) {
            viewPager.setCurrentItem(1);
            dynamicRB.setBackgroundColor(getResources().getColor(R.color.title_background));
            detailRB.setBackgroundResource(R.drawable.border_click2);
        }
    }

    @Override
    public void changeFragment(BaseFragment fragment, Bundle args) {

    }

    @Override
    public void skipFragment(BaseFragment fragment, Bundle args) {

    }

    @Override
    public void skipFragmentAndKillCurrentFM(BaseFragment fragment, Bundle args) {

    }

    @Override
    public void back() {

    }

    @Override
    public void changeRightViewState() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key, not only back, first closes the dynamic list's popup if it is open; that key is
        // then reported as not handled and never reaches the superclass.
        if (dynamicFM != null && dynamicFM.popupWindow != null && dynamicFM.popupWindow.isShowing()) {
            dynamicFM.popupWindow.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result, a cancelled publish included; dynamicFM is built in initView, so
        // it exists once onCreate has run.
        dynamicFM.showDynamicData();
    }
}
