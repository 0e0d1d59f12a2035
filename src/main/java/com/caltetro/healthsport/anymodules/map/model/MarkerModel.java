package com.caltetro.healthsport.anymodules.map.model;

import com.baidu.mapapi.map.Marker;

/**
 * A pin placed on the map together with the description the user gave it.
 */
public class MarkerModel {
    /**
     * Both fields start null and are set separately. Nothing here checks that they belong
     * together.
     */
    private Marker marker;
    private String message;

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
