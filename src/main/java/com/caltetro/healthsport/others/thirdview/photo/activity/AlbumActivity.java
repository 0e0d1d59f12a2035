/*
 * Selection state lives in the static list Bimp.tempSelectBitmap, shared with GalleryActivity and
 * with whoever receives the EventBus post. This screen only reads and edits that list, and matches
 * items by file path rather than by object. A selection made elsewhere therefore shows as checked
 * here, as long as the paths are equal. Both the grid check marks and the button counters are
 * redrawn from the list after every change and on every resume.
 */
package com.caltetro.healthsport.others.thirdview.photo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.others.thirdview.photo.util.Bimp;
import com.caltetro.healthsport.others.thirdview.photo.util.ImageItem;
import com.caltetro.healthsport.others.thirdview.photo.util.PublicWay;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 相册：列出手机里的图片，点选/取消直接改 Bimp.tempSelectBitmap（最多 PublicWay.num 张），
 * “预览”进入 GalleryActivity 查看、删除已选的图片，“完成”把已选列表通过 EventBus 发出并返回
 */
public class AlbumActivity extends BaseActivity {

	private GridView gridView;
	private Button okButton;
	private Button previewButton;
	/**
	 * Filled once in onCreate, before the adapter is attached. Grid positions index straight into
	 * it.
	 */
	private ArrayList<ImageItem> dataList = new ArrayList<>();
	private AlbumGridAdapter gridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		gridView = (GridView) findViewById(R.id.myGrid);
		okButton = (Button) findViewById(R.id.ok_button);
		previewButton = (Button) findViewById(R.id.preview);
		gridView.setEmptyView(findViewById(R.id.myText));
		loadImages();
		gridAdapter = new AlbumGridAdapter();
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position maps directly to dataList, because the adapter serves that
				// list in order.
				toggle(dataList.get(position));
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts the shared list instance itself, and the selection stays in
				// Bimp.tempSelectBitmap after this screen closes.
				EventBus.getDefault().post(Bimp.tempSelectBitmap);
				finish();
			}
		});
		previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the tap does nothing. Otherwise the gallery opens at index
				// 0 of the selection.
				if (Bimp.tempSelectBitmap.size() > 0) {
					Intent intent = new Intent(AlbumActivity.this, GalleryActivity.class);
					intent.putExtra("ID", 0);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 预览里可能删掉了图片
		gridAdapter.notifyDataSetChanged();
		// The button labels are computed from the list size, so they must be refreshed here as
		// well as after each toggle.
		showCount();
	}

	/** 按添加时间倒序读出手机里所有图片的路径 */
	private void loadImages() {
		// Reads only the file-path column, newest first. A null cursor leaves dataList empty, and
		// the grid then shows its myText empty view.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.setImagePath(cursor.getString(0));
			dataList.add(item);
		}
		cursor.close();
	}

	/**
	 * Scans the selection, comparing image paths, and returns the index or -1. It runs once per
	 * cell drawn, so its cost grows with the selection size.
	 */
	private int indexOfSelected(ImageItem item) {
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (Bimp.tempSelectBitmap.get(i).getImagePath().equals(item.getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tapping a selected image always removes it. An unselected image is added only while there is
	 * room.
	 */
	private void toggle(ImageItem item) {
		int index = indexOfSelected(item);
		if (index >= 0) {
			Bimp.tempSelectBitmap.remove(index);
		} else if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
			showToast("最多只能选择" + PublicWay.num + "张图片");
			return;
		} else {
			Bimp.tempSelectBitmap.add(item);
		}
		gridAdapter.notifyDataSetChanged();
		showCount();
	}

	/**
	 * For three chosen with a limit of nine, the labels read 完成(3/9) and 预览(3).
	 */
	private void showCount() {
		okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
		previewButton.setText("预览(" + Bimp.tempSelectBitmap.size() + ")");
	}

	private class AlbumGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, but the image and the check mark are set again every
			// time, so a cell never keeps the state of its previous position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_album_image, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
			ImageView choosed = (ImageView) convertView.findViewById(R.id.choosedbt);
			ImageItem item = dataList.get(position);
			BitmapHelper.getBitmapUtils(getApplicationContext()).display(image, item.getImagePath());
			choosed.setImageResource(indexOfSelected(item) >= 0 ? R.drawable.check_red : R.drawable.uncheck_white);
			return convertView;
		}
	}
}
