/*
 * Shows the user's profile page: name, sex, school and class text, a list of organizations, a grid
 * of interests, and entry points to phone binding, interest editing, a QR-code page and settings.
 * onCreateView inflates and wires the views once, and onResume refills them from
 * HdxmApplication.personUserModel and the static UserModel.interests each time the fragment comes
 * back. Tapping an interest starts AvocationActivity with request code 88, and onActivityResult
 * reads the updated list back when the result code is 66. The model field is shared by onResume,
 * setModel and the click handlers that pass it on.
 */
package com.caltetro.healthsport.anymodules.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.common.GenerationOrActiyity;
import com.caltetro.healthsport.anymodules.login.activity.BindingNumberActivity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.organization.adapter.PersonOrganizationAdapter;
import com.caltetro.healthsport.anymodules.person.activity.AvocationActivity;
import com.caltetro.healthsport.anymodules.person.activity.MySettingActivity;
import com.caltetro.healthsport.anymodules.person.adapter.AvocationAdapter;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.MyGridView;
import com.caltetro.healthsport.common.util.MyListView;

import java.util.List;

/**
 * 个人页面 ----基本详情
 */
public class MyBaseDetailFM extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept for the fragment's lifetime, so onCreateView can hand back the same view without
	 * inflating it again or wiring the listeners twice.
	 */
	private View view;
	private TextView nameView, sexView, schoolNameView, zhuanYeView;
	private PersonOrganizationAdapter organizationAdapter;
	private AvocationAdapter avocationAdapter;
	private MyListView listView;
	private MyGridView girdView;
	private RelativeLayout erWeiMaView;
	private RelativeLayout settingBtn;
	private UserModel model;
	private TextView choicemoreTV;
	private MainActivity mainActivity;
	private RelativeLayout choiceBindRL, choiceBindRL1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and kept across view recreation; on reuse it is detached
		// from any old parent first, since a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fm_mybasedetail, null);
			initView();
			initData();
			initListener();
		} else if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing is bound until personUserModel is set; once it is, every resume rebinds the
		// texts, so changes to that shared model show on return.
		if (HdxmApplication.personUserModel != null) {
			model = HdxmApplication.personUserModel;
			nameView.setText(model.name);
			sexView.setText(model.sex);
			schoolNameView.setText(model.schoolName);
			zhuanYeView.setText(model.currentAdclassName);
			// The organization adapter is created once and reused; a null or empty list leaves the
			// list view with whatever adapter it already has.
			if (model.masterMassorgs != null && model.masterMassorgs.size() > 0) {
				if (organizationAdapter == null)
					organizationAdapter = new PersonOrganizationAdapter();
				organizationAdapter.setModels(model.masterMassorgs);
				listView.setAdapter(organizationAdapter);
			}
			// Each resume gives the grid a new MyAdapter that reads UserModel.interests directly,
			// while avocationAdapter is handed the same list so onActivityResult can update it.
			if (UserModel.interests != null && UserModel.interests.size() > 0) {
				if (avocationAdapter == null)
					avocationAdapter = new AvocationAdapter();
				avocationAdapter.setModels(UserModel.interests);
				girdView.setAdapter(new MyAdapter());
			}

		}
	}

	private void initView() {
		choiceBindRL = (RelativeLayout) view.findViewById(R.id.choice_bind_rl);
		choiceBindRL1 = (RelativeLayout) view
				.findViewById(R.id.choice_bind_rl1);
		// A bind id that is null or the literal text "null" counts as unbound, and only then are
		// both bind rows shown and the first made to open BindingNumberActivity;
		// HdxmApplication.userModel must already be set here.
		String binduserid = HdxmApplication.userModel.binduserid;
		if (binduserid != null && !binduserid.equals("null")) {
			choiceBindRL.setVisibility(View.GONE);
			choiceBindRL1.setVisibility(View.GONE);
		} else {
			choiceBindRL.setVisibility(View.VISIBLE);
			choiceBindRL1.setVisibility(View.VISIBLE);
			choiceBindRL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent messageIntent = new Intent();
					messageIntent.setClass(context, BindingNumberActivity.class);
					startActivity(messageIntent);

				}
			});
		}
		listView = (MyListView) view.findViewById(R.id.fm_basedetail_lv);
		girdView = (MyGridView) view.findViewById(R.id.fm_mybasedetail_gv);
		nameView = (TextView) view.findViewById(R.id.fm_mybasedetail_tv2);
		sexView = (TextView) view.findViewById(R.id.fm_mybasedetail_tv3);
		schoolNameView = (TextView) view.findViewById(R.id.fm_mybasedetail_tv4);
		zhuanYeView = (TextView) view.findViewById(R.id.fm_mybasedetail_tv5);
		erWeiMaView = (RelativeLayout) view.findViewById(R.id.fm_basedetail_erweima);
		settingBtn = (RelativeLayout) view.findViewById(R.id.fm_basedetail_setting_btn);
		choicemoreTV = (TextView) view.findViewById(R.id.choice_more);
		// Started without a request code, so this path sends nothing back through
		// onActivityResult.
		choicemoreTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent messageIntent = new Intent();
				messageIntent.setClass(context, AvocationActivity.class);
				startActivity(messageIntent);

			}
		});
	}

	private void initData() {

	}

	private void initListener() {
		erWeiMaView.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		// Sends the current model and request code 88, which onActivityResult matches together
		// with result code 66.
		girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AvocationActivity.class);
				intent.putExtra("userModel", model);
				startActivityForResult(intent, 88);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With request 88 and result 66, the returned mySports list replaces UserModel.interests.
		// For example, a first edit that returns three sports while no avocationAdapter exists
		// creates one, sets it on the grid and returns.
		if (requestCode == 88 && resultCode == 66) {
			UserModel.interests = (List) data
					.getSerializableExtra("mySports");
			if (UserModel.interests != null && UserModel.interests.size() > 0
					&& avocationAdapter == null) {
				avocationAdapter = new AvocationAdapter();
				avocationAdapter.setModels(UserModel.interests);
				girdView.setAdapter(avocationAdapter);
				return;
			}
		}
		// Every other outcome, including a later edit once the adapter exists, pushes the current
		// static list into the existing adapter and refreshes it; with no adapter, nothing
		// happens.
		if (avocationAdapter != null) {
			avocationAdapter.setModels(UserModel.interests);
			avocationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// A fixed "1" is put into the template, and the result is passed to GenerationOrActiyity
		// as the url extra.
		case R.id.fm_basedetail_erweima:// 二维码
			String url = "http://appsrv.example/module/activity/%s";
			String URL = String.format(url, "1");
			Intent hotIntent = new Intent(getActivity(),
					GenerationOrActiyity.class);
			hotIntent.putExtra("url", URL);
			startActivity(hotIntent);
			break;
		case R.id.fm_basedetail_setting_btn:
			Intent intent = new Intent();
			intent.setClass(context, MySettingActivity.class);
			// Sends whatever model holds at click time, which is null if neither onResume nor
			// setModel has set it.
			intent.putExtra("userModel", model);
			startActivity(intent);
			break;
		}
	}
	

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(UserModel model) {
		// Replaced on the next onResume whenever personUserModel is non-null.
		this.model = model;
	}

	/**
	 * Reads the static UserModel.interests on every call, so the list must stay non-null while
	 * this adapter is attached; onResume checks this before attaching it.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return UserModel.interests.size();
		}

		@Override
		public Object getItem(int position) {
			return UserModel.interests.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_avoctation, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Background, text and color are set on every bind, reused rows included, so no row
			// keeps the look it had before.
			holder.item.setBackgroundResource(R.drawable.red_item_bg);
			holder.item.setText(UserModel.interests.get(position).name);
			holder.item.setTextColor(getResources().getColor(
					R.color.title_background));
			return convertView;
		}

		class Holder {

			TextView item;

			public Holder(View itemview) {
				item = (TextView) itemview.findViewById(R.id.item_avoctaton_tv);
			}

		}

	}

}
