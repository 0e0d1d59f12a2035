/*
 * Binds organizations to rows like the display-only organization list, adding a join button whose
 * icon and enabled state follow actionStatus. Tapping an enabled button sends a pre-join request
 * for that organization on a background thread. It switches the button to the no-add icon at once,
 * without waiting for the reply. The raw reply goes to the PromoteOrganizationFM handler with what
 * 99. setModels must be called before the list is drawn.
 */
package com.caltetro.healthsport.anymodules.organization.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.organization.fragment.PromoteOrganizationFM;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.util.BitmapHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 已废弃
@Deprecated
public class PrometeOrganizationAdapter extends BaseAdapter {
	private List<OrganizationModel> models;
	private Context context = HdxmApplication.getContext();
	private int flag;
	private PromoteOrganizationFM mainFM;

	public PrometeOrganizationAdapter(PromoteOrganizationFM mainFM) {
		super();
		this.mainFM = mainFM;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrganizationModel model = models.get(position);
		Holder holder;
		// Only a new row is inflated and has its child views cached in a Holder kept in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_promote_orgainzation, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_organization_name_tv);
			holder.activityView = (TextView) convertView
					.findViewById(R.id.item_promote_organization_activity_count);
			holder.memberView = (TextView) convertView
					.findViewById(R.id.item_promote_organization_member_count);
			holder.sloganView = (TextView) convertView
					.findViewById(R.id.item_slogan_organization_sport);
			holder.sportView = (TextView) convertView
					.findViewById(R.id.item_promote_organization_sport);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_orgainzation_image);
			holder.imageViewBtn = (ImageView) convertView
					.findViewById(R.id.item_organization_btn1);
			holder.btnLayout = (LinearLayout) convertView
					.findViewById(R.id.item_organization_btn);
			holder.flagLayout = (LinearLayout) convertView
					.findViewById(R.id.flag_linear);
			holder.imgauth = (ImageView) convertView
					.findViewById(R.id.imgAuthentication);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.nameView.setText(model.name);
		holder.activityView.setText(model.activityAmount + "次");
		holder.memberView.setText(model.memberAmount + "人");

		// 口号显示处理
		if (model.slogan == null || model.slogan.equals("null")) {
			// A real null and the literal text "null" are both shown as blank.
			holder.sloganView.setText("");
		} else {
			holder.sloganView.setText(model.slogan);
		}
		holder.sportView.setText(model.massClassify);
		// actionStatus "1" and "2" both disable the button with different icons; any other value
		// re-enables it with the join icon.
		if (model.actionStatus.equals("1")) {
			// actionStatus must be non-null, because equals is called on it.
			holder.imageViewBtn.setBackgroundResource(R.drawable.noadd_organization);
			holder.btnLayout.setEnabled(false);
		} else if (model.actionStatus.equals("2")) {
			holder.imageViewBtn
					.setBackgroundResource(R.drawable.icon_96_sqjryjr);
			holder.btnLayout.setEnabled(false);
		} else {
			holder.imageViewBtn.setBackgroundResource(R.drawable.add_organization);
			holder.btnLayout.setEnabled(true);
		}

		// 认证显示处理
		if (model.isOfficial == true) {
			// Both branches set an image, so a recycled row never keeps another organization's
			// badge.
			holder.imgauth.setImageResource(R.drawable.icon_authentication);
		} else {
			holder.imgauth.setImageResource(R.drawable.icon_unauthorized);
		}

		// The organization id is carried in the button's tag, and OnClick casts it back to String,
		// so model.id must be a String.
		holder.btnLayout.setTag(model.id);
		// A new listener instance is attached on every bind and replaces the previous one.
		holder.btnLayout.setOnClickListener(new OnClick());

		// Stores the row position in the view id, rewritten on each bind.
		convertView.setId(position);
		BitmapHelper.getBitmapUtils(context.getApplicationContext()).display(
				holder.imageView,
				"http://img.sportclub.example/" + model.logo);

		return convertView;
	}

	public void setModels(List<OrganizationModel> models) {
		this.models = models;
	}

	/**
	 * Holds the most recent request thread; each tap replaces it.
	 */
	public Thread Thread1;

	/**
	 * Sends a pre-join request for one organization off the UI thread; for example, org "12" gives
	 * .../auth/12/pre/join. On success the reply goes to the fragment's handler with what 99.
	 * Exceptions are only printed.
	 */
	private void getDataFromServer(final String messorgid) {
		Thread1 = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				String uid = HdxmApplication.userModel.uid;
				String token = HdxmApplication.userModel.token;
				params.put("uid", uid);
				params.put("token", token);
				String URL = "https://appsrv.sportclub.example/auth/%s/pre/join";
				URL = String.format(URL, messorgid);
				try {
					String returnData = HttpUtil.postParams(URL, params);
					msg.what = 99;
					msg.obj = returnData;
					mainFM.handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Thread1.start();
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// v is the button layout, whose tag getView set to the organization id.
			String orgid = (String) v.getTag();
			getDataFromServer(orgid);
			// The icon is found inside the tapped layout and switched at once, and the layout is
			// disabled. A disabled view gets no further clicks, so repeated taps before the reply
			// send no extra requests.
			ImageView imgv = (ImageView) v
					.findViewById(R.id.item_organization_btn1);
			imgv.setBackgroundResource(R.drawable.noadd_organization);
			v.setEnabled(false);
		}

	}

	/**
	 * A plain holder that getView fills in when a row is inflated.
	 */
	class Holder {
		public TextView nameView;
		public ImageView imageView;
		public TextView activityView;
		public TextView memberView;
		public TextView sportView;
		public TextView sloganView;
		public ImageView imageViewBtn;
		public LinearLayout btnLayout;
		public LinearLayout flagLayout;
		public ImageView imgauth;
	}

}
