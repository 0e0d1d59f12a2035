/*
 * Parses a top-level JSON array of schools into models. Each element's "name" is stored in
 * schoolname, beside id, code, fullName, domainName and logo.
 */
package com.caltetro.healthsport.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolModel implements Serializable {
	public String id;

	public String schoolname;// 学校名称
	public String code;
	public String fullName;
	public String logo;
	public String domainName;
	

	// 根据json解析出学校信息的列表
	@SuppressLint("NewApi")
	public static List<SchoolModel> getAllGoodsModelBYParseJson(String jsonStr) throws JSONException {
		// The input must be an array, not an object. Every listed key is required, so one element
		// missing any of them makes the whole call throw JSONException.
		JSONArray schoollist = new JSONArray(jsonStr);
		List<SchoolModel> models = new ArrayList<SchoolModel>();

		for (int i = 0; i < schoollist.length(); i++) {
			JSONObject temp = (JSONObject) schoollist.get(i);
			SchoolModel model = new SchoolModel();
			model.id = temp.getString("id");
			model.schoolname = temp.getString("name");
			model.code = temp.getString("code");
			model.fullName = temp.getString("fullName");
			model.domainName = temp.getString("domainName");
			model.logo = temp.getString("logo");
			models.add(model);
		}
		return models;
	}
}
