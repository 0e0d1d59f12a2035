/*
 * Parses a member JSON string into a MemberModel. It takes id and logo from the nested portalUser
 * object, the school name from the nested school object, and name and masterTitle from the top
 * level. On a JSON error the exception is printed and the method returns null, or a partly filled
 * model if the error comes after the model is constructed.
 */
package com.caltetro.healthsport.common.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberModel implements Serializable {
	public String id;
	public String name;
	public String logo;
	public String schoolName;
	public String masterTitle;

	public static MemberModel getMemberModelBYParseJson(String jsonStr) {

		JSONObject jsonObject = null;
		MemberModel memberModel = null;
		try {
			jsonObject = new JSONObject(jsonStr);
			JSONObject jsonObjflage = (JSONObject) jsonObject.get("portalUser");
			JSONObject jsonObjschool = (JSONObject) jsonObject.get("school");
			// Built only after both nested objects are found, so a missing portalUser or school
			// yields null.
			memberModel = new MemberModel();
			memberModel.id = jsonObjflage.getString("id");
			memberModel.name = jsonObject.getString("name");
			memberModel.logo = jsonObjflage.getString("logo");
			memberModel.schoolName = jsonObjschool.getString("name");
			memberModel.masterTitle = jsonObject.getString("masterTitle");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return memberModel;
	}
}
