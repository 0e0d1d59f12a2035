/*
 * Reply body for ExamApi.answer, carrying only the isSuccess flag.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.onlineexam;

public class AnswerResponse {

    public boolean isSuccess;
}
