/* Stand-in for the Baidu map search SDK (not served by any registry): the walking routes found. */
package com.baidu.mapapi.search.route;

import java.util.List;

public class WalkingRouteResult {
    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(List<WalkingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
