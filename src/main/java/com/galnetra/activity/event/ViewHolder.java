/*
 * Holder that caches one image view for a grid cell.
 */
package com.galnetra.activity.event;

import android.widget.ImageView;

class ViewHolder {
		ImageView image;

	}
