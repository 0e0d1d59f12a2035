/* Stand-in for the Baidu map search SDK (not served by any registry): a route from a start to an end node. */
package com.baidu.mapapi.search.core;

public class RouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;

    protected RouteLine(RouteNode starting, RouteNode terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }
}
