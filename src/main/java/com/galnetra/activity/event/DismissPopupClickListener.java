/*
 * Click handler that hides the publish activity's popup and clears its layout animation, the same
 * steps as the close listener.
 */
package com.galnetra.activity.event;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
	final PublishPicturesActivity activity;
	DismissPopupClickListener(PublishPicturesActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		activity.ll_popup.clearAnimation();
		
	}
}
