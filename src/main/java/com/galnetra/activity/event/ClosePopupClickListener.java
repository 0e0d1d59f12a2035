/*
 * Click handler that dismisses the publish activity's popup window and clears the animation left
 * on its popup layout.
 */
package com.galnetra.activity.event;

import android.view.View;

class ClosePopupClickListener implements View.OnClickListener {
	final PublishPicturesActivity activity;
	ClosePopupClickListener(PublishPicturesActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		activity.ll_popup.clearAnimation();
	}
}
