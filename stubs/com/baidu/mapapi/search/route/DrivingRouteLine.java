/* Stand-in for the Baidu map search SDK (not served by any registry): a driving route. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class DrivingRouteLine extends RouteLine {

    DrivingRouteLine(RouteNode starting, RouteNode terminal) {
        super(starting, terminal);
    }
}
