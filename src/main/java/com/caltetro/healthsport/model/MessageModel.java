/*
 * Parses a JSON object's "list" array into push messages, copying id, title, message, creator and
 * createTime from each element.
 */
package com.caltetro.healthsport.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel implements Serializable {
	public int id;

	public String title;
	public String message;
	public String creator;
	public String createTime;
	public String messageImg;
	
	@SuppressLint("NewApi")
	public static List<MessageModel> getAllPushMessageJson(String jsonStr) throws JSONException {
		// Any missing key or non-integer id throws JSONException, and no partial list is returned.
		// An empty "list" gives an empty result.
		JSONObject original = new JSONObject(jsonStr);
		JSONArray items = original.getJSONArray("list");
		List<MessageModel> models = new ArrayList<MessageModel>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject temp = (JSONObject) items.get(i);
			MessageModel model = new MessageModel();
			model.id = temp.getInt("id");
			model.title = temp.getString("title");
			model.message = temp.getString("message");
			model.creator = temp.getString("creator");
			model.createTime = temp.getString("createTime");
			models.add(model);
		}
		return models;
	}
}
