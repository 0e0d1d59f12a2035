/*
 * Renders one body-test result row: init inflates the row layout into this LinearLayout and
 * prepares image options, then setdata fills icon, name and score from a BodyTestItem and makes
 * the row open BodyTestDetailActivity with that item. Icons load through the shared ImageLoader
 * singleton, and a per-row listener fades an image in only the first time its URI completes in
 * that row. setdata relies on the views and options that init prepares, and only the Context-only
 * constructor calls init.
 */
package com.caltetro.healthsport.activitys.physicaleducation.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.physicaleducation.guessbodytest.BodyTestDetailActivity;
import com.caltetro.healthsport.model.BodyTestItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BodyTestItemVM extends LinearLayout {
	/**
	 * These views belong to this instance; setdata writes into this row's own views.
	 */
	public ImageView icon;
	public TextView tvName;
	public TextView tvScore;
	private View rootview;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public BodyTestItemVM(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BodyTestItemVM(Context context) {
		super(context);
		init();
	}

	public BodyTestItemVM(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		// Keeps decoded bitmaps in the memory cache at no more than 30 by 30 pixels; the
		// configuration is applied to the process-wide ImageLoader singleton, not only to this
		// row.
		config = new ImageLoaderConfiguration.Builder(getContext())
				.memoryCacheExtraOptions(30, 30).build();
		ImageLoader.getInstance().init(config);

		// RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.icon_headlogo)
				.showImageForEmptyUri(R.drawable.icon_headlogo) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_headlogo) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true).build();
		// With this as root, the inflated views become children and this row itself is returned,
		// so rootview is the row and the lookups below search its children.
		rootview = LayoutInflater.from(getContext()).inflate(
				R.layout.item_body_test_list, this);
		icon = (ImageView) rootview.findViewById(R.id.icon);
		tvName = (TextView) rootview.findViewById(R.id.tvName);
		tvScore = (TextView) rootview.findViewById(R.id.tvScore);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	public void setdata(final BodyTestItem item) {
		ImageLoader.getInstance().displayImage(item.iconUrl + ".png", icon,
				options, animateFirstListener);
		tvName.setText(item.item_name);
		// This is the same status literal that BodyTestItem.parseJson uses to skip grade and
		// score. For any other status, a score of 85 prints as 85.0分 followed by a space and the
		// grade, because a double concatenates with a decimal.
		if (item.status.equals("未测试")) {
			tvScore.setText("未测试");
			tvScore.setTextColor(getResources().getColor(R.color.text_gray_light));
		} else {
			tvScore.setTextColor(getResources().getColor(R.color.title_background));
			tvScore.setText(item.score + "分 " + item.grade);
		}
		// Each call replaces the listener, so a reused row opens the item it was last bound to,
		// passed as a Serializable extra.
		rootview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置详情界面对应的参数
				Intent intent = new Intent();
				intent.putExtra("item", item);
				intent.setClass(getContext(), BodyTestDetailActivity.class);
				getContext().startActivity(intent);

			}
		});
	}

	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI in this row fades in over 500 ms; the URI
				// is then remembered in the synchronized list, so later loads of it skip this
				// step.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					imageView.setImageBitmap(loadedImage);
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
