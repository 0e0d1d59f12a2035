package com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model;

import java.io.Serializable;

/**
 * Entry data of a GPS run or morning exercise: whether the user may run now (and why not), whether
 * today's run is done, the two run counts and the sport item the run is started for.
 */
public class MorningRunEnterModel implements Serializable {
    /**
     * When this is false, message says why the run is refused.
     */
    private boolean isAllow;
    private String message;
    private boolean isDone;
    private int mineSize;
    private int totalSize;
    /**
     * The sport item the run is started for.
     */
    private int item_id;

    public boolean isAllow() {
        return isAllow;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDone() {
        return isDone;
    }

    public int getMineSize() {
        return mineSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getItem_id() {
        return item_id;
    }
}
