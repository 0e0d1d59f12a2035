/*
 * A horizontal row whose content can be dragged aside to reveal an action holder; the drag is
 * clamped between closed and the holder's width, and a release snaps to either end. The owning
 * list feeds each touch event to onRequireTouchEvent, a Scroller with a per-frame Runnable
 * animates the snap, and the listener hears the start, open and closed states.
 */
package com.caltetro.healthsport.widget.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.caltetro.healthsport.R;

/**
 * 可侧滑的列表条目：左边是内容，右边是滑出来才看得到的操作区（holder1 拒绝、holder2 同意、holder3 移除）。
 * 触摸事件由 CustomSwipeListView 转交给 onRequireTouchEvent。
 */
public class SwipeItemView extends LinearLayout {

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	private FrameLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;
	private int mDownX;
	private int mDownY;
	private int mLastX;
	private boolean mSliding;

	public SwipeItemView(Context context) {
		super(context);
		init();
	}

	public SwipeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		View.inflate(getContext(), R.layout.swipe_item_view, this);
		mViewContent = (FrameLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 操作区宽度按自身内容算，排在内容右边、屏幕之外 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The holder is measured at its natural width and the content's exact height; that width
		// is both the drag limit and the open position.
		mHolder.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(mViewContent.getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	/** 收起操作区 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 处理列表转来的触摸事件，横向滑动时返回 true（列表这时不再处理这串事件）
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Captured before the switch, so an ACTION_UP that ends a slide still returns true and the
		// list cancels instead of clicking.
		boolean sliding = mSliding;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mDownX = x;
				mDownY = y;
				mSliding = false;
				if (mOnSlideListener != null) {
					mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A slide starts only once the finger has moved sideways more than the touch slop,
				// and more sideways than vertically.
				if (!mSliding && Math.abs(x - mDownX) > mTouchSlop
						&& Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
					mSliding = true;
				}
				if (mSliding) {
					// Dragging left opens: with a holder of 200, scrollX 150 and a move of 80 px
					// to the left, 230 is clamped to 200.
					int scrollX = getScrollX() - (x - mLastX);
					scrollTo(Math.max(0, Math.min(scrollX, mHolder.getWidth())), 0);
				}
				sliding = mSliding;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSliding) {
					// Snaps open past the halfway point: with a holder of 200, scrollX 120 opens
					// to 200 and scrollX 90 closes to 0.
					int target = getScrollX() > mHolder.getWidth() / 2 ? mHolder.getWidth() : 0;
					smoothScrollTo(target);
					if (mOnSlideListener != null) {
						mOnSlideListener.onSlide(this, target == 0 ? OnSlideListener.SLIDE_STATUS_OFF
								: OnSlideListener.SLIDE_STATUS_ON);
					}
				}
				mSliding = false;
				break;
		}
		// Stored on every event, down included, so the first move measures its delta from the down
		// point.
		mLastX = x;
		return sliding;
	}

	private void smoothScrollTo(int destX) {
		int delta = destX - getScrollX();
		// The duration is 3 ms per pixel, so closing from 200 takes 600 ms; removing the pending
		// step keeps only one frame loop running.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
		removeCallbacks(mScrollStep);
		postOnAnimation(mScrollStep);
	}

	/** 每一帧按 Scroller 的位置滚动，直到滚动结束 */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// Returns false once the animation has finished or was aborted by a new touch, which
			// ends the loop.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};
}
