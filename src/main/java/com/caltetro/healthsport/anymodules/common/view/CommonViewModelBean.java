/*
 * Plain data for a view model: a title and an integer id.
 */
package com.caltetro.healthsport.anymodules.common.view;

public class CommonViewModelBean {

    public String title;
    public int id;
}
