/*
 * Background task that raises Bimp.max until it equals the number of selected bitmaps, sending a
 * refresh message with what = 1 to the adapter's handler at each step.
 */
package com.galnetra.activity.event;

import android.os.Message;

import com.galnetra.choice.photo.util.Bimp;

class BitmapCountRunnable implements Runnable {
		final PublishPicturesActivity.GridAdapter adapter;
		BitmapCountRunnable(PublishPicturesActivity.GridAdapter adapter){
			this.adapter=adapter;
		}
		@Override
		public void run() {

			 while (Bimp.max != Bimp.tempSelectBitmap.size()) {
	                Bimp.max += 1;
	                Message message = new Message();
	                message.what = 1;
	                adapter.handler.sendMessage(message);
	            }
			 // One more message is always sent, so the grid refreshes even when max already
			 // matched; with max 2 and five bitmaps, four messages go out.
			 Message message = new Message();
	            message.what = 1;
	            adapter.handler.sendMessage(message);
		}
	}
