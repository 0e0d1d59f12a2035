/*
 * Supplies MessageModel rows to a list view, each row showing a title, the message text and an
 * image loaded in the background by Universal Image Loader. The constructor initialises the loader
 * singleton and builds one set of display options that every row uses. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, then passes the image URI to the loader with a
 * listener that fades in each URI only the first time it loads. setModels only swaps the backing
 * list, so the list view refreshes only after notifyDataSetChanged is called.
 */
package com.caltetro.healthsport.activitys.person.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.MessageModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<MessageModel> models;
	private Context context;
	private ViewHolder holder = null;
	private MessageModel model;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MessageAdapter(List<MessageModel> models) {
		this.models = models;
		context = HdxmApplication.getContext();
		// memoryCacheExtraOptions(60, 60) limits bitmaps kept in the memory cache to at most 60 by
		// 60 pixels.
		config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(60, 60).build();
		// The loader must be initialised before getView calls displayImage.
		ImageLoader.getInstance().init(config);
		// RGB_565 uses 2 bytes per pixel instead of 4. The head logo drawable is shown while
		// loading, for an empty URI and on failure. Images are cached in memory and on disk, EXIF
		// orientation is applied, and corners are rounded with a radius of 10.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_headlogo)
				.showImageForEmptyUri(R.drawable.icon_headlogo).showImageOnFail(R.drawable.icon_headlogo).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(10)).build();
	}

	public List<MessageModel> getModels() {
		return models;
	}

	public void setModels(List<MessageModel> models) {
		this.models = models;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return models != null && models.size() > 0 ? models.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list; a position outside the list still throws from
		// List.get.
		return models != null ? models.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when setModels reorders the data.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no recycled view, the row is inflated and its child views are cached in a
		// ViewHolder. A recycled view reuses the holder from its tag, which avoids repeating
		// findViewById on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder.titleTV = (TextView) convertView.findViewById(R.id.item_title_tv);
			holder.messageTV = (TextView) convertView.findViewById(R.id.item_message_tv);
			holder.messageImg = (ImageView) convertView.findViewById(R.id.item_message_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		model = models.get(position);
		holder.titleTV.setText(model.title);
		holder.messageTV.setText(model.message);
		// The loader shows the placeholder at once and sets the bitmap when loading ends, then
		// calls the listener.
		ImageLoader.getInstance().displayImage(model.messageImg, holder.messageImg, options, animateFirstListener);
		return convertView;
	}

	/**
	 * Holds the three child views of one row and is stored as that row view's tag.
	 */
	class ViewHolder {
		TextView titleTV;
		TextView messageTV;
		ImageView messageImg;
	}

	/**
	 * Fades in an image only the first time its URI finishes loading in this adapter. Later loads
	 * of the same URI keep the bitmap the displayer already set. The synchronized list tolerates
	 * access from more than one thread.
	 */
	public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains walks the linked list, so the cost grows with the number of distinct
				// URIs seen.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					imageView.setImageBitmap(loadedImage);
					// The fade-in lasts 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
