/*
 * Holds one list response, made of a success flag and the returned services. Its plain accessors
 * store and return the list reference without checking it.
 */
package com.caltetro.healthsport.anymodules.service.model;

import java.util.ArrayList;

public class ServiceListResult {
    private boolean isOK;
    private ArrayList<ServiceModel> activities;

    public boolean isOK() {
        return isOK;
    }

    public void setOK(boolean OK) {
        isOK = OK;
    }

    public ArrayList<ServiceModel> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<ServiceModel> activities) {
        this.activities = activities;
    }
}
