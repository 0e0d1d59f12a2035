/*
 * Inflates the lesson comment row layout into this LinearLayout when constructed; initdata binds
 * nothing.
 */
package com.caltetro.healthsport.anymodules.service.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltetro.healthsport.R;

public class LessonCommentVM extends LinearLayout {
    private View rootview;

    public LessonCommentVM(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        // The null check keeps the layout from being added a second time if initview runs again.
        if (rootview == null) {
            rootview = LayoutInflater.from(getContext()).inflate(R.layout.item_lesson_comment, this);
        }
    }

    public void initdata() {
    }

}
