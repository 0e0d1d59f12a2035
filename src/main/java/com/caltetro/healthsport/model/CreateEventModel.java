/*
 * Turns a JSON object holding a "massorgs" array into a list of models with id and name set. Both
 * static parsers read the same key and the same fields, so for the same text either one returns
 * the same list.
 */
package com.caltetro.healthsport.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateEventModel {
	public int id;
	public String name;
	public String sportitem;

	@SuppressLint("NewApi")
	public static List<CreateEventModel> getCommunityListJson(String jsonStr)
			throws JSONException {
		// Throws JSONException when the text is not an object or has no "massorgs" key, and an
		// empty "massorgs" gives an empty list. Each element must be an object with an integer
		// "id" and a "name", or the whole call fails.
		JSONObject original = new JSONObject(jsonStr);
		JSONArray items = original.getJSONArray("massorgs");
		List<CreateEventModel> models = new ArrayList<CreateEventModel>();

		for (int i = 0; i < items.length(); i++) {
			JSONObject temp = (JSONObject) items.get(i);
			CreateEventModel model = new CreateEventModel();
			model.id = temp.getInt("id");
			model.name = temp.getString("name");
			models.add(model);
		}
		return models;
	}

	public static List<CreateEventModel> getSportsListJson(String jsonStr)
			throws JSONException {
		JSONObject original = new JSONObject(jsonStr);
		JSONArray items = original.getJSONArray("massorgs");
		List<CreateEventModel> models = new ArrayList<CreateEventModel>();

		for (int i = 0; i < items.length(); i++) {
			JSONObject temp = (JSONObject) items.get(i);
			CreateEventModel model = new CreateEventModel();
			model.id = temp.getInt("id");
			model.name = temp.getString("name");
			models.add(model);
		}
		return models;
	}
}
