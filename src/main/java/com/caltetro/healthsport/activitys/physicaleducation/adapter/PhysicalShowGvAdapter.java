/*
 * Binds a list of BodySideModel entries to grid cells, writing each entry's score, item, unit,
 * level and raw score into five text views. Cells are inflated once, their views are cached in a
 * ViewHolder stored as the view tag, and the cells are refilled on reuse.
 */
package com.caltetro.healthsport.activitys.physicaleducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.BodySideModel;

import java.util.List;

public class PhysicalShowGvAdapter extends BaseAdapter {

	private Context context;
	List<BodySideModel> bodModels;
	private BodySideModel model;
	private ViewHolder holder = null;

	public PhysicalShowGvAdapter(List<BodySideModel> bodModels) {
		this.bodModels = bodModels;
		this.context = HdxmApplication.getContext();
	}

	/**
	 * A null list gives zero cells, so getView is not called and its direct get is not reached.
	 */
	public int getCount() {
		return (bodModels != null && bodModels.size() > 0) ? bodModels.size()
				: 0;
	}

	public Object getItem(int position) {
		return bodModels != null ? bodModels.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the inflation and lookups sit inside the null check; the five setText calls run for new
	 * and recycled cells alike, so no values from an earlier position remain.
	 */
	public View getView(int position, View converView, ViewGroup parent) {
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_bodysideshowgv, null);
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
		model = bodModels.get(position);
		holder.scoreTV.setText(model.score);
		holder.itemTV.setText(model.item);
		holder.unitTV.setText(model.unit);
		holder.levelTV.setText(model.level);
		holder.raw_scoreTV.setText(model.raw_score);
		return converView;
	}

	class ViewHolder {
		TextView scoreTV;
		TextView itemTV;
		TextView unitTV;
		TextView levelTV;
		TextView raw_scoreTV;
	}
}
