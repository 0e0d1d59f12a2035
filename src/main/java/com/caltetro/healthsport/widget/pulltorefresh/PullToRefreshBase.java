/*
 * Grows the header or footer height as the user drags past the top or bottom of the child view.
 * onInterceptTouchEvent decides which part to drag, and onTouchEvent resizes it. On release the
 * part either starts refreshing, holding its full content height, or collapses. A refreshing part
 * stays open until the matching complete call resets it, and only one of the two parts can refresh
 * at a time.
 */
package com.caltetro.healthsport.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的 View、尾部竖直排列。
 * 可刷新的 View 在顶部时下拉，松手后回调 onPullDownToRefresh；
 * 开启上拉加载后在底部上拉，松手后回调 onPullUpToRefresh。
 * 数据回来后调用 onPullDownRefreshComplete / onPullUpRefreshComplete 收起头部或尾部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与头部拉出距离之比 */
	private static final float FRICTION = 2.0f;

	protected T mRefreshableView;
	private LoadingLayout mHeader;
	private LoadingLayout mFooter;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private int mTouchSlop;
	private float mDownY;
	/**
	 * The header or footer being dragged in the current gesture, or null when touches belong to
	 * the child.
	 */
	private LoadingLayout mDragging;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The minimum vertical travel before a drag is claimed, so taps and small scrolls still
		// reach the child.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		mRefreshableView = createRefreshableView(context, attrs);
		// Header and footer start at height 0, while the child takes all remaining space through
		// weight 1. setLayoutHeight changes the two parts' heights later.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * Called from this constructor before any subclass field initializers run, so implementations
	 * should rely only on their parameters.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的 View 已经到顶 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的 View 已经到底 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 滚动到底时自动加载下一页 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/**
	 * 延时 delayMillis 毫秒后展开头部并开始下拉刷新（回调 onPullDownToRefresh）
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// Goes through startRefreshing, so nothing happens if a refresh is already running when
		// the delay expires.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(mHeader);
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Only a refreshing header is collapsed, so a duplicate or late call does nothing.
		if (mHeader.getState() == ILoadingLayout.State.REFRESHING) {
			reset(mHeader);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mFooter.getState() == ILoadingLayout.State.REFRESHING) {
			reset(mFooter);
		}
	}

	/** 开始上拉加载（滚动到底自动加载时用） */
	protected void startLoading() {
		startRefreshing(mFooter);
	}

	private boolean isRefreshing() {
		return mHeader.getState() == ILoadingLayout.State.REFRESHING
				|| mFooter.getState() == ILoadingLayout.State.REFRESHING;
	}

	/**
	 * Refuses while either part is refreshing, so neither a second gesture nor a delayed start can
	 * fire the listener twice. The part opens to its full content height before the listener runs.
	 * Without a listener it stays open until a complete call.
	 */
	private void startRefreshing(LoadingLayout layout) {
		if (isRefreshing()) {
			return;
		}
		layout.setState(ILoadingLayout.State.REFRESHING);
		setLayoutHeight(layout, layout.getContentSize());
		if (mRefreshListener == null) {
			return;
		}
		if (layout == mHeader) {
			mRefreshListener.onPullDownToRefresh(this);
		} else {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void reset(LoadingLayout layout) {
		layout.setState(ILoadingLayout.State.RESET);
		setLayoutHeight(layout, 0);
	}

	/**
	 * Assumes LinearLayout.LayoutParams, which the three children receive in the constructor.
	 */
	private void setLayoutHeight(View view, int height) {
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Clears any drag left over from the previous gesture.
				mDownY = event.getY();
				mDragging = null;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = event.getY() - mDownY;
				// No drag starts while refreshing, and moves within the touch slop are left to the
				// child.
				if (isRefreshing() || Math.abs(deltaY) < mTouchSlop) {
					break;
				}
				// A downward drag goes to the header only when the child is at its top. An upward
				// drag goes to the footer only when pull loading is enabled and the child is at
				// its bottom.
				if (deltaY > 0 && isReadyForPullDown()) {
					mDragging = mHeader;
				} else if (deltaY < 0 && mPullLoadEnabled && isReadyForPullUp()) {
					mDragging = mFooter;
				}
				if (mDragging != null) {
					// Resets the start point at the moment of the claim, so the part grows from
					// zero instead of jumping by the slop distance. Returning true sends the rest
					// of the gesture to onTouchEvent.
					mDownY = event.getY();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches arriving without a claimed drag are not consumed.
		if (mDragging == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float deltaY = event.getY() - mDownY;
				// Halves the finger travel and ignores movement back past the start point. For
				// example, 120 px of pull gives a 60 px header, and moving back up shrinks it to 0
				// rather than switching to the footer.
				int distance = (int) (Math.max(0, mDragging == mHeader ? deltaY : -deltaY) / FRICTION);
				setLayoutHeight(mDragging, distance);
				int size = mDragging.getContentSize();
				// onPull receives the fraction of the content height reached. At or beyond the
				// full height the state becomes release-to-refresh, otherwise it stays
				// pull-to-refresh.
				mDragging.onPull((float) distance / size);
				mDragging.setState(distance >= size ? ILoadingLayout.State.RELEASE_TO_REFRESH
						: ILoadingLayout.State.PULL_TO_REFRESH);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The drag is cleared first so the next gesture starts fresh. A cancel counts as a
				// release, so a cancelled full pull still refreshes.
				LoadingLayout released = mDragging;
				mDragging = null;
				if (released.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					startRefreshing(released);
				} else {
					reset(released);
				}
				return true;
		}
		return true;
	}

	/**
	 * 头部/尾部：按状态显示提示文字
	 */
	private static class LoadingLayout extends TextView implements ILoadingLayout {

		private final String mPullText;
		private final String mReleaseText;
		private final String mRefreshingText;
		private State mState = State.NONE;

		LoadingLayout(Context context, String pullText, String releaseText, String refreshingText) {
			super(context);
			mPullText = pullText;
			mReleaseText = releaseText;
			mRefreshingText = refreshingText;
			setGravity(Gravity.CENTER);
			setText(pullText);
		}

		@Override
		public int getContentSize() {
			// 50 dp converted to pixels, for example 100 px at density 2.0. It is both the release
			// threshold and the open height while refreshing.
			return (int) (50 * getResources().getDisplayMetrics().density);
		}

		@Override
		public void onPull(float scale) {
			// The text fades in with pull progress and is capped at fully opaque.
			setAlpha(Math.min(1f, scale));
		}

		@Override
		public void setState(State state) {
			mState = state;
			// Every state other than RELEASE_TO_REFRESH and REFRESHING shows the pull text.
			// REFRESHING also restores full opacity after a partial pull.
			switch (state) {
				case RELEASE_TO_REFRESH:
					setText(mReleaseText);
					break;
				case REFRESHING:
					setText(mRefreshingText);
					setAlpha(1f);
					break;
				default:
					setText(mPullText);
					break;
			}
		}

		@Override
		public State getState() {
			return mState;
		}
	}
}
