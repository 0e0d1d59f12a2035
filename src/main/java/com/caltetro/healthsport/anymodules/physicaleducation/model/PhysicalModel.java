/*
 * Parses the "batchs" array of a JSON string into one PhysicalModel per batch. Each model gets the
 * batch's level, score, count, rank and term. It also gets two BodySideModel lists: graded test
 * scores and body measurements. A missing key throws JSONException out of getAllResultsJson.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalModel implements Serializable{

	public String total_level;
	public String total_score;
	public int term;
	public int count;
	public int rank;
	public String batch_id;
	public String batch_name;
	public List<BodySideModel> body;
	public List<BodySideModel> scores;
	public String item;
	public String score;
	public String unit;
	public String level;
	public String raw_score;
	public String extra_score;
	
	 @SuppressLint("NewApi")
	public static List<PhysicalModel> getAllResultsJson(String jsonStr) throws JSONException {
		 JSONObject json = new JSONObject(jsonStr);
		 JSONArray items = json.getJSONArray("batchs");
		List<PhysicalModel> _m = new ArrayList<PhysicalModel>();
		for (int i = 0; i < items.length(); i++) {
			// The cast requires every batch element to be a JSON object; anything else fails with
			// ClassCastException.
			JSONObject temp = (JSONObject) items.get(i);
			PhysicalModel m = new PhysicalModel();
			m.batch_id = temp.getString("batch_id");
			m.batch_name = temp.getString("batch_name");
			m.total_level = temp.getString("total_level");
			m.count = temp.getInt("count");
			m.rank = temp.getInt("rank");
			m.term = temp.getInt("term");
			// Unlike PhySportsModel, total_score has no null check, so it is read as whatever
			// getString returns.
			m.total_score = temp.getString("total_score");
			
			JSONArray scoresJsonArray = temp.getJSONArray("scores");
			// scores stays null, not empty, when the array is empty; callers must null-check both
			// scores and body.
			if (scoresJsonArray != null && scoresJsonArray.length() > 0) {
				m.scores = new ArrayList<BodySideModel>();
				for (int j = 0; j < scoresJsonArray.length(); j++) {
					BodySideModel scoresModel = new BodySideModel();
					JSONObject scoresTemp = (JSONObject) scoresJsonArray.get(j);
					scoresModel.item = scoresTemp.getString("item");
					scoresModel.score = scoresTemp.getString("score");
					scoresModel.unit = scoresTemp.getString("unit");
					scoresModel.level = scoresTemp.getString("level");
					scoresModel.raw_score = scoresTemp.getString("raw_score");
					m.scores.add(scoresModel);
				}
			}
			
			 // Body entries carry only item, raw_score and a derived unit; score and level stay
			 // null.
			 JSONArray bodyJsonArray = temp.getJSONArray("body");
			 if (bodyJsonArray != null && bodyJsonArray.length() > 0) {
				 m.body = new ArrayList<BodySideModel>();
				 for (int h = 0; h < bodyJsonArray.length(); h++) {
					 BodySideModel scoresModel = new BodySideModel();
					 JSONObject scoresTemp = (JSONObject) bodyJsonArray.get(h);
					 
					 scoresModel.item = scoresTemp.getString("item");
					 scoresModel.raw_score = scoresTemp.getString("raw_score");
			        // The unit comes from the item name: an entry whose item is "身高" gets "厘米".
			        // Every other item, whatever its name, gets "千克".
			        if (scoresModel.item.equals("身高")) 
					 scoresModel.unit = "厘米";
			        else
			        	scoresModel.unit = "千克";
					 m.body.add(scoresModel);
				}
			}
			 // Batches are added in array order.
			 _m.add(m);
			 }
		return _m;
	}
}
