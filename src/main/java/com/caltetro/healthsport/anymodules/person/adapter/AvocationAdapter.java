package com.caltetro.healthsport.anymodules.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.SportslModel;

import java.util.List;

/**
 * Grid adapter for sport interests. Without user sports (the profile screens) every cell is shown
 * as one of the user's interests. With user sports (the interest picker) a cell is marked when its
 * sport is among them: the cell's id is the sport id and the text view's tag is 1 for a chosen
 * sport and 0 otherwise, which is what the picker reads on a click.
 */
public class AvocationAdapter extends BaseAdapter {

	private List<SportslModel> models;
	private List<SportslModel> userSports;
	private Context context = HdxmApplication.getContext();

	public void setModels(List<SportslModel> models) {
		this.models = models;
	}

	public void setUserSports(List<SportslModel> userSports) {
		this.userSports = userSports;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty grid, so the adapter can be attached before the sports
		// arrive.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the sport id, not the position.
		return models.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_avoctation, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SportslModel model = models.get(position);
		// The sport id goes on the cell so the click handler can read it from the clicked view; a
		// recycled cell gets it overwritten here.
		convertView.setId(model.id);
		holder.item.setText(model.name);
		// Every branch sets background, text colour, tag and selector visibility, because a
		// recycled cell still carries what its last position set.
		if (userSports == null) {
			holder.item.setBackgroundResource(R.drawable.red_item_bg);
			holder.item.setTextColor(context.getResources().getColor(R.color.title_background));
			holder.item.setTag(1);
			holder.seletor.setVisibility(View.GONE);
		} else if (isUserSport(model)) {
			holder.item.setBackgroundResource(R.drawable.check_red);
			holder.item.setTextColor(context.getResources().getColor(R.color.white));
			holder.item.setTag(1);
			holder.seletor.setVisibility(View.VISIBLE);
		} else {
			holder.item.setBackgroundResource(R.drawable.uncheck_white);
			holder.item.setTextColor(context.getResources().getColor(R.color.black));
			holder.item.setTag(0);
			holder.seletor.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Matched by id rather than by object, as the user sports and the grid come as separate lists.
	 */
	private boolean isUserSport(SportslModel model) {
		for (SportslModel sm : userSports) {
			if (sm.id == model.id) {
				return true;
			}
		}
		return false;
	}

	class Holder {
		TextView item;
		View seletor;

		public Holder(View itemview) {
			item = (TextView) itemview.findViewById(R.id.item_avoctaton_tv);
			seletor = itemview.findViewById(R.id.imgSeletor);
		}
	}

}
