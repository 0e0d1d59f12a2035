/*
 * Setters a pull-to-refresh loading header provides, so callers can change its typeface, loading
 * drawable and the labels for pulling, releasing, refreshing and last-updated time.
 */
package com.caltetro.healthsport.widget.pullScrollViewRefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    void setTextTypeface(Typeface tf);

    void setLoadingDrawable(Drawable imageDrawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLastUpdatedLabel(CharSequence label);
}
