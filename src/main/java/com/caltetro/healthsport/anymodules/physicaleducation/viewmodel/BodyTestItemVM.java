/*
 * Shows one body-test result row: an icon loaded from a URL, the item name, and either an untested
 * label or the score with its grade. Tapping the row opens BodyTestDetailActivity with the whole
 * item. setdata must be called on a view whose child views were found by init.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.physicaleducation.guessbodytest.BodyTestDetailActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.model.BodyTestItem;
import com.caltetro.healthsport.common.util.BitmapHelper;

/**
 * 体测数据条目
 */
public class BodyTestItemVM extends LinearLayout {
    private View rootview;
    public ImageView icon;
    public TextView tvName;
    public TextView tvScore;


    public BodyTestItemVM(Context context) {
        super(context);
        init();
    }

    public BodyTestItemVM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BodyTestItemVM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        rootview = LayoutInflater.from(getContext()).inflate(R.layout.item_body_test_list, this);
        icon = (ImageView) rootview.findViewById(R.id.icon);
        tvName = (TextView) rootview.findViewById(R.id.tvName);
        tvScore = (TextView) rootview.findViewById(R.id.tvScore);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * item.status must not be null, because equals is called on it.
     */
    public void setdata(final BodyTestItem item) {
        // The icon URL is the stored base plus ".png".
        BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(icon, item.iconUrl + ".png");
        tvName.setText(item.item_name);
        // An untested item shows the status text in light gray; otherwise, for example, score 85
        // with grade G shows "85分 G".
        if (item.status.equals("未测试")) {
            tvScore.setText("未测试");
            tvScore.setTextColor(getResources().getColor(R.color.text_gray_light));
        } else {
            tvScore.setTextColor(getResources().getColor(R.color.title_background));
            tvScore.setText(item.score + "分 " + item.grade);
        }

        // inflate with this as root returns this view, so the whole row is clickable; each setdata
        // call replaces the listener, so a rebound row opens its newest item.
        rootview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("item", item);
                intent.setClass(getContext(), BodyTestDetailActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
