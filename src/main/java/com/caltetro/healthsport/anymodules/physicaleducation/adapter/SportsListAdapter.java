/*
 * Turns PhySportsModel batches into rows of item_sportslist. Each row shows the batch name, the
 * term, the total score in red at size 20, and a nested ListView. That list holds every
 * SportsModel from all of the batch's items, shown through PhysicalShowSportsAdapter.
 * ListViewUtil.setListViewHeightBasedOnChildren runs on the nested list after its adapter is
 * attached.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.adapter;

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
import com.caltetro.healthsport.anymodules.physicaleducation.model.PhySportsModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.SportsModel;
import com.caltetro.healthsport.common.util.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row shows one batch with its sports in a nested list.
 */
public class SportsListAdapter extends BaseAdapter {

	private List<PhySportsModel> sModels;
	private ViewHolder holder = null;
	private PhySportsModel model;
	private PhysicalShowSportsAdapter phyadapter; 
	private List<SportsModel> bodModels;

	private Context context;

	/**
	 * Keeps the caller's list by reference and inflates rows with the application context.
	 */
	public SportsListAdapter(List<PhySportsModel> MyInfoModels) {
		sModels = MyInfoModels;
		context = HdxmApplication.getContext();
	}

	@Override
	public int getCount() {
		// Zero rows when the list is null or empty.
		return (sModels != null && sModels.size() > 0) ? sModels.size() : 0;
	}
	
	public List<PhySportsModel> getsModels() {
		return sModels;
	}

	/**
	 * Replaces the reference without notifying observers.
	 */
	public void setsModels(List<PhySportsModel> sModels) {
		this.sModels = sModels;
	}

	@Override
	public Object getItem(int position) {
		return (sModels != null) ? sModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Color.RED is a packed ARGB int, not a color resource id.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_sportslist, null);
			holder.batchnameTV = (TextView) converView.findViewById(R.id.batch_name);
			holder.termTV = (TextView) converView.findViewById(R.id.physica_term);
			holder.sportsLV = (ListView) converView.findViewById(R.id.sports_list);
			holder.total_scoreTV = (TextView) converView.findViewById(R.id.physica_total_score);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		model = sModels.get(position);
		// A new flat list is built on each bind by joining each item's ksxms in order; items
		// holding 3 and 2 sports give 5 nested rows.
		bodModels = new ArrayList<SportsModel>();
		for (int i = 0; i < model.items.size(); i++) {
			bodModels.addAll(model.items.get(i).ksxms);
		}
		holder.batchnameTV.setText(model.batch_name);
		// Adding an empty string turns term into text, whatever its type.
		holder.termTV.setText(model.term+"");
		if (model.total_score != null) {
			// Cuts the last two characters, so "92.0" shows as "92".
			holder.total_scoreTV.setText(model.total_score.subSequence(0, model.total_score.length()-2));
			holder.total_scoreTV.setTextColor(Color.RED);
			holder.total_scoreTV.setTextSize(20);
		}else {
			// The text, color and size are set in both branches so a recycled row never keeps
			// settings from an earlier batch.
			holder.total_scoreTV.setText("未录入");
			holder.total_scoreTV.setTextColor(Color.RED);
			holder.total_scoreTV.setTextSize(20);
		}
		phyadapter = new PhysicalShowSportsAdapter(bodModels);
		holder.sportsLV.setAdapter(phyadapter);
		
		// Runs only after the new child adapter is set, so it works on the rows of the batch just
		// bound.
		ListViewUtil listUtil = new ListViewUtil();
		listUtil.setListViewHeightBasedOnChildren(holder.sportsLV);
		
		holder.sportsLV.setTag(position);
		
		return converView;
	}

	/**
	 * The four child views of one row, kept in the row's tag.
	 */
	class ViewHolder {
		TextView batchnameTV;
		TextView termTV;
		TextView total_scoreTV;
		ListView sportsLV;
	}
}
