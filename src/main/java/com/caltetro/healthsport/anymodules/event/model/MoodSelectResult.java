/*
 * Wraps one boolean flag, false until set, behind a getter and setter.
 */
package com.caltetro.healthsport.anymodules.event.model;

public class MoodSelectResult {

    private boolean bo;

    public boolean isBo() {
        return bo;
    }

    public void setBo(boolean bo) {
        this.bo = bo;
    }
}
