/*
 * Holds the two lists a response carries, activities and experts, behind plain getters and
 * setters; both stay null until set, and the setters keep the caller's list itself rather than a
 * copy.
 */
package com.caltetro.healthsport.anymodules.event.model;

import java.util.ArrayList;

public class ActivityListReslut {
    private ArrayList<ActivityModelV2> activities;
    private ArrayList<ExpertModel> experts;

    public ArrayList<ActivityModelV2> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<ActivityModelV2> activities) {
        this.activities = activities;
    }

    public ArrayList<ExpertModel> getExperts() {
        return experts;
    }

    public void setExperts(ArrayList<ExpertModel> experts) {
        this.experts = experts;
    }
}
