/*
 * Parses a score reply into a three-level tree. Each element of "scores" becomes a PhySportsModel
 * holding batch_name, term and total_score. Its "items" array becomes Sports1Model entries, and
 * each item's "ksxms" array becomes SportsModel leaves with name, kslbweight and score.
 */
package com.galnetra.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhySportsModel implements Serializable {

	public String batch_name; // 批次名称
	public String total_score; // 总分
	public int term; //学期
	public List<Sports1Model> items;
	public List<SportsModel> ksmxs;

	@SuppressLint("NewApi")
	public static List<PhySportsModel> getAllSportsJson(String json)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		JSONArray listJsonArray = jsonObject.getJSONArray("scores");
		List<PhySportsModel> models = new ArrayList<PhySportsModel>();
		for (int i = 0; i < listJsonArray.length(); i++) {

			JSONObject temp = (JSONObject) listJsonArray.get(i);
			PhySportsModel model = new PhySportsModel();
			model.batch_name = temp.getString("batch_name");
			model.term = temp.getInt("term");
			model.total_score = temp.getString("total_score");

			JSONArray itemsJsonArray = temp.getJSONArray("items");
			// When items is empty, model.items stays null rather than an empty list, so code that
			// reads items must check for null.
			if (itemsJsonArray != null && itemsJsonArray.length() > 0) {
				model.items = new ArrayList<Sports1Model>();
				for (int j = 0; j < itemsJsonArray.length(); j++) {
					Sports1Model scoresModel = new Sports1Model();

					JSONArray ksxmsJsonArray = itemsJsonArray
							.optJSONObject(j).getJSONArray("ksxms");
					scoresModel.ksxms = new ArrayList<SportsModel>();
					for (int h = 0; h < ksxmsJsonArray.length(); h++) {
						SportsModel sModel = new SportsModel();
						JSONObject ksmxsTemp = ksxmsJsonArray.optJSONObject(h);

						sModel.kslbweight = ksmxsTemp.getString("kslbweight");
						sModel.name = ksmxsTemp.getString("name");

						// 分数可能为空
						if (!ksmxsTemp.isNull("score"))
						{
							// Reached only when score is present and not JSON null. For an entry
							// like {"name":"run","kslbweight":"1","score":null}, or one with no
							// score key, sModel.score stays null instead of throwing.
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
