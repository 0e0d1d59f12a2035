/*
 * Supplies the picture grid of an activity card, showing at most the first nine images of the
 * given list. getCount caps the cell count, and getView recycles rows through a ViewHolder tag,
 * building each image address from the model's smallUrl and loading it asynchronously through
 * BitmapHelper.
 */
package com.caltetro.healthsport.anymodules.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;

import java.util.List;

/**
 * 活动图片适配器
 */
public class ActivityPicGvAdapter extends BaseAdapter {
	private Context context;
	private ImageModel model;
	private ViewHolder holder = null;
	List<ImageModel> imgModels;
	private GridView gv;

	public ActivityPicGvAdapter(List<ImageModel> models, GridView gv) {
		imgModels = models;
		this.gv = gv;
		context = HdxmApplication.getContext();
	}

	@Override
	public int getCount() {
		// A null list counts as 0 cells and a list of 12 images as 9, so only the first nine are
		// ever requested by getView.
		int count = 0;
		if (imgModels != null) {
			if (imgModels.size() > 9) {
				count = 9;
			} else if (imgModels.size() > 0) {
				count = imgModels.size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return imgModels != null ? imgModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled; otherwise the cached holder is reused, so
		// each cell only refreshes its image.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_pic_list, null);
			holder.picImg = (ImageView) convertView.findViewById(R.id.item_activity_detail_pic_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 下载照片
		model = imgModels.get(position);
		final String picURL = "http://img.eventhub.example/" + model.smallUrl;
		BitmapHelper.getBitmapUtils(context.getApplicationContext()).display(holder.picImg, picURL);
		return convertView;
	}

	class ViewHolder {
		ImageView picImg;
		TextView comment;
	}

}
