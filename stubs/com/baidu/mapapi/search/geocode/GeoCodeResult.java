/* Stand-in for the Baidu map search SDK (not served by any registry): a forward geocoding result (none is made here). */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
