/*
 * Inflates list_empty_view into itself and lets xUtils inject the imgEmpty image view, so callers
 * can swap the picture shown when a list has no items.
 */
package com.caltetro.healthsport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltetro.healthsport.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 列表为空视图
 * 
 */
public class ListEmptyView extends LinearLayout {

	@ViewInject(R.id.imgEmpty)
	private ImageView imgEmpty;

	private View rootview;

	public ListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initview();
	}

	public ListEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview();
	}

	public ListEmptyView(Context context) {
		super(context);
		initview();
	}

	private void initview() {
		// The null check keeps the layout from being inflated a second time if initview runs
		// again.
		if (rootview == null) {
			rootview = LayoutInflater.from(getContext()).inflate(
					R.layout.list_empty_view, this);
			// Injection has to follow inflation, since imgEmpty is looked up among the children
			// that were just added.
			ViewUtils.inject(this);
		}
	}

	/**
	 * 设置空视图提示图片
	 * 
	 * @param emptyImageResId
	 *            图片id
	 */
	public void setEmptyImage(int emptyImageResId) {
		// This works only after initview has injected imgEmpty. Every constructor calls initview,
		// so that holds for any instance.
		imgEmpty.setImageResource(emptyImageResId);
	}

}
