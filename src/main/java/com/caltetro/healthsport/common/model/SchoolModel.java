/*
 * Turns a JSON array of school objects into a list of SchoolModel in array order, copying six
 * string fields from each element. The JSON key name goes into schoolname. A missing field throws
 * JSONException to the caller, so one bad element fails the whole list, while an empty array
 * yields an empty list.
 */
package com.caltetro.healthsport.common.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolModel implements Serializable {
	public String id;
	public String schoolname;
	public String code;
	public String fullName;
	public String domainName;
	public String logo;

	@SuppressLint("NewApi")
	public static List<SchoolModel> getAllGoodsModelBYParseJson(String jsonStr) throws JSONException {

		JSONArray schoollist = null;
		List<SchoolModel> schoolList = null;
		schoollist = new JSONArray(jsonStr);
		schoolList = new ArrayList<SchoolModel>();
		for (int i = 0; i < schoollist.length(); i++) {
			// Elements must be JSON objects, because the Object returned by get is cast directly.
			JSONObject temp = (JSONObject) schoollist.get(i);
			SchoolModel schoolModel = new SchoolModel();
			// getString turns a numeric id into its text form.
			schoolModel.id = temp.getString("id");
			schoolModel.schoolname = temp.getString("name");
			schoolModel.code = temp.getString("code");
			schoolModel.fullName = temp.getString("fullName");
			schoolModel.domainName = temp.getString("domainName");
			schoolModel.logo = temp.getString("logo");
			schoolList.add(schoolModel);
		}
		return schoolList;
	}

}
