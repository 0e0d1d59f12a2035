/*
 * Shows a list of SportslModel entries as single-line rows with each entry's name, reusing row
 * views through a ViewHolder kept as the view tag.
 */
package com.caltetro.healthsport.activitys.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.SportslModel;

import java.util.List;

public class SportsListAdapter extends BaseAdapter {
	private ViewHolder holder = null;

	private SportslModel model;

	private Context context;

	private List<SportslModel> sModels;

	public List<SportslModel> getSchoolModels() {
		return sModels;
	}

	/**
	 * Only replaces the list; notifyDataSetChanged must follow for the list to redraw.
	 */
	public void setSchoolModels(List<SportslModel> sModels) {
		this.sModels = sModels;
	}

	public SportsListAdapter(List<SportslModel> sModels) {
		this.sModels = sModels;
		context = HdxmApplication.getContext();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn.
		return (sModels != null && sModels.size() > 0) ? sModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sModels != null ? sModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		// Only a null convertView gets a fresh inflate and holder; a recycled view supplies its
		// holder from the tag.
		if (converView == null) {
			holder = new ViewHolder();

			converView = LayoutInflater.from(context).inflate(
					R.layout.item_sportlist, null);

			holder.nameTV = (TextView) converView
					.findViewById(R.id.schoolname_tv_item);

			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// Each bind fetches the entry at this position and writes only its name.
		model = sModels.get(position);
		holder.nameTV.setText(model.name);
		return converView;
	}

	// 定义内部类ViewHolder
	class ViewHolder {
		TextView nameTV;
	}
}
