/*
 * Holds an id, a name and a logo for a sport, with two parsers for responses of different shapes.
 * getSportsListJson reads the array under list and requires id, name and logo in each element.
 * parseJson reads the array under interest and fills only id and name, leaving logo null. Both
 * keep array order and throw JSONException to the caller on any missing key.
 */
package com.caltetro.healthsport.common.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportslModel implements Serializable {
	public int id;
	public String name;
	public String logo;
	
	@SuppressLint("NewApi")
	public static List<SportslModel> getSportsListJson(String jsonStr) throws JSONException {

		JSONObject jsonObject = null;
		JSONArray sportslist = null;
		List<SportslModel> sportslModel = null;
		jsonObject = new JSONObject(jsonStr);
		sportslist = jsonObject.getJSONArray("list");
		sportslModel = new ArrayList<SportslModel>();
		for (int i = 0; i < sportslist.length(); i++) {
			// Each element must be a JSON object, because it is cast directly.
			JSONObject temp = (JSONObject) sportslist.get(i);
			SportslModel sportsModel = new SportslModel();
			sportsModel.id = temp.getInt("id");
			sportsModel.name = temp.getString("name");
			sportsModel.logo = temp.getString("logo");
			sportslModel.add(sportsModel);
		}
		return sportslModel;
	}

	 public static List<SportslModel> parseJson(String json) throws JSONException {
		JSONArray sportslist = new JSONObject(json).getJSONArray("interest");
		List<SportslModel> ml = new ArrayList<>();
		SportslModel s = null;
		for (int i = 0; i < sportslist.length(); i++) {
			JSONObject struct = (JSONObject) sportslist.get(i);
			s = new SportslModel();
			// getInt also accepts a numeric string, but throws on other text.
			s.id = struct.getInt("id");
			s.name = struct.getString("name");
			ml.add(s);
		}
		return ml;
	}

}
