/*
 * Holds the two parts of the records reply that the activity uses: schoolAcayear for the term
 * label and data for the list rows.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.morningRun.model;

import java.util.List;

public class OutLessonQueryResponse {

    private String schoolAcayear;

    public String getSchoolAcayear() {
        return schoolAcayear;
    }

    public void setSchoolAcayear(String schoolAcayear) {
        this.schoolAcayear = schoolAcayear;
    }

    private List<OutLessonModel> data;

    public List<OutLessonModel> getData() {
        return data;
    }

    public void setData(List<OutLessonModel> data) {
        this.data = data;
    }
}
