package com.caltetro.healthsport.widget.pullScrollViewRefresh.internal;

import android.view.View;

/**
 * An internal interface for setting the empty view.
 */
public interface EmptyViewMethodAccessor {

    public void setEmptyView(View newEmptyView);

    /**
     * Lets implementations set the empty view through a path separate from setEmptyView.
     */
    public void setEmptyViewInternal(View newEmptyView);

}
