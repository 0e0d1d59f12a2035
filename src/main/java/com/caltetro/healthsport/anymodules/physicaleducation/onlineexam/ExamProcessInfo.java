/*
 * Turns an exam-progress JSON string into a score and two set counts, with defaults for any key
 * that is absent or malformed.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.onlineexam;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamProcessInfo {
    public String score;
    public int batchSetCount;//总的套数
    public int hasExamCount;//已经参加套数

    /**
     * Returns null only when the text is not a JSON object; each field is read in its own try, so
     * one bad key does not lose the others.
     */
    public static ExamProcessInfo parse(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        ExamProcessInfo examProcessInfo = new ExamProcessInfo();
        try {
            examProcessInfo.score = jsonObject.getString("score");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing score becomes the text "null" rather than a Java null, so score is never
            // null after parse.
            examProcessInfo.score = "null";
        }
        try {
            examProcessInfo.batchSetCount=jsonObject.getInt("batchSetCount");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing count becomes 0; for example, {"score":"90"} gives score "90",
            // batchSetCount 0 and hasExamCount 0.
            examProcessInfo.batchSetCount=0;
        }
        try {
            examProcessInfo.hasExamCount=jsonObject.getInt("hasExamCount");
        } catch (JSONException e) {
            e.printStackTrace();
            examProcessInfo.hasExamCount=0;
        }
        return examProcessInfo;
    }
}
