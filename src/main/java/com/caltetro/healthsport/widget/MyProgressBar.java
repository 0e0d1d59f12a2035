/*
 * Draws the progress as a whole percent, in black 12sp text centered over the bar, after the
 * normal horizontal bar has been painted.
 */
package com.caltetro.healthsport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，进度条中间显示百分比
 */
public class MyProgressBar extends ProgressBar {

	private Paint mPaint;
	private Rect mBounds = new Rect();

	public MyProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		init();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer math truncates, so progress 2 of 3 shows 66%. A max of zero shows 0% instead of
		// dividing by zero.
		int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
		String text = percent + "%";
		mPaint.getTextBounds(text, 0, text.length(), mBounds);
		// Centers the text's bounding box. y is the baseline, placed half the text height below
		// the vertical middle.
		float x = (getWidth() - mBounds.width()) / 2f;
		float y = (getHeight() + mBounds.height()) / 2f;
		canvas.drawText(text, x, y, mPaint);
	}
}
