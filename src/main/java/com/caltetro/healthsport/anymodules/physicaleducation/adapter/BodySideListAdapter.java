/*
 * Turns a list of PhysicalModel batches into rows, one per batch. Each row shows the batch name
 * followed by "成绩", a nested ListView of the batch's scores through PhysicalShowLvAdapter, and a
 * nested GridView of its body entries through PhysicalShowGvAdapter. Tapping the rank area opens
 * BodytestRankActivity with that batch's batch_id. Rows are inflated with the application context,
 * while the Activity passed in is used only to start the rank screen.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.physicaleducation.model.BodySideModel;
import com.caltetro.healthsport.anymodules.physicaleducation.model.PhysicalModel;
import com.caltetro.healthsport.anymodules.physicaleducation.pelesson.BodytestRankActivity;
import com.caltetro.healthsport.application.HdxmApplication;

import java.util.List;

public class BodySideListAdapter extends BaseAdapter {

	private List<PhysicalModel> sModels;
	private ViewHolder holder = null;
	private PhysicalModel model;
	private PhysicalShowLvAdapter phyadapter;
	private PhysicalShowGvAdapter phyadapter1;
	private List<BodySideModel> bodModels;
	private List<BodySideModel> bodModels1;
	private Context context;
	private Activity mActivity;

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up at the next
	 * redraw.
	 */
	public BodySideListAdapter(Activity activity, List<PhysicalModel> MyInfoModels) {
		sModels = MyInfoModels;
		context = HdxmApplication.getContext();
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (sModels != null && sModels.size() > 0) ? sModels.size() : 0;
	}
	
	public List<PhysicalModel> getsModels() {
		return sModels;
	}

	/**
	 * Only swaps the reference; nothing here notifies observers, so the list redraws only after
	 * notifyDataSetChanged or a new layout pass.
	 */
	public void setsModels(List<PhysicalModel> sModels) {
		this.sModels = sModels;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when there is no list; a position outside the list still throws from
		// List.get.
		return (sModels != null) ? sModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		model = sModels.get(position);
		// A fresh row is inflated only when no recycled view is offered; its holder is stored as
		// the view's tag so later binds skip findViewById.
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_bodysidelist, null);
			holder.batchnameTV = (TextView) converView.findViewById(R.id.batch_name);
			holder.physicalLV = (ListView) converView.findViewById(R.id.physica_list);
			holder.physicalGV = (GridView) converView.findViewById(R.id.physica_gv);
			holder.tvSex = (TextView)converView.findViewById(R.id.tvSex);
			holder.llRank = (LinearLayout) converView.findViewById(R.id.llTotalRank);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		holder.batchnameTV.setText(model.batch_name+"成绩");
		bodModels = model.scores;
		// A new child adapter is built on every bind, because a recycled row may have shown a
		// different batch.
		phyadapter = new PhysicalShowLvAdapter(bodModels);
		holder.physicalLV.setAdapter(phyadapter);
		holder.physicalLV.setTag(position);
		
		bodModels1 = model.body;
		phyadapter1 = new  PhysicalShowGvAdapter(bodModels1);
		holder.physicalGV.setAdapter(phyadapter1);
		holder.physicalGV.setTag(position);
		// The listener is replaced on each bind so a recycled row opens the batch it now shows.
		holder.llRank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,BodytestRankActivity.class);
				// The batch is read from sModels when the click happens, so after setsModels the
				// id comes from the new list at the same index.
				intent.putExtra("batch_id", sModels.get(position).batch_id);
				mActivity.startActivity(intent);
			}
		});
		return converView;
	}

	/**
	 * Holds the child views of one row layout and is reached through the row view's tag.
	 */
	class ViewHolder {
		TextView tvSex;
		TextView batchnameTV, rankTV, countTV, totalscoreTV, totallevelTV;
		LinearLayout llRank;
		ListView physicalLV;
		GridView physicalGV;
		
	}
}
