/*
 * Binds a list of plain strings to rows of item_person_organization, one string in each row's text
 * view. The caller supplies the list through setModels. Rows are recycled through a Holder that is
 * stored as the row view's tag.
 */
package com.caltetro.healthsport.anymodules.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;

import java.util.List;

/**
 * List adapter for the names of the organizations the user leads (UserModel.masterMassorgs),
 * one name per row.
 */
public class PersonOrganizationAdapter extends BaseAdapter {
	/**
	 * Set only by setModels; getCount and getView read it directly, so setModels must be called
	 * before the list asks for rows.
	 */
	private List<String> models;
	/**
	 * The application context, not an activity context, is used to inflate every row.
	 */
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
		// The row id is just the position, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// A null parent means any layout parameters on the item layout's root are not applied
			// from the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_person_organization, null);
			holder = new Holder(convertView);
			// The holder is kept in the tag, so a recycled row skips findViewById and only gets
			// new text.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.nameView.setText(models.get(position));
		return convertView;
	}

	public void setModels(List<String> models) {
		// Only the reference is swapped, so the caller must call notifyDataSetChanged to redraw.
		this.models = models;
	}

	private static class Holder {
		public TextView nameView;

		Holder(View view) {
			nameView = (TextView) view.findViewById(R.id.item_person_organization_tv);
		}
	}

}
