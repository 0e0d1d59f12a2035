package com.caltetro.healthsport.anymodules.physicaleducation.morningRun.model;

/**
 * One recognised out-of-class activity record: its date ("data"), the item name, the clerk who
 * recorded it and the score given.
 */
public class OutLessonModel {
    /**
     * The date, kept as received. All four fields are text, so score has to be parsed before any
     * sum or sort.
     */
    private String data;
    private String name;
    private String clerk;
    private String score;

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getClerk() {
        return clerk;
    }

    public String getScore() {
        return score;
    }
}
