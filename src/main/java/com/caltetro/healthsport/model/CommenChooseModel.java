package com.caltetro.healthsport.model;

/**
 * One option of a choice list sent as {"id":1,"name":"..."}; checked is the local selection.
 */
public class CommenChooseModel {
    private int id;
    private String name;
    /**
     * This is not in the reply, so it starts false after parsing.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
