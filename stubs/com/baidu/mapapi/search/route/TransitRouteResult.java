/* Stand-in for the Baidu map search SDK (not served by any registry): the transit routes found. */
package com.baidu.mapapi.search.route;

import java.util.List;

public class TransitRouteResult {
    private final List<TransitRouteLine> routeLines;

    TransitRouteResult(List<TransitRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}
