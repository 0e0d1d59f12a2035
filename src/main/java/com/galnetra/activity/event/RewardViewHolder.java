/*
 * Holder that caches a row's name text, content edit field and add-image view.
 */
package com.galnetra.activity.event;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class RewardViewHolder {
	TextView nameTV;
	EditText contextET;
	ImageView addImg;
}
