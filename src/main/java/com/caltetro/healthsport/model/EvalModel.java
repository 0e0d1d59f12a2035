/*
 * Builds an evaluation result from one JSON object, using defaults when score, min or max cannot
 * be read.
 */
package com.caltetro.healthsport.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EvalModel {
	public String min;
	public String max;
	public double score;
	public String grade;

	public static EvalModel Json2Model(JSONObject jsonObject) throws JSONException {
		EvalModel evalModel = new EvalModel();
		try {
			evalModel.score=jsonObject.getDouble("score");
		} catch (Exception e) {
			evalModel.score=0;
		}
		try {
			evalModel.min=jsonObject.getString("min");
		} catch (Exception e) {
			evalModel.min="0";
		}
		try {
			evalModel.max=jsonObject.getString("max");
		} catch (Exception e) {
			evalModel.max="0";
		}
		try {
			jsonObject.get("score");
		} catch (Exception e) {
		}
		// Only grade has no fallback, so a missing grade throws JSONException to the caller. A
		// missing or non-numeric score becomes 0, and a missing min or max becomes "0".
		evalModel.grade = jsonObject.getString("grade");
		return evalModel;
	}

}
