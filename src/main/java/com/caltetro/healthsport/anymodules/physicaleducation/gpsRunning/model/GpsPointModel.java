package com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model;

/**
 * One recorded segment of a GPS run, kept in the local database (DbUtils) while running and
 * replayed on the result screen: from the last point to the next point, at the speed (km/h) run
 * over it.
 */
public class GpsPointModel {
    private int id;
    private double lastLat;
    private double lastLng;
    private double nextLat;
    private double nextLng;
    /**
     * km/h over the segment; 0 when both fixes had the same timestamp.
     */
    private double speed;

    /**
     * No-argument constructor for the database layer to build rows it reads.
     */
    public GpsPointModel() {
    }

    /**
     * last is where the segment starts and next is where it ends.
     */
    public GpsPointModel(double lastLat, double lastLng, double nextLat, double nextLng, double speed) {
        this.lastLat = lastLat;
        this.lastLng = lastLng;
        this.nextLat = nextLat;
        this.nextLng = nextLng;
        this.speed = speed;
    }

    public double getLastLat() {
        return lastLat;
    }

    public double getLastLng() {
        return lastLng;
    }

    public double getNextLat() {
        return nextLat;
    }

    public double getNextLng() {
        return nextLng;
    }

    public double getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        return "GpsPointModel{" + lastLat + "," + lastLng + " -> " + nextLat + "," + nextLng + ", speed=" + speed + "}";
    }
}
