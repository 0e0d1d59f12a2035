/*
 * Full-screen image browser. It builds one ImageView per URL from the intent, pages them in a
 * ViewPager, and keeps the "n/total" label in step with the selected page. A tap on any image
 * closes the screen.
 */
package com.caltetro.healthsport.anymodules.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.adapter.ViewPagerAdapter;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：Intent 的 "img_models" 是图片列表（ImageModel 列表时显示 originUrl，
 * 也可以是字符串列表；图片服务器上的图片名补上图片服务器地址），"position" 是先显示的那一张；点图片返回
 */
public class ImageShowActivity extends BaseActivity {

	private TextView tvIndex;
	private List<String> urls = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		ViewPager vpImages = (ViewPager) findViewById(R.id.vpImages);
		tvIndex = (TextView) findViewById(R.id.tvIndex);

		// A missing extra leaves urls empty. Elements that are neither ImageModel nor String fail
		// the cast.
		List<?> models = (List<?>) getIntent().getSerializableExtra("img_models");
		if (models != null) {
			for (Object model : models) {
				// Names not starting with "http" (a test that also covers "https") get the image
				// host's base address prepended.
				String url = model instanceof ImageModel ? ((ImageModel) model).originUrl : (String) model;
				// 列表里多是图片服务器上的图片名
				urls.add(url.startsWith("http") ? url : "http://img.sportapp.example/" + url);
			}
		}
		ArrayList<View> views = new ArrayList<>();
		for (String url : urls) {
			ImageView imageView = new ImageView(this);
			BitmapHelper.getBitmapUtils(getApplicationContext()).display(imageView, url);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			views.add(imageView);
		}
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		adapter.setData(views);
		vpImages.setAdapter(adapter);
		vpImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Starts at the "position" extra, default 0. showIndex is called directly because
		// selecting the page already shown fires no onPageSelected.
		int position = getIntent().getIntExtra("position", 0);
		vpImages.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// The label is 1-based: position 2 of 7 images reads "3/7".
		tvIndex.setText((position + 1) + "/" + urls.size());
	}
}
