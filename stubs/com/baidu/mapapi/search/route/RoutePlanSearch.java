/* Stand-in for the Baidu map search SDK (not served by any registry): route search without a map service. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.Collections;

/** With no road data, each search finds one route going straight from the asked start to the asked end. */
public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(
                new WalkingRouteLine(node(option.from), node(option.to))));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(
                new DrivingRouteLine(node(option.from), node(option.to))));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult(Collections.singletonList(
                new TransitRouteLine(node(option.from), node(option.to))));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        final BikingRouteResult result = new BikingRouteResult(Collections.singletonList(
                new BikingRouteLine(node(option.from), node(option.to))));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetBikingRouteResult(result);
            }
        });
        return true;
    }

    private static RouteNode node(PlanNode planNode) {
        return RouteNode.location(planNode == null ? null : planNode.location);
    }

    /** Results arrive later on the main thread, as from the network. */
    private void deliver(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        });
    }
}
