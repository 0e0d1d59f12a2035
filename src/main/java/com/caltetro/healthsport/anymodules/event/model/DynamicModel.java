package com.caltetro.healthsport.anymodules.event.model;

import java.util.ArrayList;

/**
 * One trend of an activity's feed, as the trends list returns it: the poster, the text and pictures,
 * the like count and the comments under it.
 */
public class DynamicModel {
    /**
     * 动态id
     */
    private String id;
    /**
     * 所属活动id
     */
    private String activityId;
    /**
     * 发布人昵称
     */
    private String title;
    /**
     * 发布人头像
     */
    private String logo;
    private String publishTime;
    /**
     * Like count; setZanCount lets it be changed locally.
     */
    private int zanCount;
    /**
     * 中奖
     */
    private boolean isLucky;
    /**
     * 已签到
     */
    private boolean isSign;
    /**
     * Both start out non-null, so a new model never returns null from getTrendContent or
     * getComments.
     */
    private TrendContent trendContent = new TrendContent();
    private ArrayList<DynamicTrendModel> comments = new ArrayList<>();
    /**
     * Whether the comment list is unfolded on screen; kept on the model only.
     */
    private transient boolean more;

    public String getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public boolean isLucky() {
        return isLucky;
    }

    public boolean isSign() {
        return isSign;
    }

    public TrendContent getTrendContent() {
        return trendContent;
    }

    public ArrayList<DynamicTrendModel> getComments() {
        return comments;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    /**
     * 动态内容：文字与图片名
     */
    public static class TrendContent {
        /**
         * The trend's own text, not the comment list of DynamicModel.
         */
        private String comments;
        private ArrayList<String> images = new ArrayList<>();

        public String getComments() {
            return comments;
        }

        public ArrayList<String> getImages() {
            return images;
        }
    }
}
