package com.caltetro.healthsport.anymodules.service.model;

import com.caltetro.healthsport.common.model.ImageModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A service (an expert's course or a school service) as the service list, detail and personal
 * home answers carry it. viewsType 0 is an expert course, any other value a school service.
 * Serializable, since a school service is handed whole to its detail screen.
 */
public class ServiceModel implements Serializable {
    /**
     * There are only getters, so nothing here sets a field. An unfilled field reads as null, 0 or
     * 0f.
     */
    private String id;
    /**
     * ServiceListAdapter only tests this against 0 when it picks the row view.
     */
    private int viewsType;
    private String name;
    private String content;
    /**
     * No default list is made here, so this can be null; check before indexing.
     */
    private ArrayList<ImageModel> images;
    /**
     * A float holds a price like 0.1 only approximately.
     */
    private float currentPrice;
    private int viewCount;
    private String activityPlace;
    private String activityRemind;
    /**
     * Times are kept as strings; nothing in this class parses or compares them.
     */
    private String createTime;
    private String loseTime;
    private String workTime;
    private int callTimes;
    private String expertName;
    private String expertLogo;
    private String expertPhone;
    private String expertIntroduce;
    private int expertLevel;

    public String getId() {
        return id;
    }

    public int getViewsType() {
        return viewsType;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public float getCurrentPrice() {
        return currentPrice;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getActivityPlace() {
        return activityPlace;
    }

    public String getActivityRemind() {
        return activityRemind;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLoseTime() {
        return loseTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public int getCallTimes() {
        return callTimes;
    }

    public String getExpertName() {
        return expertName;
    }

    public String getExpertLogo() {
        return expertLogo;
    }

    public String getExpertPhone() {
        return expertPhone;
    }

    public String getExpertIntroduce() {
        return expertIntroduce;
    }

    public int getExpertLevel() {
        return expertLevel;
    }
}
