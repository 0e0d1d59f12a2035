/*
 * Holds one activity or service category (name, image and its list of sub-items), where each
 * sub-item in the nested model carries only an int id and a name.
 */
package com.caltetro.healthsport.anymodules.event.publish.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动/服务大类 with its sub-items. Serializable: it travels inside ActivityModelV2 and in Intents.
 */
public class EventItem implements Serializable {
    private String name;
    private String image;
    /**
     * Starts as an empty list, so an instance built in code returns an empty list rather than null
     * from getChildren.
     */
    private ArrayList<EventItemListModel> children = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<EventItemListModel> getChildren() {
        return children;
    }

    /**
     * 小类
     */
    public static class EventItemListModel implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
