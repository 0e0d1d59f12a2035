/*
 * Holds one organization's profile fields and builds a list of them from JSON array text. The
 * static parser copies named keys from each array element into a new model, in array order. It
 * stops with JSONException at the first malformed element, so callers get either the full list or
 * nothing.
 */
package com.caltetro.healthsport.anymodules.organization.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团
 */
@SuppressWarnings("serial")
public class OrganizationModel implements Serializable {
	public String id;
	public String name;
	public String logo;
	public String profile;
	public String schoolname;
	public String createTime;
	public boolean isOfficial;
	public String officialTime;
	public String slogan;
	public String actionStatus;// 社团状态
	public String memberAmount;// 社团成员数
	public String activityAmount;// 社团活动数
	public String isMaster;
	public String massClassify;// 社团类型

	/**
	 * Not filled by the parser below.
	 */
	public String sportname;
	

	@SuppressLint("NewApi")
	public static List<OrganizationModel> getAllOrganizationListJson(String result) throws JSONException {
		// Throws JSONException unless result is JSON array text; an empty array yields an empty
		// list.
		JSONArray schoollist = new JSONArray(result);
		List<OrganizationModel> models = new ArrayList<OrganizationModel>();
		for (int i = 0; i < schoollist.length(); i++) {
			// Each element must be a JSON object, or the cast fails.
			JSONObject temp = (JSONObject) schoollist.get(i);
			OrganizationModel model = new OrganizationModel();
			// getString throws when a key is absent; number values come back as their text.
			model.id = temp.getString("id");
			model.name = temp.getString("name");
			model.logo = temp.getString("logo");
			model.profile = temp.getString("profile");
			model.createTime = temp.getString("createTime");
			model.officialTime = temp.getString("officialTime");
			// getBoolean also accepts the strings true or false.
			model.isOfficial = temp.getBoolean("isOfficial");
			model.memberAmount = temp.getString("memberAmount");
			model.activityAmount = temp.getString("activityAmount");
			model.isMaster = temp.getString("isMaster");
			model.slogan = temp.getString("slogan");
			model.actionStatus = temp.getString("actionStatus");
			model.massClassify = temp.getString("massClassify");//社团类型
			// school is required; getJSONObject throws if it is absent or not an object.
			JSONObject school = temp.getJSONObject("school");
			if(school!=null){// 学校名字
				// The cast requires name to be a JSON string.
				model.schoolname = (String) school.get("name");
			}
			models.add(model);
		}
		return models;
	}

}
