/*
 * Turns a JSON array of activity dynamics into a list of ActivityDynamicsModel objects, one per
 * element, with any pictures collected into ImageModel entries. Parsing is all-or-nothing: a
 * missing key or a wrong type in any element makes getAllActivityDynamicJson throw JSONException,
 * so no partial list comes back.
 */
package com.caltetro.healthsport.anymodules.event.model;

import android.annotation.SuppressLint;

import com.caltetro.healthsport.common.model.ImageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDynamicsModel implements Serializable{
	public String id;
	public String time;// 创建时间：（发布时间）
	public String content;// 内容
	public String headimg;
	/**
	 * Not read by getAllActivityDynamicJson, so it stays null unless set by a caller; the same
	 * holds for smallUrl.
	 */
	public String name;
	public String title;// 活动标题：（活动名称）
	public boolean isLucky;
	public boolean isSign;// 是否已签到
	public String smallUrl;
	public List<ImageModel> imgs;

	@SuppressLint("NewApi")
	public static List<ActivityDynamicsModel> getAllActivityDynamicJson(
			String jsonStr) throws JSONException {
		JSONArray schoollist = new JSONArray(jsonStr);
		List<ActivityDynamicsModel> models = new ArrayList<ActivityDynamicsModel>();
		for (int i = 0; i < schoollist.length(); i++) {
			// The cast assumes each element is an object; a number or string here throws
			// ClassCastException rather than JSONException.
			JSONObject temp = (JSONObject) schoollist.get(i);
			ActivityDynamicsModel model = new ActivityDynamicsModel();
			model.id = temp.getString("id");
			model.time = temp.getString("publishTime");
			model.content = temp.getString("content");
			model.title = temp.getString("title");
			model.headimg = temp.getString("logo");
			model.isLucky = temp.getBoolean("isLucky");
			model.isSign = temp.getBoolean("isSign");
			JSONArray imgJsonArray = temp.getJSONArray("images");
			// imgs is created only when the images array has entries, so an empty array leaves
			// imgs null rather than an empty list, and readers must check for null.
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
