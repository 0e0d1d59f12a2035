/*
 * Upload button handler: when the comment text is empty it shows a long toast and stops, and
 * otherwise it starts the activity's uploadImgs.
 */
package com.galnetra.activity.event;

import android.view.View;
import android.widget.Toast;

class UploadClickListener implements View.OnClickListener {
	final PublishPicturesActivity activity;
	UploadClickListener(PublishPicturesActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		if(activity.contextET.getText().toString()==null||activity.contextET.getText().toString().length()==0){
			Toast.makeText(activity, "!!!!\uff01", Toast.LENGTH_LONG).show();
		}else{
			activity.uploadImgs();
		}
			
	}
}
