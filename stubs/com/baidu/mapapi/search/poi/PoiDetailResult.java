/* Stand-in for the Baidu map search SDK (not served by any registry): a place detail result (none is made here). */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
