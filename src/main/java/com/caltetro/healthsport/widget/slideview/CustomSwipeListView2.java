/*
 * Keeps every touch and slide behaviour of CustomSwipeListView, adding only its own type and
 * constructors.
 */
package com.caltetro.healthsport.widget.slideview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 已加入成员的侧滑列表，条目为 SwipeItemView2，滑动处理同 CustomSwipeListView
 */
public class CustomSwipeListView2 extends CustomSwipeListView {

	public CustomSwipeListView2(Context context) {
		super(context);
	}

	public CustomSwipeListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
