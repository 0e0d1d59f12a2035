package com.caltetro.healthsport.anymodules.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.MemberModel;
import com.caltetro.healthsport.common.util.BitmapHelper;

import java.util.List;

/**
 * List adapter for the council (master) members of an organization. The list is a plain ListView
 * and a master cannot be accepted, denied or removed, so the row is the bare member layout, not a
 * sliding row with action holders.
 */
public class Member_master_OrganizationAdapter extends BaseAdapter {
	/**
	 * Must be set through setMasterModels before the list asks for rows, since getCount reads its
	 * size directly.
	 */
	private List<MemberModel> models;
	private Context context = HdxmApplication.getContext();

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
		// The position doubles as the id, so ids do not stay the same once a new list is set.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_member_organization, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MemberModel model = models.get(position);
		holder.nameView.setText(model.name);
		// The council title ("masterTitle") takes the place of the school line of the other lists.
		holder.titleView.setText(model.masterTitle);
		// model.logo is taken as a path under the image host and appended as is.
		BitmapHelper.getBitmapUtils(context.getApplicationContext()).display(
				holder.imageView,
				"http://img.sportclub.example/" + model.logo);
		return convertView;
	}

	public void setMasterModels(List<MemberModel> models) {
		this.models = models;
	}

	/**
	 * Kept in the row's tag so a recycled row skips the findViewById lookups.
	 */
	private static class Holder {
		public TextView nameView;
		public TextView titleView;
		public ImageView imageView;

		Holder(View view) {
			imageView = (ImageView) view
					.findViewById(R.id.item_member_organization_image);
			nameView = (TextView) view
					.findViewById(R.id.item_member_organization_text1);
			titleView = (TextView) view
					.findViewById(R.id.item_member_organization_text2);
		}
	}

}
