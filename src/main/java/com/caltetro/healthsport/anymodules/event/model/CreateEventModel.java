/*
 * Parses a JSON object whose massorgs array lists organisations into CreateEventModel entries with
 * id and name; sportitem is never filled by either parser.
 */
package com.caltetro.healthsport.anymodules.event.model;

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
		JSONArray items = new JSONObject(jsonStr).getJSONArray("massorgs");// 得到整个集合的JSONArray对象
		List<CreateEventModel> models = new ArrayList<CreateEventModel>();
		// Each element must be an object with an integer id and a string name, or the parse
		// throws; an empty massorgs array gives an empty list.
		for (int i = 0; i < items.length(); i++) {
			JSONObject temp = (JSONObject) items.get(i);
			CreateEventModel model = new CreateEventModel();
			model.id = temp.getInt("id");
			model.name = temp.getString("name");
			models.add(model);
		}
		return models;
	}

	/**
	 * Same body as getCommunityListJson, reading the same massorgs key, so both return equal lists
	 * for the same input.
	 */
	public static List<CreateEventModel> getSportsListJson(String jsonStr)
			throws JSONException {
		JSONArray items = new JSONObject(jsonStr).getJSONArray("massorgs");// 得到整个集合的JSONArray对象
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
