/*
 * Feeds a list view with message rows, each showing a title, a message text and an image that
 * BitmapHelper loads from the row model's messageImg value. The list is held by reference and can
 * be replaced through setModels. getCount and getView always read whichever list is current. Each
 * row view is inflated once and then reused through a holder stored in its tag.
 */
package com.caltetro.healthsport.anymodules.person.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.message.model.MessageModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.util.BitmapHelper;

import java.util.List;

public class MessageAdapter extends BaseAdapter{

	private List<MessageModel> models; 
	private Context context;
	/**
	 * Shared by all getView calls, and each call overwrites it with the holder of the row being
	 * bound, so it carries nothing from one row to the next.
	 */
	private ViewHolder holder = null;
	private MessageModel model;
	
	
	/**
	 * @return the models
	 */
	public List<MessageModel> getModels() {
		return models;
	}
	/**
	 * @param models the models to set
	 */
	public void setModels(List<MessageModel> models) {
		this.models = models;
	}
	public MessageAdapter(List<MessageModel> models) {
		this.models = models;
		context = HdxmApplication.getContext();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		if(models != null && models.size()>0){
			return models.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(models != null ){
			return models.get(position);
		}
		return null;
		
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a row only while the list order
		// is unchanged.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its three child views looked up once; storing the holder as
		// the tag lets a recycled row skip those lookups.
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated without a parent, so layout parameters on the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder.titleTV = (TextView)convertView.findViewById(R.id.item_title_tv);
			holder.messageTV = (TextView)convertView.findViewById(R.id.item_message_tv);
			holder.messageImg = (ImageView)convertView.findViewById(R.id.item_message_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		model = models.get(position);
		holder.titleTV.setText(model.title);
		holder.messageTV.setText(model.message);
		
		// 			显示图片
		BitmapHelper.getBitmapUtils(context.getApplicationContext()).display(holder.messageImg, model.messageImg);
		
		return convertView;
	}
	
	 /**
	  * Caches the child views of one inflated row.
	  */
	 class ViewHolder {
		 ImageView messageImg;
		 TextView messageTV;
		 TextView titleTV;
	}

}
