/*
 * Parses a JSON array of activity posts into ActivityDynamicsModel objects, one per element and in
 * array order, each with an optional list of image URL sets. Every key read is required. A missing
 * one makes getString, getBoolean or getJSONArray throw JSONException, and no list is returned.
 */
package com.caltetro.healthsport.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDynamicsModel implements Serializable {
	public boolean isLucky;
	public boolean isSign;
	public String	id;
	public String	time;
	public String	content;
	public String 	name;
	public String	smallUrl;
	public String 	headimg;
	public String	title;
	public List<ImageModel> imgs;
	
	@SuppressLint("NewApi")
	public static List<ActivityDynamicsModel> getAllActivityDynamicJson(
			String jsonStr) throws JSONException {
		JSONArray schoollist = new JSONArray(jsonStr);
		List<ActivityDynamicsModel> models = new ArrayList<ActivityDynamicsModel>();
		for (int i = 0; i < schoollist.length(); i++) {
			JSONObject temp = (JSONObject) schoollist.get(i);
			ActivityDynamicsModel model = new ActivityDynamicsModel();
			model.id = temp.getString("id");
			// publishTime feeds time, and logo feeds headimg two lines below.
			model.time = temp.getString("publishTime");
			model.content = temp.getString("content");
			model.title = temp.getString("title");
			model.headimg = temp.getString("logo");
			model.isLucky = temp.getBoolean("isLucky");
			model.isSign = temp.getBoolean("isSign");
			JSONArray imgJsonArray = temp.getJSONArray("images"); 
			// imgs stays null when the post has no images, so readers must check for null rather
			// than an empty list; each image object must supply all four size URLs.
			if (imgJsonArray != null && imgJsonArray.length() > 0) {
				model.imgs = new ArrayList<ImageModel>();
				for (int j = 0; j < imgJsonArray.length(); j++) {
					ImageModel imageModel = new ImageModel();
					JSONObject imgTemp = (JSONObject) imgJsonArray.get(j);
					imageModel.middleUrl = imgTemp.getString("middleUrl");
					imageModel.largeUrl = imgTemp.getString("largeUrl");
					imageModel.originUrl = imgTemp.getString("originUrl");
					imageModel.smallUrl = imgTemp.getString("smallUrl");
					model.imgs.add(imageModel);
				}
			}
			models.add(model);
		}
		
		return models;

	}
	
}
