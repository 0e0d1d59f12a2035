/*
 * Declares a LinearLayout subclass whose three constructors only forward to the matching
 * LinearLayout constructors and add no behavior of their own.
 */
package com.caltetro.healthsport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlidingLockButton extends LinearLayout {
  public SlidingLockButton(Context context) {
    super(context);
  }

  public SlidingLockButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SlidingLockButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

  }
}
