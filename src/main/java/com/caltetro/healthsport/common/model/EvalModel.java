/*
 * Reads an evaluation result from a JSON object. score, min and max fall back to 0 or "0" when
 * they are missing or unreadable. grade has no fallback, so a missing grade throws JSONException
 * to the caller.
 */
package com.caltetro.healthsport.common.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EvalModel {
	public double score; // 成绩
	public String min; // 最小成绩描述
	public String max; // 最大成绩描述
	public String grade; // 等第

	public static EvalModel Json2Model(JSONObject jsonObject) throws JSONException {
		EvalModel evalModel = null;
		evalModel = new EvalModel();

		try {
			// getDouble also accepts a numeric string; any other value lands in the catch.
			evalModel.score = jsonObject.getDouble("score");
		} catch (Exception e) {
			evalModel.score = 0;
		}
		try {
			evalModel.min = jsonObject.getString("min");
		} catch (Exception e) {
			evalModel.min = "0";
		}
		try {
			evalModel.max = jsonObject.getString("max");
		} catch (Exception e) {
			evalModel.max = "0";
		}
		try {
			jsonObject.get("score");
		} catch (Exception e) {
		}

		evalModel.grade = jsonObject.getString("grade");

		return evalModel;
	}
}
