/*
 * Shows one ranking row: an item icon, the item name, a description, a result text and a bar that
 * is fuller for a better rank. All three constructors inflate the layout and look up the child
 * views, so initdata can be called on any instance, including one inflated from XML.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.physicaleducation.model.RankModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.widget.MyProgressBar;

/**
 * 排行榜条目
 */
public class RanklistitemVM extends LinearLayout {
    private View rootview;
    private ImageView imgIcon;
    private TextView tvItem, tvResult, tvDesc;
    private MyProgressBar myProgressBar;

    public RanklistitemVM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RanklistitemVM(Context context) {
        super(context);
        init();
    }

    public RanklistitemVM(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        rootview = LayoutInflater.from(getContext()).inflate(R.layout.rank_list_item, this);
        imgIcon = (ImageView) rootview.findViewById(R.id.imgIcon);
        tvItem = (TextView) rootview.findViewById(R.id.tvItem);
        tvDesc = (TextView) rootview.findViewById(R.id.tvDesc);
        tvResult = (TextView) rootview.findViewById(R.id.tvResultDes);
        myProgressBar = (MyProgressBar) rootview.findViewById(R.id.rank);
    }


    public void initdata(RankModel model) {
        // The icon URL is the model's base plus ".png".
        BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(imgIcon, model.icon + ".png");
        myProgressBar.setMax(model.max);
        // Progress inverts the rank so first place fills the bar: with max 10, rank 1 gives 10 and
        // rank 10 gives 1; rank should lie between 1 and max for the bar to span its range.
        myProgressBar.setProgress(model.max - model.rank + 1);
        tvItem.setText(model.item);
        tvDesc.setText(model.desc);
        tvResult.setText(model.result);
    }
}
