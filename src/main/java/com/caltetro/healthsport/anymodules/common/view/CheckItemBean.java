/*
 * Plain data for one checkable list row: label, checked flag, type and id.
 */
package com.caltetro.healthsport.anymodules.common.view;

public class CheckItemBean {
    public String name;
    public boolean checked;
    public String type;
    public int id;
}
