/*
 * Lets callers register a listener of its own interface, adapting it into the base OnSlideListener
 * so the view and status reach it unchanged.
 */
package com.caltetro.healthsport.widget.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 已加入成员列表的侧滑条目，滑开后是“移除”操作区；滑动状态通过 OnSlideListener2 通知
 */
public class SwipeItemView2 extends SwipeItemView {

	public interface OnSlideListener2 {
		void onSlide(View view, int status);
	}

	public SwipeItemView2(Context context) {
		super(context);
	}

	public SwipeItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overloads the base setter; the status values it passes on are the OnSlideListener constants.
	 */
	public void setOnSlideListener(final OnSlideListener2 onSlideListener) {
		setOnSlideListener(new OnSlideListener() {
			@Override
			public void onSlide(View view, int status) {
				onSlideListener.onSlide(view, status);
			}
		});
	}
}
