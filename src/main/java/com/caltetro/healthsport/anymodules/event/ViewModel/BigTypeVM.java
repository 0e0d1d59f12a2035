/*
 * Shows one selectable tile with an image and a name, inflated from its own layout when
 * constructed. The data comes either from an EventItem, whose image is loaded remotely through
 * BitmapHelper, or from a local drawable and a string. Selection is only visual: check and uncheck
 * swap the background between white and the background color.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BigTypeVM extends LinearLayout {

	@ViewInject(R.id.imgLogo)
	private ImageView imgLogo;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	private View rootview;

	public BigTypeVM(Context context) {
		super(context);
		initview();
	}



	public void check(){
		rootview.setBackgroundColor(getResources().getColor(R.color.white));
	}

	public void uncheck(){
		rootview.setBackgroundColor(getResources().getColor(R.color.background));
	}

	public boolean check;
	private void initview() {

		if (rootview == null) {
			// Inflating with this as parent attaches the layout, and the injection that follows
			// fills the image and name fields that initdata and setLocaldata write to.
			rootview = LayoutInflater.from(getContext()).inflate(
					R.layout.vm_bigtype_choose, this);
            ViewUtils.inject(rootview);
		}
	}

	/**
	 * 初始化数据
	 * @param item
	 */
	public void initdata(EventItem item) {

		BitmapHelper.getBitmapUtils(getContext()).display(imgLogo,
				item.getImage());
		tvName.setText(item.getName());
	}

	public void setLocaldata(int res, String name) {
		imgLogo.setImageResource(res);
		tvName.setText(name);
	}

}
