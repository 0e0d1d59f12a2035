/*
 * Click handler on the publish screen that opens AlbumActivity and then closes the activity's
 * popup window and clears the animation left on its popup layout.
 */
package com.galnetra.activity.event;

import android.content.Intent;
import android.view.View;

import com.galnetra.choice.photo.activity.AlbumActivity;
import com.caltetro.healthsport.R;

class AlbumClickListener implements View.OnClickListener {
	final PublishPicturesActivity activity;
	AlbumClickListener(PublishPicturesActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AlbumActivity.class);
		activity.startActivity(intent);
		// overridePendingTransition must follow startActivity directly so the translate pair
		// applies to this transition.
		activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
		activity.popupWindow.dismiss();
		activity.ll_popup.clearAnimation();
	}
}
