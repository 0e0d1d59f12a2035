/*
 * Holds a single success flag, isOK, with its getter and setter.
 */
package com.caltetro.healthsport.model;

public class V2ApiResult {
    private boolean isOK;

    public boolean isOK() {
        return isOK;
    }

    public void setOK(boolean OK) {
        isOK = OK;
    }
}
