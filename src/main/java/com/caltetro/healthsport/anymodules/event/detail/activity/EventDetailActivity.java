/*
 * Shows one event on two pages of a ViewPager, with the event passed in through the "model" extra
 * and a two-button RadioGroup acting as tabs. The tabs and the pager keep each other in sync: a
 * click moves the pager, and a page change checks the matching button. When the activity finishes,
 * the event model goes back to the caller as the result, and on destroy it is posted on the
 * default EventBus. Opening the screen with no logged-in user sends the user to NewLoginActivity.
 */
package com.caltetro.healthsport.anymodules.event.detail.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.common.FragmentListener;
import com.caltetro.healthsport.anymodules.event.detail.adapter.EventDetailPageAdapter;
import com.caltetro.healthsport.anymodules.event.detail.fragment.EventDetailFragment;
import com.caltetro.healthsport.anymodules.event.detail.fragment.EventDynamicListFragment;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.others.thirdview.photo.util.Bimp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EventDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, FragmentListener {
    private ViewPager viewPager;// 用来放置界面切换
    private List<Fragment> fragments;
    private RadioGroup myrepairRG;
    private RadioButton dynamicRB, detailRB;
    private String mCurrentFragment;

    private RelativeLayout rlBack, rlPublishDynamic;// 返回按钮

    private EventDetailPageAdapter pageAdapter;
    private EventDetailFragment detailFM;
    private EventDynamicListFragment dynamicListFragment;

    public ActivityModelV2 activitymodel;
    final private static int PUBLISH_DYNAMIC = 1022;
    /**
     * Static, so all instances share it; each initView overwrites it from the "iscreator" extra,
     * which defaults to false.
     */
    public static boolean isCreator = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        isCreator = intent.getBooleanExtra("iscreator", false);
        activitymodel = (ActivityModelV2) intent.getSerializableExtra("model");

        rlPublishDynamic = (RelativeLayout) findViewById(R.id.rlPublishDynamic);
        // On the logged-out branch, finish() runs but initView keeps going and still builds the
        // pager. Through the overridden finish, that also sets the result.
        if (HdxmApplication.userModel != null) {
            rlPublishDynamic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            Toast.makeText(EventDetailActivity.this, "您还没有登陆,请先登陆", Toast.LENGTH_SHORT).show();
            Intent in = new Intent();
            in.setClass(EventDetailActivity.this, NewLoginActivity.class);
            startActivity(in);
            finish();
        }

        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);

        myrepairRG = (RadioGroup) findViewById(R.id.mycomplaint_rg);
        dynamicRB = (RadioButton) findViewById(R.id.event_dynamic_rb);
        detailRB = (RadioButton) findViewById(R.id.event_detail_rb);
        dynamicRB.setOnClickListener(this);
        detailRB.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.mycomplaint_viewpager);
        fragments = new ArrayList<>();
        // The list order fixes the page indexes: page 0 is the EventDetailFragment and page 1 is
        // the EventDynamicListFragment. Every index in this class relies on that order.
        detailFM = EventDetailFragment.newInstance(activitymodel);
        fragments.add(detailFM);
        dynamicListFragment = EventDynamicListFragment.newInstance(activitymodel);
        fragments.add(dynamicListFragment);
        pageAdapter = new EventDetailPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        dynamicRB.setChecked(true);
        mCurrentFragment = getIntent().getStringExtra("num");
        if ("0".equals(mCurrentFragment)) {
            viewPager.setCurrentItem(0);
        } else if ("1".equals(mCurrentFragment)) {
            viewPager.setCurrentItem(1);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
            default:
                break;
        }

        // This runs after every click, including rlBack. It reads whichever button the group now
        // has checked and moves the pager to match it: dynamicRB goes to page 0 and detailRB to
        // page 1. No other shown code moves the pager on a tab click.
        int checkRadioButtonId = myrepairRG.getCheckedRadioButtonId();
        switch (checkRadioButtonId) {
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
    public void onPageSelected(int arg0) {
        // currentFM is set to the adapter's fragment for the new position.
        currentFM = pageAdapter.getItem(arg0);

        // Mirrors the page on the buttons: page 0 checks dynamicRB and page 1 checks detailRB. Any
        // other index changes nothing.
        if (arg0 == 0) {
            dynamicRB.setChecked(true);
        }

        if (arg0 == 1) {
            detailRB.setChecked(true);
        }


    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The checked button gets the border_click2 drawable and the other gets the plain
        // title_background color. Both are set each time, so only one button ever looks selected.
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
    public void changeFragment(BaseFragment arg0, Bundle arg1) {

    }

    @Override
    public void back() {

    }

    @Override
    public void changeRightViewState() {

    }

    @Override
    public void finish() {
        // A result code of -1 equals Activity.RESULT_OK. The caller gets back the same
        // activitymodel reference under "model", after any changes made while this screen was
        // open.
        Intent intent = new Intent();
        intent.putExtra("model", activitymodel);
        this.setResult(-1, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp.max and Bimp.tempSelectBitmap are static, shared photo-selection state. Resetting
        // them here means the next screen that uses them starts with nothing selected.
        Bimp.max = 0;
        Bimp.tempSelectBitmap.clear();
        // Subscribers on the default EventBus that take ActivityModelV2 receive the model. This
        // also happens when it is null because no "model" extra was given.
        EventBus.getDefault().post(activitymodel);
    }

    @Override
    public void skipFragment(BaseFragment arg0, Bundle arg1) {

    }

    @Override
    public void skipFragmentAndKillCurrentFM(BaseFragment arg0, Bundle arg1) {

    }
}
