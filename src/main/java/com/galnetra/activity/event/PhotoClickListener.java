/*
 * Click handler that calls the activity's photo method and then dismisses its popup window and
 * clears the popup layout's animation.
 */
package com.galnetra.activity.event;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
	final PublishPicturesActivity activity;
	PhotoClickListener(PublishPicturesActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.photo();
		activity.popupWindow.dismiss();
		activity.ll_popup.clearAnimation();
	}
}
