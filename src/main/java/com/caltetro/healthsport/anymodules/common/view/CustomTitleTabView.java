/*
 * Tab header made of a title and a bottom bar. newInstance sets the text and then inflates the
 * layout. change switches between a highlighted look and a plain look. A tab built only with the
 * constructor has no inflated children, so both the title text and change depend on creating it
 * through newInstance.
 */
package com.caltetro.healthsport.anymodules.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;

public class CustomTitleTabView extends LinearLayout {
    private View rootview;
    private String mTitle;
    private TextView tvTitle;
    private View bottom;

    public CustomTitleTabView(Context context) {
        super(context);
    }

    public static CustomTitleTabView newInstance(Context context, String txt) {
        CustomTitleTabView view = new CustomTitleTabView(context);
        // The title must be stored before initview runs, because initview copies it into the
        // TextView only on the first inflation.
        view.mTitle = txt;
        view.initview();
        return view;
    }

    private void initview() {
        // The guard keeps a repeated call from inflating the layout into the view a second time.
        if (rootview == null) {
            rootview = LayoutInflater.from(getContext()).inflate(R.layout.custom_title_tab_view, this);
            tvTitle = (TextView) rootview.findViewById(R.id.tvTitle);
            bottom = rootview.findViewById(R.id.bottom);
            tvTitle.setText(mTitle);
        }
    }

    public void change(boolean b) {
        // true gives the title and bar the title_background colour; false gives a grey title and
        // sets the bar to none_color.
        if (b) {
            tvTitle.setTextColor(getResources().getColor(R.color.title_background));
            bottom.setBackgroundResource(R.color.title_background);
        }else {
            tvTitle.setTextColor(getResources().getColor(R.color.gray));
            bottom.setBackgroundResource(R.color.none_color);
        }
    }
}
