/*
 * Handles taps on the publish screen's picture grid. The cell just after the selected bitmaps
 * opens the add-picture popup, and any other cell opens GalleryActivity on that picture.
 */
package com.galnetra.activity.event;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.galnetra.choice.photo.activity.GalleryActivity;
import com.galnetra.choice.photo.util.Bimp;
import com.caltetro.healthsport.R;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final PublishPicturesActivity activity;
	GridItemClickListener(PublishPicturesActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,final  int postion,long id) {
		// A position equal to the selection size is the extra trailing cell: with three bitmaps
		// selected, positions 0 to 2 are pictures and 3 opens the popup.
		if (postion == Bimp.tempSelectBitmap.size()) {
			activity.ll_popup.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in));
			activity.popupWindow.showAtLocation(activity.pubLay, Gravity.BOTTOM, 0, 0);
		} else {
		Intent intent = new Intent(activity, GalleryActivity.class);
		// The flag goes in as the string "1", while the tapped index goes in as an int under ID.
		intent.putExtra("position", "1");
		intent.putExtra("ID", postion);
		activity.startActivity(intent);
		}
	}
}
