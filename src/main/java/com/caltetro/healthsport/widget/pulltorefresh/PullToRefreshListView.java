/*
 * Supplies a plain ListView as the refreshable view of PullToRefreshBase and tells the base when
 * the list sits at its top or bottom edge. When scroll loading is on, a scroll that comes to rest
 * at the bottom also starts loading.
 */
package com.caltetro.healthsport.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling comes to rest, so reaching the end starts loading
				// once per stop rather than on every scroll frame.
				if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mRefreshableView.getAdapter();
		// An empty or missing adapter counts as being at both edges, so pulling still works on an
		// empty list.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& first != null && first.getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int last = mRefreshableView.getLastVisiblePosition();
		// Child views are indexed from the first visible row: with rows 10 to 17 on screen, last
		// row 17 is child 7.
		View lastChild = mRefreshableView.getChildAt(last - mRefreshableView.getFirstVisiblePosition());
		return last == adapter.getCount() - 1
				&& lastChild != null && lastChild.getBottom() <= mRefreshableView.getHeight();
	}
}
