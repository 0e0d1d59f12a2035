package com.caltetro.healthsport.others.thirdview.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views 
 * number and the current visible view.
 * For instance, as internal component of a {@link ViewPager}, or standalone to
 * supply additional functionality.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
  /**
   * Bind the indicator to a ViewPager.
   */
  void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager and select the given initial position.
	 */
	void setViewPager(ViewPager view, int initialPosition);
  
  /**
   * <p>Set a page change listener which will receive forwarded events.</p>
   */
  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
  
  /**
   * <p>Notify the indicator that the fragment list has changed.</p>
   */
  void notifyDataSetChanged();

  /**
   * <p>Set the current page of both the ViewPager and indicator.</p>
   * 
   * <p>This <strong>must</strong> be used if you need to set the page before
   * the views are drawn on screen (e.g., default start page).</p>
   */ 
  void setCurrentItem(int item);
}
