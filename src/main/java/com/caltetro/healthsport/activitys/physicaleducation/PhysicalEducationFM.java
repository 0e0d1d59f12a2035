/*
 * Hosts the physical-education menu screen: a cached layout with four clickable panels that all
 * route through one click handler. The handler first requires a logged-in user, then a user bound
 * to a school, and only then opens the history or body-test screens or shows a coming-soon toast
 * for the other two panels.
 */
package com.caltetro.healthsport.activitys.physicaleducation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.login.BindingNumberActivity;
import com.caltetro.healthsport.activitys.login.LoginActivity;
import com.caltetro.healthsport.activitys.physicaleducation.guessbodytest.GuessBodyTestActivity;
import com.caltetro.healthsport.activitys.physicaleducation.pelesson.HistoricalRecordsActivity;
import com.caltetro.healthsport.application.HdxmApplication;

public class PhysicalEducationFM extends BaseFragment implements View.OnClickListener {

	private View contentView;
	private LinearLayout llGuessBodytest;
	private LinearLayout llGuessPE;
	private LinearLayout llTestOnline;
	private LinearLayout historicalrecordsLL;
	private String binduserid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and reused, so initView and its listener wiring run
		// only the first time the view is created.
		if (null == contentView) {
			contentView = inflater.inflate(
					R.layout.activity_physicaleducation, null);
			initView(contentView);
		}
		if (null != contentView.getParent()) {
			// 从旧的父布局中移除，避免重复添加
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		return contentView;
	}

	/**
	 * Each of the four panels registers this fragment as its listener; a panel id missing from the
	 * layout would make the setOnClickListener call throw.
	 */
	private void initView(View view) {
		historicalrecordsLL = (LinearLayout) view
				.findViewById(R.id.historicalrecords_ll);
		historicalrecordsLL.setOnClickListener(this);
		
		llGuessBodytest = (LinearLayout)view.findViewById(R.id.llGuessBodytest);
		llGuessBodytest.setOnClickListener(this);
		
		llGuessPE = (LinearLayout)view.findViewById(R.id.llGuessPE);
		llGuessPE.setOnClickListener(this);
		
		llTestOnline = (LinearLayout)view.findViewById(R.id.llOnlinetest);
		llTestOnline.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// With no user model, the login screen is started through the host activity with request
		// code 1111, so the result goes to the activity's onActivityResult rather than this
		// fragment's.
		if(HdxmApplication.userModel == null){
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			getActivity().startActivityForResult(intent, 1111);
		}else {
			// A logged-in user without a school binding is sent to the binding screen, and the
			// return keeps the panel's own action from running.
			if(!HdxmApplication.userModel.isBindSchool){
				getActivity().startActivity(new Intent(getActivity(),BindingNumberActivity.class));
				return;
			}
			switch (view.getId()) {
			case R.id.llOnlinetest:
				Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
				break;
			// 历史记录
			case R.id.historicalrecords_ll:
				Intent intent = new Intent(getActivity(),
						HistoricalRecordsActivity.class);
				startActivity(intent);
				break;

			case R.id.llGuessBodytest:
				startActivity(new Intent(getActivity(), GuessBodyTestActivity.class));
				break;
			case R.id.llGuessPE:
				Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
		}
	}
}
