/*
 * Turns a server JSON reply into a list of CreateEventModel objects. Both static parsers read the
 * same "massorgs" array and fill only id and name from each element, so for the same input the two
 * return equal lists.
 */
package com.galnetra.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: CreateEventModel.java
 * @Package com.galnetra.model
 */
public class CreateEventModel
{
	public String name; // 社团名/校内项目
	public String sportitem; // 体育项目名称
	public int id; // 编号

	/**
	 * An empty massorgs array gives an empty list. A missing massorgs key, or a missing id or name
	 * in any element, throws JSONException and no list is returned.
	 */
	@SuppressLint("NewApi")
	public static List<CreateEventModel> getCommunityListJson(String json) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(json);
		JSONArray listJsonArray = jsonObject.getJSONArray("massorgs");
		List<CreateEventModel> models = new ArrayList<CreateEventModel>();
		for (int i = 0; i < listJsonArray.length(); i++)
		{
			JSONObject temp = (JSONObject) listJsonArray.get(i);
			CreateEventModel model = new CreateEventModel();
			model.id = temp.getInt("id");
			model.name = temp.getString("name");
			models.add(model);
		}
		return models;
	}

	public static List<CreateEventModel> getSportsListJson(String json) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(json);
		JSONArray listJsonArray = jsonObject.getJSONArray("massorgs");
		List<CreateEventModel> models = new ArrayList<CreateEventModel>();
		for (int i = 0; i < listJsonArray.length(); i++)
		{
			JSONObject temp = (JSONObject) listJsonArray.get(i);
			CreateEventModel model = new CreateEventModel();
			model.id = temp.getInt("id");
			model.name = temp.getString("name");
			models.add(model);
		}
		return models;
	}

}
