/*
 * Builds one MemberModel from a member JSON reply. It reads id and logo from the nested portalUser
 * object, schoolName from the nested school object, and name and masterTitle from the top level.
 */
package com.galnetra.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: MemberModel.java
 * @Package com.galnetra.model
 * @Description:会员信息
 * 
 */
public class MemberModel implements Serializable
{

	public String id; // 编号
	public String name; // 姓名
	public String logo; // 头像
	public String masterTitle; // 职业
	public String schoolName; // 学校

	public static MemberModel getMemberModelBYParseJson(String json)
	{
		MemberModel model = null;
		try
		{

			JSONObject jsonObject = new JSONObject(json);

			// 会员信息
			JSONObject portalUser = (JSONObject) jsonObject.get("portalUser");

			// 学校信息
			JSONObject school = (JSONObject) jsonObject.get("school");

			// Made only after both nested objects are found. So a missing portalUser or school
			// returns null, while a key missing further down returns a partly filled model.
			model = new MemberModel();
			model.id = portalUser.getString("id");
			model.name = jsonObject.getString("name");
			model.logo = portalUser.getString("logo");
			model.schoolName = school.getString("name");
			model.masterTitle = jsonObject.getString("masterTitle");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return model;
	}
}
