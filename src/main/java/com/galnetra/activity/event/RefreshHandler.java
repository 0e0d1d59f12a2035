/*
 * Handler that makes the publish activity's grid adapter redraw when it receives message code 1
 * and takes no action of its own for other codes.
 */
package com.galnetra.activity.event;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
		final PublishPicturesActivity.GridAdapter adapter;
		RefreshHandler(PublishPicturesActivity.GridAdapter adapter){
			this.adapter=adapter;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.activity.gridviewAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	}
