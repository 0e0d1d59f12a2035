/*
 * Shows one ranking row. Every constructor inflates rank_list_item into this LinearLayout and
 * looks up its views, and initdata then fills the icon, the progress bar and three texts from a
 * RankModel.
 */
package com.caltetro.healthsport.activitys.physicaleducation.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.physicaleducation.model.RankModel;
import com.caltetro.healthsport.util.BitmapHelper;
import com.caltetro.healthsport.widget.MyProgressBar;

public class RanklistitemVM extends LinearLayout {

	private ImageView imgIcon;
	private View rootview;
	private MyProgressBar myProgressBar;
	private TextView tvItem;
	private TextView tvDesc;
	private TextView tvResult;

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

	public void initdata(RankModel rankModel) {
		// Loads the icon through BitmapHelper's loader, built on the application context, from the
		// model's icon path with .png appended.
		BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(imgIcon, rankModel.icon + ".png");
		myProgressBar.setMax(rankModel.max);
		// Inverts rank so a better rank fills more of the bar: with max 50, rank 1 gives progress
		// 50 and rank 50 gives 1.
		myProgressBar.setProgress(rankModel.max - rankModel.rank + 1);

		tvItem.setText(rankModel.item);
		tvDesc.setText(rankModel.desc);
		tvResult.setText(rankModel.result);
	}

}
