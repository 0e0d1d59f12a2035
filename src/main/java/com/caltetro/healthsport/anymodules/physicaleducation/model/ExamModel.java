/*
 * Turns an exam JSON string into an ExamModel, including its nested ExamResult. parse logs the raw
 * input, reads each field in order, and hands the "scores" value to ExamResult.fromJson. Any
 * JSONException is caught and printed. The caller therefore always gets a non-null model, but
 * every field from the failing key onward keeps its default of 0, false or null.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamModel implements Serializable {

    public int id;
    public String notices;
    public String startTime;
    public String endTime;
    public String examPagerName;
    public int examPaperId;
    public double subjectScore;
    public String studentName;
    public String studentSno;
    public String itemName;
    public int examMinutes;
    public String message;
    public boolean isAllowExam;
    public int totalSubCount;
    public boolean isDuring;

    public ExamResult examResult;

    public static ExamModel parse(String str) {
        ExamModel model = new ExamModel();
        // Logs the whole response at error level under a fixed tag.
        Log.e("examresult=",str);
        try {
            JSONObject jobject = new JSONObject(str);

            model.message = jobject.getString("message");
            model.id = jobject.getInt("id");
            String noticesStr = jobject.getString("notices");
            // The literal text "null" is swapped for a fixed default notice; any other value is
            // kept as sent.
            if (noticesStr.equals("null"))
                noticesStr = "暂无考试须知";
            model.notices = noticesStr;
            model.startTime = jobject.getString("startTime");
            model.endTime = jobject.getString("endTime");
            model.examPagerName = jobject.getString("examPaperName");
            model.examPaperId = jobject.getInt("examPaperId");
            model.subjectScore = jobject.getDouble("subjectScore");
            model.studentName = jobject.getString("studentName");
            model.studentSno = jobject.getString("studentSno");
            model.itemName = jobject.getString("itemName");
            model.examMinutes = jobject.getInt("examMinutes");
            model.isAllowExam = jobject.getBoolean("isAllowExam");
            model.totalSubCount = jobject.getInt("totalSubCount");
            model.isDuring = jobject.getBoolean("isDuring");

            // scores is read as text and parsed separately; if fromJson throws, examResult stays
            // null while every earlier field is already set.
            String scoresString = jobject.getString("scores");
            model.examResult = ExamResult.fromJson(scoresString);

        } catch (JSONException e) {
            // The exception is swallowed, so a partly filled model is returned instead of an
            // error.
            e.printStackTrace();
        }

        return model;
    }
}
