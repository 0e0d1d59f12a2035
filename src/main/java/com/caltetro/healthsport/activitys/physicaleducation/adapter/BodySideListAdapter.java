/*
 * Feeds a list of test batches, one row per PhysicalModel. Each row shows the batch name, a nested
 * ListView of its scores and a nested GridView of its body items, through fresh
 * PhysicalShowLvAdapter and PhysicalShowGvAdapter instances. Row views are recycled through a
 * ViewHolder kept in the view's tag, and a tap on a row's rank panel opens the rank screen for
 * that row's batch id.
 */
package com.caltetro.healthsport.activitys.physicaleducation.adapter;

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
import com.caltetro.healthsport.activitys.physicaleducation.pelesson.BodytestRankActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.BodySideModel;
import com.caltetro.healthsport.model.PhysicalModel;

import java.util.List;

/**
 * 类说明 体侧适配器
 * 
 */
public class BodySideListAdapter extends BaseAdapter {

	private List<BodySideModel> bodModels;
	private List<BodySideModel> bodModels1;
	private PhysicalModel model;
	private List<PhysicalModel> sModels;
	private Context context;
	private ViewHolder holder = null;
	private PhysicalShowLvAdapter phyadapter;
	private PhysicalShowGvAdapter phyadapter1;
	private Activity mActivity;

	/**
	 * The application context is used for inflating rows, while the activity is kept for starting
	 * screens, since starting an activity from a non-activity context needs the new-task flag.
	 */
	public BodySideListAdapter(Activity mActivity, List<PhysicalModel> sModels) {
		this.sModels = sModels;
		this.context = HdxmApplication.getContext();
		this.mActivity = mActivity;

	}

	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return (sModels != null && sModels.size() > 0) ? sModels.size() : 0;
	}

	public List<PhysicalModel> getsModels() {
		return sModels;
	}

	public void setsModels(List<PhysicalModel> sModels) {
		this.sModels = sModels;
	}

	public Object getItem(int position) {
		return sModels != null ? sModels.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View converView, ViewGroup parent) {
		// getView reads the list directly, so it relies on getCount having returned a non-zero
		// size for a non-null list.
		model = sModels.get(position);
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_bodysidelist, null);
			holder.batchnameTV = (TextView) converView
					.findViewById(R.id.batch_name);
			holder.physicalLV = (ListView) converView
					.findViewById(R.id.physica_list);
			holder.physicalGV = (GridView) converView
					.findViewById(R.id.physica_gv);
			holder.tvSex = (TextView) converView.findViewById(R.id.tvSex);
			holder.llRank = (LinearLayout) converView
					.findViewById(R.id.llTotalRank);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		holder.batchnameTV.setText(model.batch_name);
		bodModels = model.scores;
		// A new child adapter is built on every bind, so a recycled row always shows the scores of
		// its current position.
		phyadapter = new PhysicalShowLvAdapter(bodModels);
		holder.physicalLV.setAdapter(phyadapter);
		holder.physicalLV.setTag(position);
		
		
		bodModels1 = model.body;
		phyadapter1 = new PhysicalShowGvAdapter(bodModels1);
		holder.physicalGV.setAdapter(phyadapter1);
		holder.physicalGV.setTag(position);
		
		// The model field is overwritten on every getView call, so the listener captures this
		// final copy to keep the batch id of the row it was bound to.
		final PhysicalModel itemModel = model;
		holder.llRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, BodytestRankActivity.class);
				intent.putExtra("batch_id", itemModel.batch_id);
				mActivity.startActivity(intent);
			}
		});
		return converView;
	}

	class ViewHolder {
		TextView batchnameTV;
		TextView termTV;
		TextView countTV;
		TextView rankTV;
		TextView tvSex;
		GridView physicalGV;
		ListView physicalLV;
		TextView totallevelTV;
		TextView totalscoreTV;
		LinearLayout llRank;
	}
}
