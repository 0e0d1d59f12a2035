/*
 * Binds a display-only list of organizations. Each row shows the name, the activity and member
 * counts, the sport category, the slogan, an official or unofficial badge and a logo loaded from
 * an image host. setModels must be called before the list is drawn, because getCount reads the
 * list directly. No click handling is attached here; each row's view id is set to its position.
 */
package com.caltetro.healthsport.anymodules.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.util.BitmapHelper;

import java.util.List;

public class MyOrganizationAdapter extends BaseAdapter {
	private List<OrganizationModel> models;
	private Context context = HdxmApplication.getContext();
	private int flag;

	public MyOrganizationAdapter() {
		super();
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
		// Only a new row is inflated and has its child views looked up; a recycled row takes the
		// Holder stored in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_orgainzation, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_organization_name_tv);
			holder.activityView = (TextView) convertView
					.findViewById(R.id.item_promote_organization_activity_count);
			holder.memberView = (TextView) convertView
					.findViewById(R.id.item_promote_organization_member_count);
			holder.sportView = (TextView) convertView
					.findViewById(R.id.item_promote_organization_sport);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_orgainzation_image);
			holder.sloganView = (TextView) convertView
					.findViewById(R.id.item_slogan_organization_sport);
			holder.imgauth = (ImageView) convertView
					.findViewById(R.id.imgAuthentication);
			holder.flagView = (LinearLayout) convertView
					.findViewById(R.id.flag_linear);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.nameView.setText(model.name);
		// Each count is shown as the number followed by a unit character; for example,
		// activityAmount 4 shows as "4次".
		holder.activityView.setText(model.activityAmount + "次");
		holder.memberView.setText(model.memberAmount + "人");
		holder.sportView.setText(model.massClassify);

		// 口号处理
		if (model.slogan == null || model.slogan.equals("null")) {
			// A real null and the literal text "null" are treated alike and shown as blank.
			holder.sloganView.setText("");
		} else {
			holder.sloganView.setText(model.slogan);
		}

		// 认证显示处理
		if (model.isOfficial == true) {
			// Both branches set an image, so a recycled row never keeps the previous
			// organization's badge.
			holder.imgauth.setImageResource(R.drawable.icon_authentication);
		} else {
			holder.imgauth.setImageResource(R.drawable.icon_unauthorized);
		}

		// Stores the row position in the view id, rewritten on each bind as views are recycled.
		convertView.setId(position);
		// The logo path is appended to a fixed image host; a null logo puts the text "null" into
		// the URL.
		BitmapHelper.getBitmapUtils(context.getApplicationContext()).display(
				holder.imageView,
				"http://img.sportclub.example/" + model.logo);

		return convertView;
	}

	public void setModels(List<OrganizationModel> models) {
		this.models = models;
	}

	/**
	 * A plain holder whose fields getView fills in when a row is inflated.
	 */
	class Holder {
		public TextView nameView;
		public ImageView imageView;
		public TextView activityView;
		public TextView memberView;
		public TextView sportView;
		public TextView sloganView;
		public ImageView imgauth;
		public LinearLayout flagView;
	}

}
