package com.caltetro.healthsport.model;

/**
 * Reply of the older server paths: {"isSuccess":true,"result":"..."}, where result is the
 * message shown to the user.
 */
public class OldApiResult {
    /**
     * Named like the reply key "isSuccess". A rename breaks parsing.
     */
    private boolean isSuccess;
    private String result;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getResult() {
        return result;
    }
}
