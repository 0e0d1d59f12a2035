/* Stand-in for the Baidu map search SDK (not served by any registry): the biking routes found (the app reads none). */
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
