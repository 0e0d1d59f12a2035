/*
 * Holds one detail response: the service itself, its list of comments and a success flag. Plain
 * getters and setters store and return these values without any checks, so any of the object
 * fields may be null.
 */
package com.caltetro.healthsport.anymodules.service.model;

import java.util.ArrayList;

public class ServiceDetailModel {
    private ServiceModel activity;
    private ArrayList<ServiceCommentModel> comments;
    private boolean isOK;

    public ServiceModel getActivity() {
        return activity;
    }

    public void setActivity(ServiceModel activity) {
        this.activity = activity;
    }

    public ArrayList<ServiceCommentModel> getComments() {
        return comments;
    }

    public void setComments(ArrayList<ServiceCommentModel> comments) {
        this.comments = comments;
    }

    public boolean isOK() {
        return isOK;
    }

    public void setOK(boolean OK) {
        isOK = OK;
    }
}
