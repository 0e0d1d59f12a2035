/*
 * Draws one tab-wide gradient bar whose left edge follows the current page plus the pager's scroll
 * fraction. Each setter stores its value and redraws.
 */
package com.caltetro.healthsport.widget.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签栏下面的滑块：宽度为一个标签宽，随 ViewPager 的滑动偏移移动
 */
public class ScllorTabView extends View {

	private int mTabNum;
	private int mCurrentNum;
	private float mOffset;
	private int mBeginColor;
	private int mEndColor;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScllorTabView(Context context) {
		super(context);
	}

	public ScllorTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabNum(int n) {
		mTabNum = n;
		invalidate();
	}

	/** position 为当前页，offset 为向下一页滑过的比例（0~1） */
	public void setOffset(int position, float offset) {
		mCurrentNum = position;
		mOffset = offset;
		invalidate();
	}

	/** 滑块颜色从左端 beginColor 渐变到右端 endColor */
	public void setSelectedColor(int beginColor, int endColor) {
		mBeginColor = beginColor;
		mEndColor = endColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs set there is nothing to draw, and returning here also avoids dividing by
		// zero.
		if (mTabNum <= 0) {
			return;
		}
		float tabWidth = (float) getWidth() / mTabNum;
		// With a width of 480 and four tabs, each tab is 120; page 1 at offset 0.5 puts the bar
		// from 180 to 300.
		float left = (mCurrentNum + mOffset) * tabWidth;
		float right = left + tabWidth;
		// The gradient is rebuilt at the bar's current position so its colours move with it.
		mPaint.setShader(new LinearGradient(left, 0, right, 0, mBeginColor, mEndColor, Shader.TileMode.CLAMP));
		canvas.drawRect(left, 0, right, getHeight(), mPaint);
	}
}
