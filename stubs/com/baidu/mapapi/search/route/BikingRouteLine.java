/* Stand-in for the Baidu map search SDK (not served by any registry): a biking route. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class BikingRouteLine extends RouteLine {

    BikingRouteLine(RouteNode starting, RouteNode terminal) {
        super(starting, terminal);
    }
}
