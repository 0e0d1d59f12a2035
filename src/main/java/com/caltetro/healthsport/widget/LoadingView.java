/*
 * Shows four dot text views from layout_loading_dots that bounce up and down in a staggered wave.
 * startAnim builds one repeating animator per dot, spacing them by timedelay, and keeps each
 * animator in animators so cancel can stop them all. EnableAnim only toggles the inflated view's
 * visibility and does not start or stop animation.
 */
package com.caltetro.healthsport.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;

import java.util.ArrayList;

/**
 * description 加载动画
 */
public class LoadingView extends LinearLayout {

	private TextView tv0, tv1, tv2, tv3;
	/**
	 * Milliseconds per step of the wave, 60 by default.
	 */
	private int timedelay = 60;
	private View view;

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * List order sets each dot's stagger, since a dot's index multiplies the start delay.
	 */
	private ArrayList<TextView> dots = new ArrayList<>();
	/**
	 * Every started animator is kept here until cancel.
	 */
	private ArrayList<ObjectAnimator> animators = new ArrayList<>();

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LoadingView(Context context) {
		super(context);
		initView();
	}

	public void initView() {
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_loading_dots, this);
			tv0 = (TextView) view.findViewById(R.id.dot0);
			tv1 = (TextView) view.findViewById(R.id.dot1);
			tv2 = (TextView) view.findViewById(R.id.dot2);
			tv3 = (TextView) view.findViewById(R.id.dot3);
			dots.add(tv0);
			dots.add(tv1);
			dots.add(tv2);
			dots.add(tv3);
		}
	}

	/**
	 * Each call adds four more animators to animators. cancel stops every animator started so far.
	 */
	public void startAnim() {
		for (int i = 0; i < dots.size(); i++) {
			configAnim(i);
		}
	}

	/**
	 * 设置颜色
	 * 
	 * @param c0
	 * @param c1
	 * @param c2
	 * @param c3
	 */
	public void setColor(int c0, int c1, int c2, int c3) {
		// The arguments are color resource ids, resolved through getResources().getColor, not
		// color values.
		tv0.setTextColor(getResources().getColor(c0));
		tv1.setTextColor(getResources().getColor(c1));
		tv2.setTextColor(getResources().getColor(c2));
		tv3.setTextColor(getResources().getColor(c3));
	}

	/**
	 * 设置时间延迟
	 * 
	 * @param timeDelay
	 */
	public void setDelayTime(int timeDelay) {
		this.timedelay = timeDelay;
		// The new delay applies only to animators built by later startAnim calls. Running
		// animators keep their old timing.
		invalidate();

	}

	/**
	 * description enable 为 true 时隐藏视图，否则显示
	 */
	public void EnableAnim(boolean enable) {
		if (enable) {
			this.view.setVisibility(View.GONE);
		} else {
			this.view.setVisibility(View.VISIBLE);

		}
	}

	private void configAnim(final int i) {
		// Resetting the translation to 0 makes the single-value animation run from the rest
		// position to -50.
		dots.get(i).setTranslationX(0);
		dots.get(i).setTranslationY(0);
		PropertyValuesHolder tvTwo_Y = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                -50);
		PropertyValuesHolder tvTwo_X = PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                0);

		ObjectAnimator waveTwoAnimator = ObjectAnimator
				.ofPropertyValuesHolder(dots.get(i), tvTwo_X, tvTwo_Y);
		waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
		// Each leg lasts dots.size() * timedelay, which is 4 * 60 = 240 ms by default, and REVERSE
		// brings the dot back down on the next leg.
		waveTwoAnimator.setDuration(dots.size() * timedelay);
		// Dot i starts timedelay * i later: with 60 ms, dots 0 to 3 start at 0, 60, 120 and 180
		// ms, which makes the wave.
		waveTwoAnimator.setStartDelay(timedelay * i);
		waveTwoAnimator.start();
		animators.add(waveTwoAnimator);
	}

	public void cancel() {
		for (ObjectAnimator animator : animators) {
			// Listeners are removed first so that cancel fires no listener callbacks.
			animator.removeAllListeners();
			animator.cancel();
		}
		animators.clear();
	}

}
