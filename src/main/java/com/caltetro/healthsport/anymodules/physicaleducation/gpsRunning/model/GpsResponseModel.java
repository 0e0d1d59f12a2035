package com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model;

import java.io.Serializable;

/**
 * Answer of the GPS run mark, submit and upload requests: {"isSuccess": ..., "message": ...}.
 * Serializable, since the submit answer is handed to the result screen.
 */
public class GpsResponseModel implements Serializable {
    /**
     * No setters; both values are only what the parsed answer held.
     */
    private boolean isSuccess;
    private String message;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }
}
