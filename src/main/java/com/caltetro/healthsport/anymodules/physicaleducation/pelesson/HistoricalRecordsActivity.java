/*
 * Hosts two pages in a ViewPager, physique test scores (BodySideFM) and sports scores (SportsFM),
 * under a pair of radio buttons, and keeps the pager and buttons in step. When the page changes,
 * the matching button is checked. When a button is clicked, the pager moves to the checked
 * button's page. The "num" intent extra picks the opening page, "0" or "1", and page 0 is used
 * when the extra is absent or anything else.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.pelesson;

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
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.common.FragmentListener;
import com.caltetro.healthsport.anymodules.event.detail.adapter.EventDetailPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 历届成绩
 * 
 */
public class HistoricalRecordsActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, FragmentListener {
	private EventDetailPageAdapter pageAdapter;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private RelativeLayout rlBack;// 返回按钮
	private Button backBtn;
	BodySideFM bodysideFM;
	SportsFM sportsFM;

	private RadioGroup physicalRG;

	private RadioButton bodysideRB;

	private RadioButton sportsRB;

	/**
	 * Fragment在fragments列表中的下标
	 */
	private String mCurrentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_historicalrecords);

		initView();
	}

	private void initView() {
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
		rlBack.setOnClickListener(this);
		physicalRG = (RadioGroup) findViewById(R.id.physical_rg);
		bodysideRB = (RadioButton) findViewById(R.id.physical_bodyside_rb);
		sportsRB = (RadioButton) findViewById(R.id.physica_sports_rb);
		bodysideRB.setOnClickListener(this);
		sportsRB.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.physica_viewpager);
		// 页卡内容
		fragments = new ArrayList<Fragment>();
        bodysideFM = new BodySideFM();
        sportsFM = new SportsFM();
		// The order of this list fixes the page indexes: 0 is BodySideFM and 1 is SportsFM, which
		// the radio handlers and onPageSelected hard-code.
		fragments.add(bodysideFM);
		fragments.add(sportsFM);

		pageAdapter = new EventDetailPageAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);

        // Checking the first button before reading the extra keeps button and page 0 matched by
        // default. A "1" then moves the pager, and onPageSelected checks the sports button.
        bodysideRB.setChecked(true);

        mCurrentFragment= getIntent().getStringExtra("num");
        if ("0".equals(mCurrentFragment)){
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
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps a checked button id to its page index.
		if (checkedId == bodysideRB.getId()) {
			viewPager.setCurrentItem(0);
		}
		if (checkedId == sportsRB.getId()) {
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
        // Stores the visible page as the current fragment before syncing the buttons. The cast
        // needs every page to be a BaseFragment, and both are.
        currentFM= (BaseFragment) pageAdapter.getItem(arg0);
		if (arg0 == 0) {
			bodysideRB.setChecked(true);
		}
		if (arg0 == 1) {
			sportsRB.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The back row calls finish(). Every click, including the back row's, then falls through
		// to the second switch, which moves the pager to the page of whichever button is checked.
		int index = v.getId();
		switch (index) {
		case R.id.rlBack:
			finish();
			break;

		}
		int checkId = physicalRG.getCheckedRadioButtonId();
		switch (checkId) {
		case R.id.physical_bodyside_rb:
			viewPager.setCurrentItem(0);
			break;
		case R.id.physica_sports_rb:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void changeRightViewState() {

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

}
