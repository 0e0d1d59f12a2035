/*
 * Parses a "batchs" array of test batches into models carrying each batch's id, name, term,
 * totals, count and rank. Each model also gets two lists of BodySideModel objects, built from the
 * batch's "scores" and "body" arrays. Score entries copy item, score, unit, level and raw_score.
 * Body entries copy only item and raw_score, and their unit is chosen from the item name.
 */
package com.caltetro.healthsport.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalModel implements Serializable {

	public String batch_id;// 活动id
	public String batch_name;// 活动名称
	public int term;// 学期
	public String total_score;// 总分
	public String total_level;// 总等级
	public int count;// 同比数
	public int rank;// 排名
	public String extra_score;
	public String item;
	public String level;
	public String raw_score;
	public String score;
	public String unit;
	public List<BodySideModel> scores;
	public List<BodySideModel> body;

	@SuppressLint("NewApi")
	public static List<PhysicalModel> getAllResultsJson(String jsonStr)
			throws JSONException {
		JSONObject original = new JSONObject(jsonStr);
		JSONArray items = original.getJSONArray("batchs");
		List<PhysicalModel> models = new ArrayList<PhysicalModel>();

		for (int i = 0; i < items.length(); i++) {
			JSONObject temp = (JSONObject) items.get(i);
			PhysicalModel model = new PhysicalModel();
			model.batch_id = temp.getString("batch_id");
			model.batch_name = temp.getString("batch_name");
			model.total_level = temp.getString("total_level");
			model.count = temp.getInt("count");
			model.rank = temp.getInt("rank");
			model.term = temp.getInt("term");
			model.total_score = temp.getString("total_score");

			JSONArray scoresJsonArray = temp.getJSONArray("scores");
			// A batch with an empty "scores" array keeps scores null, not empty, and the same
			// holds for body below. Code that reads either list must handle null.
			if (scoresJsonArray != null && scoresJsonArray.length() > 0) {
				model.scores = new ArrayList<BodySideModel>();
				for (int j = 0; j < scoresJsonArray.length(); j++) {
					BodySideModel scoresModel = new BodySideModel();
					JSONObject scoresTemp = (JSONObject) scoresJsonArray.get(j);
					scoresModel.item = scoresTemp.getString("item");
					scoresModel.score = scoresTemp.getString("score");
					scoresModel.unit = scoresTemp.getString("unit");
					scoresModel.level = scoresTemp.getString("level");
					scoresModel.raw_score = scoresTemp.getString("raw_score");
					model.scores.add(scoresModel);
				}
			}
			JSONArray bodyJsonArray = temp.getJSONArray("body");
			if (bodyJsonArray != null && bodyJsonArray.length() > 0) {
				model.body = new ArrayList<BodySideModel>();
				for (int j = 0; j < bodyJsonArray.length(); j++) {
					BodySideModel scoresModel = new BodySideModel();
					JSONObject bodyTemp = (JSONObject) bodyJsonArray.get(j);
					scoresModel.item = bodyTemp.getString("item");
					scoresModel.raw_score = bodyTemp.getString("raw_score");
					// Body units are not read from the JSON. An item equal to the literal here
					// gets the first unit label, and every other body item gets the second.
					if (scoresModel.item.equals("身高")) {
						scoresModel.unit = "厘米";
					} else {
						scoresModel.unit = "千克";
					}
					model.body.add(scoresModel);
				}
			}

			models.add(model);
		}
		return models;
	}
}
