/*
 * Builds ActivityModel objects from JSON text for a general activity list, a single activity's
 * detail, the user's joined activities and a per-activity picture grid. Each parser reads fixed
 * keys with getString, getBoolean and similar calls, so one missing key throws JSONException and
 * aborts the whole parse; only activityShowTime falls back to an empty string. The parsers fill
 * different subsets of fields and shape image URLs differently, so a field set by one can stay at
 * its default when the object comes from another.
 */
package com.caltetro.healthsport.anymodules.event.model;

import android.annotation.SuppressLint;

import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.ImageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityModel implements Serializable {
	public String id;
	public String time;// 创建时间：（发布时间）
	public String desc;// 详情：（活动乐读内容）
	public String place;// 地点：（活动乐读地点）
	public String slogan;// 宣传语
	/**
	 * Filled only by getSingleActivityJson, from the status key.
	 */
	public String currentstatus;
	public String sex;// 性别限制：（0表示不限，1表示男，2表示女）
	public String schoollimit;// 学校限制：（0表示不限，1表示同一所学校）
	public String createtime;// 添加时间
	public String personnumberlimit;//人数限制：（非负整数，0表示不限）
	/**
	 * In all three activity parsers this holds the isAllowSign value as text, read from the same
	 * key as the boolean isAllowSign.
	 */
	public String status;
	public String reward;//报酬：（需要资助的报酬，非负整数，0表示不需要资助）
	public String insurancelimit;//保险限制：（需要保险，写明未购保险的理赔补充条件）（非负整数，0表示不需要保险）
	public String sponsoramount;//资助金额
	public String nature;//性质：（1表示个人，2表示机构）
	public String feeamout;//报名费：（非负整数，0表示不收费）
	/**
	 * The list and detail parsers append a fixed size suffix to the logo URL; the
	 * joined-activities parser keeps it unchanged.
	 */
	public String headimg;
	public String title;
	public String url;
	public boolean isText = false;
	public String text;
	public List<ImageModel> imgs;
	public List<ActivityModel> imgUrls;
	public String activityShowTime;
	// 活动创建者ID
	public String creatorid;

	public boolean isAllowSign;
	/**
	 * Starts as an empty list, so objects from the parsers that never read joinUsers still have a
	 * non-null list; getAllActivityListJson replaces it.
	 */
	public ArrayList<JoinUserModel> joinUsers = new ArrayList<JoinUserModel>();

	/**
	 * A Boolean object, so it is null until a parser sets it, and unboxing it before then throws
	 * NullPointerException.
	 */
	public Boolean joined;
	public String joinFeeRequired;
   /**
    * Set only by getAllActivityListJsonForMySport, from the id of the wrapper around each activity
    * rather than the activity's own id.
    */
   public String joinId;
   // 活动倒计时
   public long countDownSeconds;


	/**
	 * Parses a JSON array of activities in list form. Unlike the detail parser it also reads
	 * joinFeeRequired and joinUsers, takes creatorid from creator.loginName, and sizes each
	 * originUrl to the screen.
	 */
	@SuppressLint("NewApi")
	public static List<ActivityModel> getAllActivityListJson(String jsonStr)
			throws JSONException {
		JSONArray schoollist = new JSONArray(jsonStr);// 得到整个集合的JSONArray对象
		List<ActivityModel> models = new ArrayList<ActivityModel>();
		for (int i = 0; i < schoollist.length(); i++) {
			JSONObject temp = (JSONObject) schoollist.get(i);
			ActivityModel model = new ActivityModel();
			model.id = temp.getString("id");
			model.desc = temp.getString("desc");
			model.slogan = temp.getString("slogan");
			model.time = temp.getString("activityTime");
			model.place = temp.getString("activityPlace");
			model.sex = temp.getString("sexLimit");
			model.schoollimit = temp.getString("schoolScopeLimit");
			model.createtime = temp.getString("createTime");
			model.personnumberlimit = temp.getString("memberNumLimit");
			model.status = temp.getString("isAllowSign");
			model.reward = temp.getString("rewardRequired");
			model.insurancelimit = temp.getString("insuranceLimit");
			model.sponsoramount = temp.getString("sponsorAmount");
			model.nature = temp.getString("nature");
			model.feeamout = temp.getString("joinFeeAmout");
			model.joinFeeRequired = temp.getString("joinFeeRequired");
			// 是否允许报名
			model.isAllowSign = temp.getBoolean("isAllowSign");
			model.headimg = temp.getString("logo")+"@100w_100h_90Q";
			String creatorid = temp.getJSONObject("creator").getString(
					"loginName");
			model.creatorid = creatorid;
			// A title whose text is null is shown as 匿名; any other title is stored as read.
			if(temp.getString("title").equals("null")){
				model.title = "匿名";
			}else{
			model.title = temp.getString("title");
			}
			// Any failure reading activityShowTime, including a missing key, leaves an empty
			// string instead of aborting the parse.
			try {
				model.activityShowTime = temp.getString("activityShowTime");
			} catch (Exception e) {
				model.activityShowTime = "";
			}

			model.joined = temp.getBoolean("joined");
			JSONArray imgJsonArray = temp.getJSONArray("images");
			if (imgJsonArray != null && imgJsonArray.length() > 0) {
				model.imgs = new ArrayList<ImageModel>();
				for (int j = 0; j < imgJsonArray.length(); j++) {
					ImageModel imageModel = new ImageModel();
					JSONObject imgTemp = (JSONObject) imgJsonArray.get(j);
					imageModel.middleUrl = imgTemp.getString("middleUrl");
					imageModel.largeUrl = imgTemp.getString("largeUrl");
					// With screenwidth 1080 and screenheight 1920 the stored originUrl ends in
					// @1080w_1920h_90Q; the other three URLs are kept as sent.
					imageModel.originUrl = imgTemp.getString("originUrl")
							+ "@" + HdxmApplication.screenwidth + "w_"
							+ HdxmApplication.screenheight + "h_90Q";
					imageModel.smallUrl = imgTemp.getString("smallUrl");
					model.imgs.add(imageModel);
				}

			}

			JSONArray JoinUsers = temp.getJSONArray("joinUsers");

			// The array is serialised back to JSON text for JoinUserModel.parseLogo, whose result
			// replaces the default empty list.
			model.joinUsers = JoinUserModel.parseLogo(JoinUsers.toString());

			models.add(model);
		}
		return models;
	}
	
	

	/**
	 * Parses one activity object for the detail view. It alone reads countDownSeconds and status,
	 * takes creatorid from creator.id, keeps originUrl unsized and skips joinUsers.
	 */
	@SuppressLint("NewApi")
	public static ActivityModel getSingleActivityJson(String jsonStr)
			throws JSONException 
	{
		JSONObject temp = new JSONObject(jsonStr);
		ActivityModel model = new ActivityModel();
		// getLong throws if countDownSeconds is absent, so the detail response must carry it.
		model.countDownSeconds = temp.getLong("countDownSeconds");
		model.currentstatus = temp.getString("status");
		model.id = temp.getString("id");
		model.desc = temp.getString("desc");
		model.slogan = temp.getString("slogan");
		model.time = temp.getString("activityTime");
		model.place = temp.getString("activityPlace");
		model.sex = temp.getString("sexLimit");
		model.schoollimit = temp.getString("schoolScopeLimit");
		model.createtime = temp.getString("createTime");
		model.personnumberlimit = temp.getString("memberNumLimit");
		model.status = temp.getString("isAllowSign");
		model.reward = temp.getString("rewardRequired");
		model.insurancelimit = temp.getString("insuranceLimit");
		model.sponsoramount = temp.getString("sponsorAmount");
		model.nature = temp.getString("nature");
		model.feeamout = temp.getString("joinFeeAmout");
		model.headimg = temp.getString("logo")+"@100w_100h_90Q";
		// 是否允许报名
		model.isAllowSign = temp.getBoolean("isAllowSign");
		String creatorid = temp.getJSONObject("creator").getString("id");
		model.creatorid = creatorid;
		try {
			model.activityShowTime = temp.getString("activityShowTime");
		} catch (Exception e) {
			model.activityShowTime = "";
		}
		if(temp.getString("title").equals("null")){
			model.title = "匿名";
		}else{
		model.title = temp.getString("title");
		}
		model.joined = temp.getBoolean("joined");

		JSONArray imgJsonArray = temp.getJSONArray("images");
		// imgs is created only for a non-empty images array, so an activity with no pictures
		// leaves it null, not empty.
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

		return model;
	}

	/**
	 * 活动列表
	 * 
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	@SuppressLint("NewApi")
	public static List<ActivityModel> getAllActivityListJsonForMySport(
			String jsonStr) throws JSONException {
		// Each element wraps the activity under an activity key and has its own id, which becomes
		// joinId. The activity is then read like the list form but without joinUsers, creatorid or
		// URL sizing.
		List<ActivityModel> models = new ArrayList<ActivityModel>();

		JSONArray jsonArray = new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);

			// A missing activity key throws JSONException; a non-object value throws
			// ClassCastException from the cast.
			JSONObject temp = (JSONObject) jsonObject.get("activity");
			ActivityModel model = new ActivityModel();
			model.joinId = jsonObject.getString("id");
			model.id = temp.getString("id");
			model.desc = temp.getString("desc");
			model.slogan = temp.getString("slogan");
			model.time = temp.getString("activityTime");
			model.place = temp.getString("activityPlace");
			model.sex = temp.getString("sexLimit");
			model.schoollimit = temp.getString("schoolScopeLimit");
			model.createtime = temp.getString("createTime");
			model.personnumberlimit = temp.getString("memberNumLimit");
			model.status = temp.getString("isAllowSign");
			model.reward = temp.getString("rewardRequired");
			model.insurancelimit = temp.getString("insuranceLimit");
			model.sponsoramount = temp.getString("sponsorAmount");
			model.nature = temp.getString("nature");
			model.feeamout = temp.getString("joinFeeAmout");
			model.headimg = temp.getString("logo");
			// 是否允许报名
			model.isAllowSign = temp.getBoolean("isAllowSign");
			String title = temp.getString("title");
			try {
				model.activityShowTime = temp.getString("activityShowTime");
			} catch (Exception e) {
				model.activityShowTime = "";
			}
			if (title.equals("null")) {
				model.title = "匿名";
			} else {
				model.title = temp.getString("title");
			}
			model.joined = temp.getBoolean("joined");

			JSONArray imgJsonArray = temp.getJSONArray("images");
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

	/**
	 * Builds one inner list per element of the outer array, each holding an ActivityModel per
	 * image with only url set from smallUrl. An element with an empty images array still adds an
	 * empty inner list, so positions stay aligned: [{images:[a,b]},{images:[]}] gives [[a,b],[]].
	 */
	public static List<List<ActivityModel>> getAllActivityPicJson2(
			String jsonStr) throws JSONException {
		List<List<ActivityModel>> models = new ArrayList<List<ActivityModel>>();
		JSONArray piclist = new JSONArray(jsonStr);// 得到整个集合的JSONArray对象
		for (int i = 0; i < piclist.length(); i++) {
			List<ActivityModel> models2 = new ArrayList<ActivityModel>();
			JSONArray images = piclist.getJSONObject(i).getJSONArray("images");
			for (int j = 0; j < images.length(); j++) {
				JSONObject item1 = images.getJSONObject(j);
				ActivityModel model = new ActivityModel();
				model.url = item1.getString("smallUrl");
				models2.add(model);
			}
			models.add(models2);
		}
		return models;
	}
}
