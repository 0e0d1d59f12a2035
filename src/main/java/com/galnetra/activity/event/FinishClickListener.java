/*
 * Click handler that closes the publish activity by calling finish on it.
 */
package com.galnetra.activity.event;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final PublishPicturesActivity activity;
	FinishClickListener(PublishPicturesActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
