/*
 * Parses one member's profile from a JSON object that nests "portalUser" and "school" objects. It
 * takes id and logo from the first, the school name from the second, and name and masterTitle from
 * the top level.
 */
package com.caltetro.healthsport.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberModel implements Serializable {
	public String id;
	public String schoolName;// 学校
	public String name;// 真实姓名
	public String masterTitle;
	public String logo;

	// 根据json解析出一个成员信息实体类
	public static MemberModel getMemberModelBYParseJson(String jsonStr) {
		JSONObject jsonObject;
		MemberModel model = null;
		try {

			jsonObject = new JSONObject(jsonStr);
			JSONObject ptUser = (JSONObject) jsonObject.get("portalUser");
			JSONObject school = (JSONObject) jsonObject.get("school");
			// A JSONException before this line leaves the result null. One after it returns a
			// partly filled model, so callers must handle both a null result and unset fields.
			model = new MemberModel();

			model.id = ptUser.getString("id");

			model.name = jsonObject.getString("name");
			model.logo = ptUser.getString("logo");
			model.schoolName = school.getString("name");
			model.masterTitle = jsonObject.getString("masterTitle");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
}
