/*
 * Row view that inflates a title and a check mark into itself and shows the mark only while the
 * row is checked. initdata copies a CheckItemBean's name and flag onto the row, and checked or
 * unchecked change the mark afterwards. The views are looked up once in the constructor, so every
 * method after construction can use them.
 */
package com.caltetro.healthsport.anymodules.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;

public class CheckItemView extends LinearLayout {

    private View rootview;
    private TextView tvTitle;
    private ImageView imgCheck;

    public CheckItemView(Context context) {
        super(context);
        initView();
    }

    public void checked() {
        imgCheck.setVisibility(VISIBLE);
    }


    public void unchecked() {
        // GONE rather than INVISIBLE, so the mark takes no space while unchecked.
        imgCheck.setVisibility(GONE);
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children directly under this
        // LinearLayout, so they can be found through rootview.
        rootview = LayoutInflater.from(getContext()).inflate(R.layout.radio_list_item, this);
        tvTitle = (TextView) rootview.findViewById(R.id.tvTitle);
        imgCheck = (ImageView) rootview.findViewById(R.id.imgChecked);
    }

    public void initdata(CheckItemBean item) {
        tvTitle.setText(item.name);
        if (item.checked) {
            checked();
        } else {
            unchecked();
        }
    }
}
