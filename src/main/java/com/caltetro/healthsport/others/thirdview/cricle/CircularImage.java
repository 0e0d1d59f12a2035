/*
 * Shows its image clipped to the largest circle centered in the view, so the corners outside that
 * circle are left undrawn.
 */
package com.caltetro.healthsport.others.thirdview.cricle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：只画出控件内切圆里的部分
 */
public class CircularImage extends ImageView {

	private Path mMask = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so the circle follows size changes. save and
		// restoreToCount keep the clip from reaching later drawing on the same canvas.
		mMask.reset();
		mMask.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		int count = canvas.save();
		canvas.clipPath(mMask);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}
}
