/*
 * Hosts a two-page ViewPager with a matching pair of tab TextViews, plus a "more" area that opens
 * ApplyOrgActivity. The layout is inflated once and kept for reuse. Tapping a tab moves the pager.
 * Each page change restyles the tabs and records the shown fragment in currentFragment.
 */
package com.caltetro.healthsport.activitys.organization.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.organization.activity.ApplyOrgActivity;

import java.util.ArrayList;

/**
 * 机构
 * 
 * 
 */
@SuppressLint("InflateParams")
public class OrganizationFM extends BaseFragment implements View.OnClickListener {
	private View contentView;
	private TextView promoteTextView;
	private TextView myOrganizationTextView;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments=new ArrayList<>();
	private ArrayList<TextView> tabs=new ArrayList<>();
	// 机构促进的fragment
	private PromoteOrganizationFM promoteOrganizationFM;
	// 我的机构的fragment
	private MyOrganizationFM myFM;
	private ImageView searchView;
	// 当前的fragment
	private Fragment currentFragment;
	private RelativeLayout rlMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView and initListener run only on first inflation, so the fragments and tabs lists
		// are filled once even when the view is recreated.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.activity_organization, null);
			initView();
			initListener();
		}
		// The cached view may still be attached to a previous container, and Android rejects
		// adding a view that already has a parent.
		if(contentView.getParent()!=null){
			ViewGroup parent=(ViewGroup) contentView.getParent();
			parent.removeView(contentView);
		}
		return contentView;
	}


	private void initView() {
		rlMore = (RelativeLayout) contentView.findViewById(R.id.rlmore);
		rlMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), ApplyOrgActivity.class);
				startActivity(intent);
				
			}
		});
		viewPager=(ViewPager) contentView.findViewById(R.id.vpOrganization);
		promoteOrganizationFM = new PromoteOrganizationFM();
		myFM=new MyOrganizationFM();
		// The list order fixes page indices: 0 is the promote page and 1 is the "my" page, which
		// onClick and the tabs list depend on.
		fragments.add(promoteOrganizationFM);
		fragments.add(myFM);
		viewPager.setAdapter(new MyAdapter(getFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The page position is used directly as an index into tabs, which holds two
				// entries in the same order as fragments.
				changeview(arg0);
				currentFragment=fragments.get(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		promoteTextView = (TextView) contentView
				.findViewById(R.id.activity_organization_promote_tv);
		myOrganizationTextView = (TextView) contentView
				.findViewById(R.id.activity_organization_me_tv);
		tabs.add(promoteTextView);
		tabs.add(myOrganizationTextView);
		// changeview is not called here, so the tab backgrounds come from the layout until the
		// first page change.
		currentFragment=promoteOrganizationFM;
	}

	private void initListener() {
		promoteTextView.setOnClickListener(this);
		myOrganizationTextView.setOnClickListener(this);
	}

	/**
	 * Resets every tab, then highlights tab v; e.g. v=1 gives the promote tab border_noclick2 and
	 * the "my" tab border_click2.
	 */
	private void changeview(int v) {
		for(int i=0;i<tabs.size();i++){
			tabs.get(i).setBackgroundResource(R.drawable.border_noclick2);
		}
		tabs.get(v).setBackgroundResource(R.drawable.border_click2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_organization_promote_tv:
			// Only moves the pager if that page is not already current; the listener then updates
			// currentFragment and the tabs.
			if (currentFragment != promoteOrganizationFM) {
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.activity_organization_me_tv:
			if (currentFragment != myFM) {
				viewPager.setCurrentItem(1);
			}
			break;

		default:
			break;
		}

	}

	private class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances created in initView rather than new ones.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
}
