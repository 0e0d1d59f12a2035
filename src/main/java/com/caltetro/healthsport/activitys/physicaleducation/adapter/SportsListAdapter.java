/*
 * Feeds a list of sports-test batches, one row per PhySportsModel, showing batch name, term and
 * total score above a nested ListView of every test item from all of the batch's item groups. Each
 * bind flattens the groups into one list, wraps it in a new PhysicalShowSportsAdapter and then
 * resizes the nested list to its children. Row views are recycled through a ViewHolder stored in
 * the view tag.
 */
package com.caltetro.healthsport.activitys.physicaleducation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.PhySportsModel;
import com.caltetro.healthsport.model.SportsModel;
import com.caltetro.healthsport.util.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SportsListAdapter extends BaseAdapter {

	private List<PhySportsModel> sModels;
	private Context context;
	private PhySportsModel model;
	private ViewHolder holder = null;
	private PhysicalShowSportsAdapter phyadapter;
	private List<SportsModel> bodModels;

	/**
	 * The constructor reads the first batch, so an empty list makes get(0) throw
	 * IndexOutOfBoundsException and a null list throws NullPointerException. It flattens that
	 * batch's item groups into bodModels in group order.
	 */
	public SportsListAdapter( List<PhySportsModel> sModels) {
		this.sModels = sModels;
		this.context = HdxmApplication.getContext();
		bodModels = new ArrayList<SportsModel>();
		model = sModels.get(0);
		int itemSize = model.items.size();
		for (int i = 0; i < itemSize; i++) {
			int ksxmsSize = model.items.get(i).ksxms.size();
			for (int j = 0; j < ksxmsSize; j++) {
				bodModels.add(model.items.get(i).ksxms.get(j));
			}
		}
	}

	public int getCount() {
		return (sModels != null && sModels.size() > 0) ? sModels.size() : 0;
	}

	public List<PhySportsModel> getsModels() {
		return sModels;
	}

	public void setsModels(List<PhySportsModel> sModels) {
		this.sModels = sModels;
	}

	public Object getItem(int position) {
		return sModels != null ? sModels.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View converView, ViewGroup parent) {
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_sportslist, null);
			holder.batchnameTV = (TextView) converView
					.findViewById(R.id.batch_name);
			holder.termTV = (TextView) converView.findViewById(R.id.physica_term);
			holder.sportsLV = (ListView) converView
					.findViewById(R.id.sports_list);
			holder.total_scoreTV = (TextView) converView
					.findViewById(R.id.physica_total_score);

			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		model = sModels.get(position);
		holder.batchnameTV.setText(model.batch_name);
		// Appending an empty string turns term into a String, so setText treats it as text even if
		// term is numeric, rather than as a resource id.
		holder.termTV.setText(model.term+"");
		// A total score loses its last two characters, so "92.0" shows as 92; with no total score
		// the row shows the not-entered text. Both cases set red and 20sp explicitly, which also
		// resets a recycled row.
		if (null != model.total_score) {
			holder.total_scoreTV.setText(model.total_score.subSequence(0,
					model.total_score.length() - 2));
			holder.total_scoreTV.setTextColor(Color.RED);
			holder.total_scoreTV.setTextSize(20f);
		} else {
			holder.total_scoreTV.setText("未录入");
			holder.total_scoreTV.setTextColor(Color.RED);
			holder.total_scoreTV.setTextSize(20f);
		}
		List<SportsModel> rowModels = new ArrayList<SportsModel>();
		for (int i = 0; i < model.items.size(); i++) {
			rowModels.addAll(model.items.get(i).ksxms);
		}
		phyadapter = new PhysicalShowSportsAdapter(rowModels);

		holder.sportsLV.setAdapter(phyadapter);
		ListViewUtil util = new ListViewUtil();
		util.setListViewHeightBasedOnChildren(holder.sportsLV);
		holder.sportsLV.setTag(position);
		return converView;
	}

	class ViewHolder {
		TextView batchnameTV;
		TextView termTV;
		ListView sportsLV;
		TextView total_scoreTV;
	}
}
