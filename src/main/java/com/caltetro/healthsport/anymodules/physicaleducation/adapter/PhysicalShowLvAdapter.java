/*
 * Binds BodySideModel entries to item_bodysideshowlist rows. Each row shows score, item, unit,
 * level and raw score. BodySideListAdapter creates one for each batch row from its scores list and
 * attaches it to that row's ListView.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.physicaleducation.model.BodySideModel;
import com.caltetro.healthsport.application.HdxmApplication;

import java.util.List;

public class PhysicalShowLvAdapter extends BaseAdapter {

	private ViewHolder holder = null;
	private BodySideModel model;
	List<BodySideModel> bodModels;
	private Context context;

	/**
	 * Holds the caller's list, not a copy, and inflates with the application context.
	 */
	public PhysicalShowLvAdapter(List<BodySideModel> bodModels) {
		this.bodModels = bodModels;
		context = HdxmApplication.getContext();
	}

	@Override
	public int getCount() {
		// Both a missing and an empty list count as zero rows.
		return (bodModels != null && bodModels.size() > 0) ? bodModels.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Yields null when the list is absent; positions past the end throw.
		return (bodModels != null) ? bodModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Recycled rows reuse the holder kept in their tag; only new rows are inflated and looked
		// up.
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_bodysideshowlist, null);
			holder.scoreTV = (TextView) converView.findViewById(R.id.score);
			holder.itemTV = (TextView) converView.findViewById(R.id.item);
			holder.unitTV = (TextView) converView.findViewById(R.id.unit);
			holder.levelTV = (TextView) converView.findViewById(R.id.level);
			holder.raw_scoreTV = (TextView) converView
					.findViewById(R.id.raw_score);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// Every text view is set on each bind, so reused rows show only the current entry.
		model = bodModels.get(position);
		holder.scoreTV.setText(model.score);
		holder.itemTV.setText(model.item);
		holder.unitTV.setText(model.unit);
		holder.levelTV.setText(model.level);
		holder.raw_scoreTV.setText(model.raw_score);
		return converView;
	}

	/**
	 * The five text views of one row, kept as the row's tag.
	 */
	class ViewHolder {
		TextView scoreTV, itemTV, unitTV, levelTV, raw_scoreTV;

	}
}
