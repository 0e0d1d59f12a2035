package com.caltetro.healthsport.model;

import java.io.Serializable;

/**
 * The short user record the v2 server nests in activities, trends and profiles; filled by field
 * name from the response. Serializable because it travels inside ActivityModelV2.
 */
public class BaseUserModel implements Serializable {
    /**
     * Field names match the response keys. Renaming one stops it from being filled.
     */
    private String id;
    private String loginName;
    public String nickname;
    public String logo;
    private String signature;
    /**
     * Public and settable, so a screen can change it in place without a reload.
     */
    public boolean followed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo() {
        return logo;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
