/*
 * Two-tab history screen that hosts BodySideFM and SportsFM in a ViewPager, with a pair of radio
 * buttons as the tabs. Pager and buttons are kept in step both ways. onPageSelected checks the
 * button for the page, and a click on a button moves the pager to the checked one. The intent
 * extra "num" can pick the starting page. The FragmentListener callbacks have empty bodies.
 */
package com.caltetro.healthsport.activitys.physicaleducation.pelesson;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.common.FragmentListener;
import com.caltetro.healthsport.adapter.EventDetailPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:体测历史记录
 */
public class HistoricalRecordsActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, FragmentListener {

    private ViewPager viewPager;
    private RadioGroup physicalRG;
    private RadioButton bodysideRB,sportsRB;
    private EventDetailPageAdapter pageAdapter;
    /**
     * List order fixes the page indexes: 0 is BodySideFM and 1 is SportsFM. The radio mapping and
     * the "num" extra both rely on this order.
     */
    private List<Fragment> fragments;
    BodySideFM bodysideFM;
    SportsFM sportsFM;
    private String mCurrentFragment;
    private Button backBtn;
    private RelativeLayout rlBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_historicalrecords);
        initView();
    }

    private void initView() {
        rlBack=(RelativeLayout)findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        physicalRG=(RadioGroup)findViewById(R.id.physical_rg);
        bodysideRB=(RadioButton)findViewById(R.id.physical_bodyside_rb);
        sportsRB=(RadioButton)findViewById(R.id.physica_sports_rb);
        bodysideRB.setOnClickListener(this);
        sportsRB.setOnClickListener(this);
        viewPager=(ViewPager)findViewById(R.id.physica_viewpager);
        fragments=new ArrayList<>();
        bodysideFM=new BodySideFM();
        sportsFM=new SportsFM();
        fragments.add(bodysideFM);
        fragments.add(sportsFM);
        pageAdapter=new EventDetailPageAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        // The listener is set before the initial page is chosen from "num", so moving to page 1
        // below runs onPageSelected and checks sportsRB.
        viewPager.setOnPageChangeListener(this);
        bodysideRB.setChecked(true);
       // Only "0" or "1" changes the page. A missing extra or any other value leaves page 0, and
       // calling equals on the literal is fine with null.
       mCurrentFragment= getIntent().getStringExtra("num");
        //根据传入的 num 选择初始页
        if("0".equals(mCurrentFragment)){
            viewPager.setCurrentItem(0);
        }else if ("1".equals(mCurrentFragment)){
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void changeFragment(BaseFragment fragment, Bundle bundle) {

    }

    @Override
    public void onClick(View view) {
        // After the back check, every click also moves the pager to the checked radio button,
        // which is how a tab click turns the page.
        int id=view.getId();
        switch (id){
            case R.id.rlBack:
                finish();
                break;
        }
        int checkId=physicalRG.getCheckedRadioButtonId();
        switch (checkId) {
            case R.id.physical_bodyside_rb:
                viewPager.setCurrentItem(0);
                break;
            case R.id.physica_sports_rb:
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void skipFragment(BaseFragment fragment, Bundle bundle) {

    }

    @Override
    public void skipFragmentAndKillCurrentFM(BaseFragment fragment, Bundle bundle) {

    }

    @Override
    public void back() {

    }

    @Override
    public void changeRightViewState() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button id to its page index.
        if (checkedId == bodysideRB.getId()) {
            viewPager.setCurrentItem(0);
        }
        if (checkedId == sportsRB.getId()) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the shown fragment as the activity's current fragment, a field inherited from
        // BaseActivity.
        currentFM = (BaseFragment) pageAdapter.getItem(position);
        // Checking the matching button keeps the tabs in step when the user swipes between pages.
        if(position==0){
            bodysideRB.setChecked(true);
        }
        if(position==1){
            sportsRB.setChecked(true);
        }
    }

}
