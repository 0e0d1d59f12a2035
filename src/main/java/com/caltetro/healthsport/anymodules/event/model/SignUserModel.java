/*
 * Plain holder of six public string fields, with no parsing or behaviour.
 */
package com.caltetro.healthsport.anymodules.event.model;

public class SignUserModel {
    public String img;
    public String name;
    public String id;
    public String phonenumber;
    public String signtime;
    public String school;
}
