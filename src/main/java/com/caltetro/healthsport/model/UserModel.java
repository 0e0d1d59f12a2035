/*
 * Parses login and profile responses for the current user. Login parsing builds a new UserModel.
 * Detail parsing instead writes into the shared HdxmApplication.userModel, so that instance must
 * already exist, and some fallbacks use values such as user_id and name already stored on it. The
 * detail parser also replaces the class-wide static interests list and stores name and sex through
 * PreferencesUtil.
 */
package com.caltetro.healthsport.model;

import android.util.Log;

import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.util.PreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModel implements Serializable {
	public int id;
	public String nickname;
	/**
	 * This field is static, so every UserModel shares it. It is replaced only when a detail
	 * response has a non-empty interests array.
	 */
	public static List<SportslModel> interests;
	public String logo;
	public String signature;
	public String sponsorAmount;
	public String activitiesCount;
	public String activityPoints;
	public int signCount;
	public String loginStatus;
	public String uid;
	public String user_id;
	public String token;
	public String binduserid;

	public boolean isBindSchool;
	public String portalUserId;

	public HashMap<Integer, String> myinterests;
	public String name;// 相当于真实姓名
	public String sex;

	public String schoolName;// 学校名字

	public String spclassTag;

	public String currentAdclassName;// 班级(当前班级)
	public int schoolId;
	public String userPassword;
	public String userPhone;
	public String sno;// 学号

	public int currentAdclassId;
	public int createActivityCount;
	public int success;// 登录（注册）状态
	public int isRegister;// 登录（注册）状态

	public List<String> masterMassorgs;//创建或管理的赛事集合

	// 根据json解析登录信息
	public static UserModel getLoginMemberModelBYParseJson(String jsonStr) {
		// Returns null only when the text is not a JSON object. The model is created before any
		// field is read, so a JSONException on a later key returns a model filled up to that key.
		JSONObject original;
		UserModel model = null;
		Log.e("login", "dasfsddddddddd-------------------------------");
		try {
			original = new JSONObject(jsonStr);
			model = new UserModel();
			model.loginStatus = original.getString("loginStatus");// 势必有
			model.uid = original.getString("uid");
			model.user_id = original.getString("user_id");// 势必有
			model.token = original.getString("token");

			// binduserid and portalUserId both take the "portalUserId" value.
			model.binduserid = original.getString("portalUserId");
			model.isBindSchool = original.getBoolean("isBindSchool");
			model.portalUserId = original.getString("portalUserId");

			// bindDto is read only when isBindSchool is true. An unbound user keeps schoolId and
			// currentAdclassId at 0 and the school strings null.
			if (model.isBindSchool) {// 绑定了学校--》基础信息＋学校等信息 false-->不绑定只有基础信息
				JSONObject dto = original.getJSONObject("bindDto");

				model.currentAdclassName = dto.getString("currentAdclassName");
				model.currentAdclassId = dto.getInt("currentAdclassId");
				model.schoolId = dto.getInt("schoolId");
				model.schoolName = dto.getString("schoolName");
				model.sno = dto.getString("sno");

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	public static UserModel getUserDetailByParseJson(String jsonStr) {

		// A JSONException stops the update partway, leaving earlier fields set and later ones
		// unchanged. The shared model is returned either way.
		JSONObject jsonObject;
		try {

			jsonObject = new JSONObject(jsonStr);
			String activitiescount = jsonObject.getString("activitiesCount");
			// org.json's getString turns a JSON null into the text "null", which is why these
			// checks compare against that string. Null counts and points become "0".
			if (activitiescount.equals("null")) {
				HdxmApplication.userModel.activitiesCount = "0";
			} else {
				HdxmApplication.userModel.activitiesCount = activitiescount;
			}
			String activityPoints = jsonObject.getString("activityPoints");
			if (activityPoints.equals("null")) {
				HdxmApplication.userModel.activityPoints = "0";
			} else {
				HdxmApplication.userModel.activityPoints = activityPoints;
			}
			HdxmApplication.userModel.signCount = jsonObject.getInt("signCount");
			HdxmApplication.userModel.sponsorAmount = jsonObject.getString("sponsorAmount");
			JSONObject ptUser = (JSONObject) jsonObject.get("portalUser");
			String nickname = ptUser.getString("nickname");
			if (nickname.equals("null")) {
				// name is reassigned only further down, so this fallback copies the name held
				// before this call, not the one in this response.
				HdxmApplication.userModel.nickname = HdxmApplication.userModel.name;
			} else {
				HdxmApplication.userModel.nickname = nickname;
			}
			String signature = ptUser.getString("signature");
			if (signature.equals("null")) {
				HdxmApplication.userModel.signature = "这个人很懒什么都没有留下";
			} else {
				HdxmApplication.userModel.signature = signature;
			}

			HdxmApplication.userModel.logo = ptUser.getString("logo");

			JSONArray interestsArray = (JSONArray) ptUser.get("interests");
			HashMap<Integer, String> myinterests = new HashMap<Integer, String>();
			// An empty interests array leaves both the static list and myinterests as they were
			// after any earlier call.
			if (interestsArray.length() > 0) {
				interests = new ArrayList<SportslModel>();
				for (int i = 0; i < interestsArray.length(); i++) {
					SportslModel interestModel = new SportslModel();
					JSONObject interestJson = (JSONObject) interestsArray.get(i);
					interestModel.id = interestJson.getInt("id");
					interestModel.name = interestJson.getString("name");
					interests.add(interestModel);
					myinterests.put(interestJson.getInt("id"), interestJson.getString("name"));
				}
				HdxmApplication.userModel.myinterests = myinterests;
			}

			JSONObject teachStudent = (JSONObject) jsonObject.get("teachStudent");

			HdxmApplication.userModel.name = teachStudent.getString("name");
			if (HdxmApplication.userModel.name.equals("null")) {
				// A null name falls back to user_id, which this method never sets, so the value is
				// whatever the shared model already held.
				HdxmApplication.userModel.name = HdxmApplication.userModel.user_id;
			}
			PreferencesUtil.putStringContent("name", HdxmApplication.userModel.name);

			String flag = teachStudent.getString("sex");
			// Any value other than MALE or FEMALE keeps the previous sex, and that previous value
			// is what gets written to preferences.
			if (flag.equals("MALE")) {
				HdxmApplication.userModel.sex = "男";
			} else if (flag.equals("FEMALE")) {
				HdxmApplication.userModel.sex = "女";
			}
			PreferencesUtil.putStringContent("sex", HdxmApplication.userModel.sex);

			JSONObject school = (JSONObject) teachStudent.get("school");
			HdxmApplication.userModel.schoolName = school.getString("name");
			HdxmApplication.userModel.schoolId = school.getInt("id");

			HdxmApplication.userModel.currentAdclassName = teachStudent.getString("currentAdclassName");

			ArrayList<String> masterMassorgs = new ArrayList<String>();
			// Each entry is cast to String. A non-string entry therefore throws
			// ClassCastException, which the JSONException handler does not catch.
			JSONArray masterArray = (JSONArray) jsonObject.get("masterMassorgs");

			if (masterArray.length() > 0) {
				for (int i = 0; i < masterArray.length(); i++) {
					String masterName = (String) masterArray.get(i);
					masterMassorgs.add(masterName);
				}
			}
			HdxmApplication.userModel.masterMassorgs = masterMassorgs;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return HdxmApplication.userModel;
	}

}
