/*
 * Binds a list of SportsModel test items to rows showing the item name, its weight as a percentage
 * and, when present, its score. Rows reuse views through a ViewHolder in the view tag;
 * SportsListAdapter creates one instance per batch row.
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
import com.caltetro.healthsport.model.SportsModel;

import java.text.NumberFormat;
import java.util.List;

public class PhysicalShowSportsAdapter extends BaseAdapter {

	private Context context;
	List<SportsModel> bodModels;
	private SportsModel model;
	private ViewHolder holder = null;

	public PhysicalShowSportsAdapter(List<SportsModel> bodModels) {
		this.bodModels = bodModels;
		this.context = HdxmApplication.getContext();
	}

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

	public View getView(int position, View converView, ViewGroup parent) {
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_sportshowlist, null);
			holder.nameTV = (TextView) converView.findViewById(R.id.name);
			holder.kslbweightTV = (TextView) converView
					.findViewById(R.id.kslbweight);
			holder.scoreTV = (TextView) converView.findViewById(R.id.score);
			holder.scorechoiceTV = (TextView) converView
					.findViewById(R.id.score_choice);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		model = bodModels.get(position);
		holder.nameTV.setText(model.name);
		// kslbweight is parsed as a fraction and formatted with the default locale's percent
		// format with no minimum decimals, so "0.3" shows as 30%; a null or non-numeric value
		// makes the parse throw.
		double percent = Double.valueOf(model.kslbweight);
		NumberFormat nt = NumberFormat.getPercentInstance();
		nt.setMinimumFractionDigits(0);
		holder.kslbweightTV.setText(nt.format(percent));
		// The last two characters of the score are cut off, so "85.0" shows as 85; a score shorter
		// than two characters would make subSequence throw. A null score hides both the score and
		// its label.
		if (null != model.score) {
			holder.scoreTV.setText(model.score.subSequence(0,
					model.score.length() - 2));
		} else {
			holder.scorechoiceTV.setVisibility(View.GONE);
			holder.scoreTV.setVisibility(View.GONE);
		}

		return converView;
	}

	class ViewHolder {
		TextView nameTV;
		TextView kslbweightTV;
		TextView scoreTV;
		TextView scorechoiceTV;
	}
}
