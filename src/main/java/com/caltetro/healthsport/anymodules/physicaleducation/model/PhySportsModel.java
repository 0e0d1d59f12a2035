/*
 * Parses a score report into one PhySportsModel per entry of the top-level "scores" array. Each
 * entry has a batch name, a term, an optional total score and a list of Sports1Model groups. Each
 * group holds a ksxms list of SportsModel rows with a weight, a name and an optional score. A
 * missing required key anywhere throws JSONException out of getAllSportsJson.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.model;

import android.annotation.SuppressLint;

import com.caltetro.healthsport.common.model.Sports1Model;
import com.caltetro.healthsport.common.model.SportsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhySportsModel implements Serializable {

	public String total_score;
	public int term;
	public String batch_name;
	public List<SportsModel> ksmxs;
	public List<Sports1Model> items;

	 @SuppressLint("NewApi")
	public static List<PhySportsModel> getAllSportsJson(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		JSONArray items = json.getJSONArray("scores");
		List<PhySportsModel> _m = new ArrayList<PhySportsModel>();
	
			for (int i = 0; i < items.length(); i++) {
			
				// The cast requires every element of scores to be an object; anything else fails
				// with ClassCastException.
				JSONObject temp = (JSONObject) items.get(i);
				
				PhySportsModel m = new PhySportsModel();
				m.batch_name = temp.getString("batch_name");
				m.term = temp.getInt("term");
				// A batch whose scores are not all in has no total yet (JSON null).
				if (!temp.isNull("total_score"))
					m.total_score = temp.getString("total_score");
				
				// items is always a non-null list, left empty when the JSON array is empty.
				m.items = new ArrayList<Sports1Model>();
				JSONArray scoresJsonArray = temp.getJSONArray("items");
				if (scoresJsonArray != null && scoresJsonArray.length() > 0) {
					for (int j = 0; j < scoresJsonArray.length(); j++) {
						Sports1Model	scoresModel = new Sports1Model();
						// Each group element must be an object holding a ksxms array, otherwise
						// parsing fails with an exception.
						JSONArray jsoArray = scoresJsonArray.optJSONObject(j).getJSONArray("ksxms");
						scoresModel.ksxms = new ArrayList<SportsModel>();
						for (int h = 0; h < jsoArray.length(); h++) {
							SportsModel scoresModel2 = new SportsModel();
							JSONObject scoresTemp = jsoArray.optJSONObject(h);
							scoresModel2.kslbweight = scoresTemp.getString("kslbweight");
							scoresModel2.name = scoresTemp.getString("name");
							
							// A JSON null score leaves scoresModel2.score null rather than storing
							// text.
							if (!scoresTemp.isNull("score"))
								scoresModel2.score = scoresTemp.getString("score");
							
							
							scoresModel.ksxms.add(scoresModel2);
						}
						m.items.add(scoresModel);
					}
				}
				 // Entries are appended in array order, so the result list keeps the input order.
				 _m.add(m);
		}
		return _m;



	}
}
