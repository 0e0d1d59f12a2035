/*
 * Parses an exam result summary from a JSON string into message, score, times and the two rank
 * fields.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamResult implements Serializable {

    public String message;
    public int score;
    public int times;
    public int totalRank;
    public int scoreRank;
    public String rankMessage;

    public static ExamResult fromJson(String jsonStr) throws JSONException {
        ExamResult examResult = new ExamResult();

        // Unlike ExamModel.parse, nothing is caught here: invalid JSON, a missing key, or a value
        // getInt cannot coerce aborts the parse and propagates to the caller.
        JSONObject jobject = new JSONObject(jsonStr);
        examResult.message = jobject.getString("message");
        examResult.score = jobject.getInt("score");
        examResult.times = jobject.getInt("times");
        examResult.totalRank = jobject.getInt("totalRank");
        examResult.scoreRank = jobject.getInt("scoreRank");
        examResult.rankMessage = jobject.getString("rankMessage");

        return examResult;
    }
}
