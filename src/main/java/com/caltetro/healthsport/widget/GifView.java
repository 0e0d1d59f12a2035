/*
 * Plays a GIF from a raw resource with android.graphics.Movie and loops it by elapsed uptime. Both
 * constructors switch the view to a software layer. setMovieResource decodes the stream, restarts
 * the clock and requests a new measure and draw. Each draw picks the frame time and schedules the
 * next draw while the GIF has a duration.
 */
package com.caltetro.healthsport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * 播放 raw 目录下的 GIF 动画
 */
public class GifView extends View {

	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context) {
		super(context);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int movieResId) {
		InputStream is = getResources().openRawResource(movieResId);
		mMovie = Movie.decodeStream(is);
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Before a movie is set, the view measures like a plain View. After that, the GIF's own
		// pixel size is the wanted size, within what the parent allows.
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The first draw after loading fixes the start time, so playback begins when the view is
		// first drawn. setMovieResource resets this for each new GIF.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// Elapsed time wraps modulo the duration so the GIF loops: 2500 ms into a 1000 ms GIF
		// shows time 500. A zero duration stays at 0 and ends the redraw loop below.
		mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
		// Fits the GIF inside the view, keeping its aspect, and centers it. For example, a 100x50
		// GIF in a 300x300 view scales by 3 and sits 75 px from the top.
		float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		canvas.save();
		canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			postInvalidateOnAnimation();
		}
	}
}
