/*
 * Routes the touches of a ListView to the swipeable row under the finger-down. While that row
 * slides sideways, the list gets a cancelled copy of each event instead, so it neither scrolls nor
 * clicks.
 */
package com.caltetro.healthsport.widget.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 条目可侧滑的 ListView：按下时记下手指下的 SwipeItemView，之后的触摸事件先交给它；
 * 条目横向滑动时列表不再滚动，也不触发条目点击
 */
public class CustomSwipeListView extends ListView {

	/** 当前按下的条目，适配器重新绑定条目时用它收起滑开的操作区 */
	public static SwipeItemView mFocusedItemView;

	public CustomSwipeListView(Context context) {
		super(context);
	}

	public CustomSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The field is static and shared by every list, so it is cleared only when the row belongs
		// to this list or to the same context.
		if (mFocusedItemView != null
				&& (mFocusedItemView.getParent() == this || mFocusedItemView.getContext() == getContext())) {
			mFocusedItemView = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mFocusedItemView = child instanceof SwipeItemView ? (SwipeItemView) child : null;
		}
		if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(event)) {
			// The list sees ACTION_CANCEL, so it drops its pressed row and any scroll it had
			// begun; the copy is recycled right after.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
