/*
 * Draws one gray dot per ViewPager page and a white dot that slides between them as the pager
 * scrolls. setViewPager makes this view the pager's page-change listener, and every callback is
 * forwarded to the optional outer listener. Callers must therefore register their own listener
 * here, not on the pager. The white dot's position is mCurrentPage plus the fractional
 * mPageOffset, both updated by the scroll callbacks.
 */
package com.caltetro.healthsport.others.thirdview.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：每页一个灰色圆点，当前页的圆点为白色，随 ViewPager 滑动移动
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	/**
	 * The outer listener, which receives each pager callback after this view has updated itself.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	/**
	 * The fraction, from 0 to 1, of the way from mCurrentPage toward the next page during a
	 * scroll.
	 */
	private float mPageOffset;
	private float mRadius;
	private Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setColor(Color.GRAY);
		mPaintFill.setColor(Color.WHITE);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any listener already on the pager. The view is then remeasured, because the dot
		// count comes from the new pager.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		// setViewPager must be called first, because mViewPager is used here directly.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	private int getCount() {
		// Returns zero before a pager is attached, which leaves no dots to draw. Once attached,
		// the pager must already have an adapter.
		return mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag, position is the left page and offset is the fraction toward the next.
		// Halfway from page 1 to page 2 draws the white dot at 1.5 slots.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Fits count dots of diameter 2r, with gaps of r, plus one pixel. For example, 4 dots with
		// r of 3 px give 24 + 9 + 1 = 34 px plus padding. With zero pages the total can drop below
		// zero, which Math.max clamps.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float spacing = 3 * mRadius;
		// Centers the row of dots in the actual width and starts one radius in, at the first dot's
		// center. Dot centers are 3r apart.
		float left = (getWidth() - (count * 2 * mRadius + (count - 1) * mRadius)) / 2 + mRadius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintPage);
		}
		// Drawn last so it covers the gray dot underneath.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * spacing, cy, mRadius, mPaintFill);
	}
}
