/*
 * Plain holder whose fields SignListActivity fills with display-ready strings.
 */
package com.caltetro.healthsport.activitys.event.model;

/**
 *
 *签到列表的用户数据实体
 */
public class SignUserModel {
    public String name;
    public String phonenumber;
    public String school;
    public String img;
    public   String id;
    public String signtime;

}
