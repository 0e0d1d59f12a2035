/*
 * A plain record of a chat user's id, name and logo path, with only getters and setters.
 */
package com.caltetro.healthsport.rong;

/**
 * 本地缓存的聊天用户信息（id、昵称、头像路径），按 id 覆盖保存
 */
public class MyUserInfo {
    private String id;
    private String name;
    private String logo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
