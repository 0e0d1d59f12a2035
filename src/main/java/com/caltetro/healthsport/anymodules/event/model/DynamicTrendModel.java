/*
 * A plain bean for one entry in an activity's trend feed: its text, time, counts, images and the
 * users on either side. It has no logic; all fields go through getters and setters and start as
 * null, 0 or false.
 */
package com.caltetro.healthsport.anymodules.event.model;

import com.caltetro.healthsport.model.BaseUserModel;

public class DynamicTrendModel {
    /**
     * 动态id
     */
    private String id;
    /**
     * 动态内容
     */
    private String content;
    /**
     * 发布时间
     */
    private String commentTime;
    /**
     * 点赞人次
     */
    private int zanCount;
    /**
     * 评论人次
     */
    private int reportCount;
    /**
     * 动态发起人
     */
    private BaseUserModel commentUser;
    /**
     * 动态相关图片
     */
    private String images;
    /**
     * 动态类型
     */
    private int commentType;
    /**
     * 是否允许举报
     */
    private boolean isAllowReply;
    /**
     * 动太接受者
     */
    private BaseUserModel recivier;
    /**
     * 左边昵称
     */
    private String leftUserName;
    /**
     * 右边昵称
     */
    private String rightUserName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * leftUserName and rightUserName are separate strings; setting commentUser or recivier does
     * not update them, so the two pairs can differ unless set together.
     */
    public String getLeftUserName() {
        return leftUserName;
    }

    public void setLeftUserName(String leftUserName) {
        this.leftUserName = leftUserName;
    }

    /**
     * The accessors are isAllowReply and setAllowReply, so bean-style tools see a property named
     * allowReply while the field is isAllowReply.
     */
    public boolean isAllowReply() {
        return isAllowReply;
    }

    public void setAllowReply(boolean allowReply) {
        isAllowReply = allowReply;
    }

    /**
     * commentType is a raw int; no values for it are defined in this class.
     */
    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    /**
     * images is one String, not a list of ImageModel.
     */
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getRightUserName() {
        return rightUserName;
    }

    public void setRightUserName(String rightUserName) {
        this.rightUserName = rightUserName;
    }

    public BaseUserModel getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(BaseUserModel commentUser) {
        this.commentUser = commentUser;
    }

    /**
     * recivier is spelled the same in the field and its accessors, so any mapping by name must use
     * that spelling.
     */
    public BaseUserModel getRecivier() {
        return recivier;
    }

    public void setRecivier(BaseUserModel recivier) {
        this.recivier = recivier;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
