/* Stand-in for the Baidu map search SDK (not served by any registry): route search without a map service. */
package com.baidu.mapapi.search.route;

/** The app only registers a listener; it starts no route search (routes are handed to the map app). */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        // Never called here, as no search method exists; the real SDK calls it after each route
        // search.
        this.listener = listener;
    }
}
