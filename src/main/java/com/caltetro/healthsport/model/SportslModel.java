/*
 * Holds a sport or interest with id, name and logo, and offers two parsers for two different
 * response shapes.
 */
package com.caltetro.healthsport.model;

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

	/**
	 * Reads the "interest" array and fills only id and name, so logo stays null for these models.
	 */
	public static List<SportslModel> parseJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		JSONArray interest = jsonObject.getJSONArray("interest");
		List<SportslModel> interestModels = new ArrayList<SportslModel>();
		for (int i = 0; i < interest.length(); i++) {
			SportslModel interestModel = new SportslModel();
			JSONObject interestJson = (JSONObject) interest.get(i);
			interestModel.id = interestJson.getInt("id");
			interestModel.name = interestJson.getString("name");
			interestModels.add(interestModel);
		}
		return interestModels;
	}

	/**
	 * Reads the "list" array and also requires a "logo" string on each element. An element lacking
	 * any of the three keys makes the call throw JSONException.
	 */
	@SuppressLint("NewApi")
	public static List<SportslModel> getSportsListJson(String jsonStr) throws JSONException {
		JSONObject original = new JSONObject(jsonStr);
		JSONArray items = original.getJSONArray("list");
		List<SportslModel> models = new ArrayList<SportslModel>();

		for (int i = 0; i < items.length(); i++) {
			JSONObject temp = (JSONObject) items.get(i);
			SportslModel model = new SportslModel();
			model.id = temp.getInt("id");
			model.name = temp.getString("name");
			model.logo = temp.getString("logo");
			models.add(model);
		}
		return models;
	}
}
