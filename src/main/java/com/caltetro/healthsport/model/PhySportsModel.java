/*
 * Parses a "scores" array of batches into a three-level tree: PhySportsModel, then Sports1Model,
 * then SportsModel. Each batch holds an "items" array, and each item holds a "ksxms" array of
 * sub-tests. For example,
 * {"scores":[{"batch_name":"A","term":1,"total_score":"80","items":[{"ksxms":[{"name":"run","kslbweight":"0.3","score":null}]}]}]}
 * gives one batch whose items list holds one group with one sub-test, and that sub-test's score
 * stays null.
 */
package com.caltetro.healthsport.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhySportsModel implements Serializable {
	public int term;// 区分学期上下
	public String batch_name;
	public String total_score;
	public List<Sports1Model> items;
	public List<SportsModel> ksmxs;

	@SuppressLint("NewApi")
	public static List<PhySportsModel> getAllSportsJson(String jsonStr) throws JSONException {
		JSONObject original = new JSONObject(jsonStr);
		JSONArray items = original.getJSONArray("scores");
		List<PhySportsModel> models = new ArrayList<PhySportsModel>();

		for (int i = 0; i < items.length(); i++) {
			JSONObject temp = (JSONObject) items.get(i);
			PhySportsModel model = new PhySportsModel();
			model.batch_name = temp.getString("batch_name");
			model.term = temp.getInt("term");
			model.total_score = temp.getString("total_score");

			JSONArray itemsJsonArray = temp.getJSONArray("items");
			// An empty "items" array leaves model.items null rather than empty. A missing "items"
			// key throws before this check.
			if (itemsJsonArray != null && itemsJsonArray.length() > 0) {
				model.items = new ArrayList<Sports1Model>();
				for (int j = 0; j < itemsJsonArray.length(); j++) {
					Sports1Model scoresModel = new Sports1Model();
					JSONArray ksxmsJsonArray = itemsJsonArray.optJSONObject(j).getJSONArray("ksxms");
					scoresModel.ksxms = new ArrayList<SportsModel>();
					for (int h = 0; h < ksxmsJsonArray.length(); h++) {
						SportsModel sModel = new SportsModel();
						JSONObject ksmxsTemp = ksxmsJsonArray.optJSONObject(h);

						sModel.kslbweight = ksmxsTemp.getString("kslbweight");
						sModel.name = ksmxsTemp.getString("name");
						// isNull is true both for an absent key and for JSON null, so in either
						// case score stays null instead of becoming the text "null".
						if (!ksmxsTemp.isNull("score")) {
							sModel.score = ksmxsTemp.getString("score");
						}

						scoresModel.ksxms.add(sModel);

					}
					model.items.add(scoresModel);
				}
			}
			models.add(model);
		}
		return models;
	}
}
