/*
 * Pages through the shared selection list Bimp.tempSelectBitmap with one ImageView per item and a
 * "position/total" label. The page listener keeps that label current while swiping. Deleting
 * removes the current item from the same list that AlbumActivity reads, and it posts the list. The
 * pager is rebuilt after each delete, because its views are created from the list as it stood at
 * build time.
 */
package com.caltetro.healthsport.others.thirdview.photo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.adapter.ViewPagerAdapter;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.others.thirdview.photo.util.Bimp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 查看已选的图片（Bimp.tempSelectBitmap），从 Intent 的 "ID" 指定的那张开始；
 * “删除”把当前这张从已选列表移除并通过 EventBus 发出新列表，删完后返回
 */
public class GalleryActivity extends BaseActivity {

	private ViewPager pager;
	private TextView tvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		pager = (ViewPager) findViewById(R.id.gallery_pager);
		tvIndex = (TextView) findViewById(R.id.gallery_index);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After removal the same index points at the next image. When the last page is
				// removed the index is clamped, so deleting page 3 of 3 shows page 2 of 2.
				int current = pager.getCurrentItem();
				Bimp.tempSelectBitmap.remove(current);
				EventBus.getDefault().post(Bimp.tempSelectBitmap);
				if (Bimp.tempSelectBitmap.size() == 0) {
					finish();
				} else {
					showPages(Math.min(current, Bimp.tempSelectBitmap.size() - 1));
				}
			}
		});
		showPages(getIntent().getIntExtra("ID", 0));
	}

	/**
	 * Builds new views and a new adapter each time instead of updating the old ones. The label is
	 * set here directly rather than left to the page listener.
	 */
	private void showPages(int position) {
		ArrayList<View> views = new ArrayList<>();
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			ImageView imageView = new ImageView(this);
			BitmapHelper.getBitmapUtils(getApplicationContext()).display(imageView, Bimp.tempSelectBitmap.get(i).getImagePath());
			views.add(imageView);
		}
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		adapter.setData(views);
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
		showIndex(position);
	}

	/**
	 * Shows a one-based position. For example, position 0 of 4 items reads 1/4.
	 */
	private void showIndex(int position) {
		tvIndex.setText((position + 1) + "/" + Bimp.tempSelectBitmap.size());
	}
}
