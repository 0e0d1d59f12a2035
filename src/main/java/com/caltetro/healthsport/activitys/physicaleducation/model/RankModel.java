/*
 * Plain data holder for one test item's rank, filled by BodytestRankActivity and shown by each
 * list row.
 */
package com.caltetro.healthsport.activitys.physicaleducation.model;

public class RankModel {

    public String item;
    public String icon;
    public int rank;
    public int max;
    public String  desc;
    public String result;
}
