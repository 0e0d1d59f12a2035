/*
 * Holds the signed-in user's account, profile and activity data and parses two server responses
 * into it. getLoginMemberModelBYParseJson builds a new model from a login response and fills
 * session and binding fields only when loginStatus is true. getUserDetailByParseJson instead
 * writes a detail response straight into the shared HdxmApplication.userModel, rebuilds the static
 * interests list, saves name, sex, user_id and logo to preferences, and returns that shared
 * object. The detail parser reads user_id, and the name left from earlier, out of the shared
 * model, so the login fields should be set before it runs.
 */
package com.caltetro.healthsport.common.model;

import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.util.PreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModel implements Serializable {
	public String id;
	public String userPhone;
	public String userPassword;
	public boolean loginStatus;
	public int success;
	public int isRegister;
	public boolean isMasterMass;
	public String uid;
	public String token;
	public String nickname;
	public String logo;
	public List<String> masterMassorgs;

	/**
	 * Maps interest id to interest name; it is replaced only when the detail response lists at
	 * least one interest.
	 */
	public HashMap<Integer, String> myinterests;
	public String name;
	public String sex;
	public String schoolName;
	public int schoolId;
	public String currentAdclassName;
	public int currentAdclassId;
	public String signature;
	public String activitiesCount;
	public String spclassTag;
	/**
	 * Filled from portalUserId by the login parser, the same value as portalUserId.
	 */
	public String binduserid;
	public String user_id;
	public boolean isBindSchool;
	public String sno;

	public int createActivityCount;
	public int signCount;
	public String activityPoints;
	public String sponsorAmount;
	public String portalUserId;
	/**
	 * Static, so one list is shared by every instance; it is rebuilt only when the detail response
	 * has a non-empty interests array, and otherwise the earlier list stays.
	 */
	public static List<SportslModel> interests;
	public boolean isSigned;

	/**
	 * A JSONException stops parsing at the failing key and is printed. Fields written before it
	 * keep their new values, and the shared model is returned either way.
	 */
	public static UserModel getUserDetailByParseJson(String jsonStr) {
		JSONObject jsonObjectAll;
		try {
			jsonObjectAll = new JSONObject(jsonStr);
			String userActivitesCount = jsonObjectAll.getString("activitiesCount");
			// org.json's getString turns a JSON null into the text "null", so these checks catch
			// null values and put defaults in their place.
			if (userActivitesCount.equals("null")) {
				HdxmApplication.userModel.activitiesCount = "0";
			} else {
				HdxmApplication.userModel.activitiesCount = userActivitesCount;
			}

			String userActivitesPoint = jsonObjectAll.getString("activityPoints");
			if (userActivitesPoint.equals("null")) {
				HdxmApplication.userModel.activityPoints = "0";
			} else {
				HdxmApplication.userModel.activityPoints = userActivitesPoint;
			}

			// These three keys have no fallback, so a missing one ends parsing here and leaves the
			// profile fields below unchanged.
			HdxmApplication.userModel.isSigned = jsonObjectAll.getBoolean("isSigned");
			HdxmApplication.userModel.signCount = jsonObjectAll.getInt("signCount");
			HdxmApplication.userModel.sponsorAmount = jsonObjectAll.getString("sponsorAmount");
			JSONObject jsonObjflage = (JSONObject) jsonObjectAll.get("portalUser");

			String userNickName = jsonObjflage.getString("nickname");
			if (userNickName.equals("null")) {
				// At this point name still holds its value from before this call, because name is
				// set further down.
				HdxmApplication.userModel.nickname = HdxmApplication.userModel.name;
			} else {
				HdxmApplication.userModel.nickname = userNickName;
			}

			String userSignature = jsonObjflage.getString("signature");
			if (userSignature.equals("null")) {
				HdxmApplication.userModel.signature = "这个人很懒什么都没有留下";
			} else {
				HdxmApplication.userModel.signature = userSignature;
			}

			HdxmApplication.userModel.logo = jsonObjflage.getString("logo");
			JSONArray interestsArray = (JSONArray) jsonObjflage.get("interests");
			HashMap<Integer, String> list = new HashMap<Integer, String>();
			SportslModel Interests = null;
			// An empty array skips this block, so both interests and myinterests keep their
			// earlier values.
			if (interestsArray.length() > 0) {
				interests = new ArrayList<SportslModel>();
				for (int i = 0; i < interestsArray.length(); i++) {
					Interests = new SportslModel();
					JSONObject temp2 = (JSONObject) interestsArray.get(i);
					Interests.id = temp2.getInt("id");
					Interests.name = temp2.getString("name");
					interests.add(Interests);
					// With duplicate ids the map keeps the last name while the list keeps every
					// entry; for ids [3, 3] with names "a" and "b", the map is {3: "b"} and the
					// list has two items.
					list.put(temp2.getInt("id"), temp2.getString("name"));
				}
				HdxmApplication.userModel.myinterests = list;
			}

			JSONObject jsonObjname = (JSONObject) jsonObjectAll.get("teachStudent");
			String userName = jsonObjname.getString("name");
			if (userName.equals("null")) {
				// user_id is set by the login parser, so without a prior login this falls back to
				// whatever the shared model holds, which may be null.
				HdxmApplication.userModel.name = HdxmApplication.userModel.user_id;
			} else {
				HdxmApplication.userModel.name = userName;
			}
			PreferencesUtil.putStringContent("name", HdxmApplication.userModel.name);
			String userSex = jsonObjname.getString("sex");
			// A value other than MALE or FEMALE leaves the earlier sex in place, and that earlier
			// value is what gets saved to preferences.
			if (userSex.equals("MALE")) {
				HdxmApplication.userModel.sex = "男";
			} else if (userSex.equals("FEMALE")) {
				HdxmApplication.userModel.sex = "女";
			}
			PreferencesUtil.putStringContent("sex", HdxmApplication.userModel.sex);
			JSONObject jsonObjSchool = (JSONObject) jsonObjname.get("school");
			HdxmApplication.userModel.schoolName = jsonObjSchool.getString("name");
			HdxmApplication.userModel.schoolId = jsonObjSchool.getInt("id");

			HdxmApplication.userModel.currentAdclassName = jsonObjname.getString("currentAdclassName");
			List<String> orgname = new ArrayList<String>();
			JSONArray dd = (JSONArray) jsonObjectAll.get("masterMassorgs");
			if (dd.length() > 0) {
				for (int i = 0; i < dd.length(); i++) {
					// Each element is cast to String, so the array must hold strings only.
					String db = (String) dd.get(i);
					orgname.add(db);
				}
			}
			HdxmApplication.userModel.masterMassorgs = orgname;
			PreferencesUtil.putStringContent("name", HdxmApplication.userModel.name);
			// Written last, so any JSON failure earlier in the method skips these preference
			// writes.
			PreferencesUtil.putStringContent("user_id", HdxmApplication.userModel.user_id);
			PreferencesUtil.putStringContent("logo", HdxmApplication.userModel.logo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return HdxmApplication.userModel;
	}

	/**
	 * Returns null if the text is not valid JSON. If a later key is missing, the exception is
	 * printed and the partly filled model is returned; when loginStatus itself is absent, that
	 * model has loginStatus false.
	 */
	public static UserModel getLoginMemberModelBYParseJson(String jsonStr) {

		JSONObject jsonObject = null;
		UserModel userModel = null;
		try {
			jsonObject = new JSONObject(jsonStr);
			userModel = new UserModel();
			userModel.loginStatus = (Boolean) jsonObject.getBoolean("loginStatus");
			if (userModel.loginStatus) {

				userModel.uid = (String) jsonObject.getString("uid");
				userModel.user_id = jsonObject.getString("user_id");
				userModel.token = jsonObject.getString("token");
				// portalUserId fills both binduserid and portalUserId.
				userModel.binduserid = jsonObject.getString("portalUserId");
				userModel.isBindSchool = jsonObject.getBoolean("isBindSchool");
				userModel.isMasterMass = jsonObject.getBoolean("isMasterMass");
				userModel.portalUserId = jsonObject.getString("portalUserId");
				userModel.spclassTag = jsonObject.getString("spclassTag");
				// bindDto is read only for an account bound to a school; otherwise the class and
				// school fields stay null or 0.
				if (userModel.isBindSchool) {
					JSONObject jsonObjecthandle = jsonObject.getJSONObject("bindDto");
					userModel.currentAdclassName = jsonObjecthandle.getString("currentAdclassName");
					userModel.currentAdclassId = jsonObjecthandle.getInt("currentAdclassId");
					userModel.schoolId = jsonObjecthandle.getInt("schoolId");
					userModel.schoolName = jsonObjecthandle.getString("schoolName");
					userModel.sno = jsonObjecthandle.getString("sno");
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userModel;
	}

	/**
	 * Covers every instance field; the static interests list is left out.
	 */
	@Override
	public String toString() {
		return "UserModel{" +
				"id='" + id + '\'' +
				", userPhone='" + userPhone + '\'' +
				", userPassword='" + userPassword + '\'' +
				", loginStatus=" + loginStatus +
				", success=" + success +
				", isRegister=" + isRegister +
				", isMasterMass=" + isMasterMass +
				", uid='" + uid + '\'' +
				", token='" + token + '\'' +
				", nickname='" + nickname + '\'' +
				", logo='" + logo + '\'' +
				", masterMassorgs=" + masterMassorgs +
				", myinterests=" + myinterests +
				", name='" + name + '\'' +
				", sex='" + sex + '\'' +
				", schoolName='" + schoolName + '\'' +
				", schoolId=" + schoolId +
				", currentAdclassName='" + currentAdclassName + '\'' +
				", currentAdclassId=" + currentAdclassId +
				", signature='" + signature + '\'' +
				", activitiesCount='" + activitiesCount + '\'' +
				", spclassTag='" + spclassTag + '\'' +
				", binduserid='" + binduserid + '\'' +
				", user_id='" + user_id + '\'' +
				", isBindSchool=" + isBindSchool +
				", sno='" + sno + '\'' +
				", createActivityCount=" + createActivityCount +
				", signCount=" + signCount +
				", activityPoints='" + activityPoints + '\'' +
				", sponsorAmount='" + sponsorAmount + '\'' +
				", portalUserId='" + portalUserId + '\'' +
				", isSigned=" + isSigned +
				'}';
	}
}
