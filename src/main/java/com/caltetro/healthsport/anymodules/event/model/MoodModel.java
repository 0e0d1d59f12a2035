package com.caltetro.healthsport.anymodules.event.model;

/**
 * 心情：ordinal is the mood's index (0 to 4, in the order the mood picker shows them); isSelect
 * marks the user's current mood.
 */
public class MoodModel {
    private int ordinal;
    private boolean isSelect;

    public int getOrdinal() {
        return ordinal;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
