package com.example.doubledatepicker;

import android.widget.DatePicker;

/**
 * The callback used to indicate the user is done filling in the date.
 */
public interface OnDateSetListener {

        /**
         * @param startView The view of the start date.
         * @param startYear The start year that was set.
         * @param startMonthOfYear The start month that was set (0-11) for compatibility
         *            with {@link java.util.Calendar}.
         * @param startDayOfMonth The start day of the month that was set.
         * @param endView The view of the end date.
         * @param endYear The end year that was set.
         * @param endMonthOfYear The end month that was set (0-11).
         * @param endDayOfMonth The end day of the month that was set.
         */
        public void onDateSet(DatePicker startView, int startYear, int startMonthOfYear,
                int startDayOfMonth, DatePicker endView, int endYear, int endMonthOfYear,
                int endDayOfMonth);

    }
