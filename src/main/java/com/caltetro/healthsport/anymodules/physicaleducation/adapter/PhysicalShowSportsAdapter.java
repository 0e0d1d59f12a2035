/*
 * Binds SportsModel entries to item_sportshowlist rows. Each row shows the name, the kslbweight
 * value as a whole percentage, and the score with its last two characters cut off. A null score
 * hides the score view and the view beside it. SportsListAdapter builds one per batch row from the
 * ksxms of all that batch's items.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.SportsModel;

import java.text.NumberFormat;
import java.util.List;

public class PhysicalShowSportsAdapter extends BaseAdapter {

	private ViewHolder holder = null;
	private SportsModel model;
	List<SportsModel> bodModels;
	private Context context;

	/**
	 * Stores the list as given and uses the application context for inflation.
	 */
	public PhysicalShowSportsAdapter(List<SportsModel> bodModels) {
		this.bodModels = bodModels;
		context = HdxmApplication.getContext();
	}

	@Override
	public int getCount() {
		return (bodModels != null && bodModels.size() > 0) ? bodModels.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return (bodModels != null) ? bodModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Inflation and lookups happen only for new rows; recycled rows bring their holder as a
		// tag.
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_sportshowlist, null);
			holder.nameTV = (TextView) converView.findViewById(R.id.name);
			holder.kslbweightTV = (TextView) converView.findViewById(R.id.kslbweight);
			holder.scoreTV = (TextView) converView.findViewById(R.id.score);
			holder.scorechoiceTV = (TextView) converView.findViewById(R.id.score_choice);
			
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		model = bodModels.get(position);
		holder.nameTV.setText(model.name);
		// NumberFormat's percent instance scales by 100, so 0.3 prints as 30%, with separators and
		// sign placement following the default locale.
		double percent = Double.valueOf(model.kslbweight);
		NumberFormat nt = NumberFormat.getPercentInstance();
        nt.setMinimumFractionDigits(0);//保留到小数点后几位
		holder.kslbweightTV.setText(nt.format(percent));
		// Both branches set visibility explicitly, since a recycled row may still have the state
		// of the entry it showed before.
		if (model.score != null) {
			holder.scorechoiceTV.setVisibility(View.VISIBLE);
			holder.scoreTV.setVisibility(View.VISIBLE);
			// Drops the last two characters, so "85.0" becomes "85"; the score must be at least
			// two characters long.
			holder.scoreTV.setText(model.score.subSequence(0, model.score.length()-2));
		}else {
			holder.scorechoiceTV.setVisibility(View.GONE);
			holder.scoreTV.setVisibility(View.GONE);
		}
		return converView;
	}

	/**
	 * The four text views of one row, stored as the row's tag.
	 */
	class ViewHolder {
		TextView nameTV, kslbweightTV, scoreTV, scorechoiceTV;

	}
}
