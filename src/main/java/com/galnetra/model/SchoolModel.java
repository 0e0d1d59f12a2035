/*
 * Parses a school list reply into SchoolModel objects. Its top level is a bare JSON array, not an
 * object, and each element supplies id, name, code, fullName, domainName and logo.
 */
package com.galnetra.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolModel implements Serializable {

	public String id;// 编号
	public String schoolname;// 学校名称
	
	public String code;//学校标识代码
    public String fullName ;//学校全称
    public String domainName ;//学校域名
    public String logo ;// 学校标识
	@SuppressLint("NewApi")
	public static List<SchoolModel> getAllGoodsModelBYParseJson(String json)
			throws JSONException {
		JSONArray listJsonArray = new JSONArray(json);
		List<SchoolModel> models = new ArrayList<SchoolModel>();
		// Every element must have all six keys. One missing key throws JSONException and discards
		// the whole list.
		for (int i = 0; i < listJsonArray.length(); i++) {

			JSONObject temp = (JSONObject) listJsonArray.get(i);
			SchoolModel model = new SchoolModel();
			model.id = temp.getString("id");
			// The JSON key name goes into the field schoolname.
			model.schoolname = temp.getString("name");
			model.code=temp.getString("code");
			model.fullName=temp.getString("fullName");
			model.domainName=temp.getString("domainName");
			model.logo=temp.getString("logo");
			models.add(model);
		}
		return models;
	}

}
