/* Stand-in for the Baidu map SDK (not served by any registry): what to add to the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
