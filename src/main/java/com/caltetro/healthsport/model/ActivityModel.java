/*
 * Turns server JSON about sport activities into ActivityModel objects. getAllActivityListJson and
 * getAllActivityListJsonForMySport parse arrays, getSingleActivityJson parses one object, and
 * getAllActivityPicJson2 extracts only small image URLs grouped per activity. The three full
 * parsers map the same keys into the same fields but differ in extras. The plain list parser also
 * reads joinFeeRequired and the join users and takes the creator's loginName, the single parser
 * takes the creator's id, and the my-sport parser reads each activity from a wrapper object and
 * records the wrapper's id. Any missing required key throws JSONException and abandons the whole
 * result.
 */
package com.caltetro.healthsport.model;

import android.annotation.SuppressLint;

import com.caltetro.healthsport.activitys.event.model.JoinUserModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityModel implements Serializable {
	public String id;
	public String desc;
	public String slogan;
	public String time;
	public String place;
	public String sex;
	public String schoollimit;
	public String createtime;
	public String personnumberlimit;
	public String status;
	public List<ImageModel> imgs;
	public String reward;
	public String insurancelimit;
	public String sponsoramount;
	public String nature;
	public String feeamout;
	public String headimg;
	public String activityShowTime;
	public boolean isAllowSign;
	/**
	 * Defaults to false; none of the parsers here assign it.
	 */
	public boolean isText = false;
	/**
	 * Boxed Boolean, null until a parser assigns it from the joined key.
	 */
	public Boolean joined;
	public String  joinFeeRequired;
	public String  creatorid;
	public String smallUrl;
	public String url;
	public String title;
	public String  text;
	public List<ActivityModel> imgUrls;
	/**
	 * Starts as an empty list, so models from getSingleActivityJson and
	 * getAllActivityListJsonForMySport, which never assign it, still have a non-null joinUsers.
	 */
	public ArrayList<JoinUserModel> joinUsers = new ArrayList<JoinUserModel>();
	public String joinId;

	
	@SuppressLint("NewApi")
	public static List<ActivityModel> getAllActivityListJson(
			String jsonStr) throws JSONException {
		// Builds one model per array element in order; an element that is not a JSON object fails
		// the cast with ClassCastException rather than JSONException.
		JSONArray schoollist = new JSONArray(jsonStr);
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
			// status receives isAllowSign in string form, such as true or false, while isAllowSign
			// below receives it as a boolean.
			model.status = temp.getString("isAllowSign");
			model.reward = temp.getString("rewardRequired");
			model.insurancelimit = temp.getString("insuranceLimit");
			model.sponsoramount = temp.getString("sponsorAmount");
			model.nature = temp.getString("nature");
			model.feeamout = temp.getString("joinFeeAmout");
			model.joinFeeRequired = temp.getString("joinFeeRequired");
			model.isAllowSign = temp.getBoolean("isAllowSign");
			model.headimg = temp.getString("logo");
			// The creator object must be present; its loginName fills creatorid here, whereas
			// getSingleActivityJson uses the creator's id.
			String   creatorid = temp.getJSONObject("creator").getString("loginName");
			model.creatorid = creatorid;
			String title = temp.getString("title");
			//"title":"null",
			if(title.equals("null")) {
				model.title = "匿名";
			} else {
				model.title = temp.getString("title");
			}

			// activityShowTime is optional: any failure reading it, including a missing key,
			// leaves an empty string instead of aborting the parse.
			try {
				model.activityShowTime = temp.getString("activityShowTime");
			} catch (Exception e) {
				model.activityShowTime = "";
			}

			model.joined = temp.getBoolean("joined");
			JSONArray imgJsonArray = temp.getJSONArray("images");
			// As in the other parsers, imgs stays null for an empty images array; each image
			// object must carry all four URL sizes.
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
			
			JSONArray JoinUsers = temp.getJSONArray("joinUsers");
			// The join users array is serialized back to text and handed to
			// JoinUserModel.parseLogo, whose result replaces the empty default list.
			model.joinUsers = JoinUserModel.parseLogo(JoinUsers.toString());

			models.add(model);
		}
		
		return models;

	}

	@SuppressLint("NewApi")
	public static ActivityModel getSingleActivityJson(
			String jsonStr) throws JSONException {
		// Expects a single activity object rather than an array; unlike the list parser, it reads
		// neither joinFeeRequired nor joinUsers.
		JSONObject temp = new JSONObject(jsonStr);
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
			model.headimg = temp.getString("logo");
			model.isAllowSign = temp.getBoolean("isAllowSign");
			String   creatorid  = temp.getJSONObject("creator").getString("id");

		    model.creatorid = creatorid;


			try {
				model.activityShowTime = temp.getString("activityShowTime");
			} catch (Exception e) {
				model.activityShowTime = "";
			}
			String title = temp.getString("title");
			if(title.equals("null")) {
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
		
		return model;

	}


	
	@SuppressLint("NewApi")
	public static List<ActivityModel> getAllActivityListJsonForMySport(
			String jsonStr) throws JSONException {
		List<ActivityModel> models = new ArrayList<ActivityModel>();
		JSONArray jsonArray = new JSONArray(jsonStr);
		for(int j=0;j<jsonArray.length();j++)
		{
		  JSONObject jsonObject = (JSONObject) jsonArray.get(j);
		   // Each element wraps the activity under an activity key; the wrapper's own id goes to
		   // joinId and the inner id goes to id.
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
		model.isAllowSign = temp.getBoolean("isAllowSign");
		// No creator or joinFeeRequired is read in this parser, so creatorid and joinFeeRequired
		// stay null.
		String title = temp.getString("title");
		try {
			model.activityShowTime = temp.getString("activityShowTime");
		} catch (Exception e) {
			model.activityShowTime = "";
		}
		if(title.equals("null")) {
			model.title = "匿名";
		} else {
			model.title = temp.getString("title");
		}
	
		model.joined = temp.getBoolean("joined");
		JSONArray imgJsonArray = temp.getJSONArray("images");
		if (imgJsonArray != null && imgJsonArray.length() > 0) {
			model.imgs = new ArrayList<ImageModel>();
			for (int i = 0; i < imgJsonArray.length(); i++) {
				ImageModel imageModel = new ImageModel();
				JSONObject imgTemp = (JSONObject) imgJsonArray.get(i);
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
	 * Returns one inner list per array element, each holding bare ActivityModel objects that carry
	 * only smallUrl; for example, [{images:[a,b]},{images:[]}] yields two lists of sizes 2 and 0.
	 * Unlike the full parsers, an empty images array gives an empty list, not null.
	 */
	public static List<List<ActivityModel>> getAllActivityPicJson2(String jsonStr)
			throws JSONException {
		List<List<ActivityModel>> models = new ArrayList<List<ActivityModel>>();
		JSONArray piclist=new JSONArray(jsonStr);
        for(int j = 0; j < piclist.length(); j++)  
        {  
  
            List<ActivityModel> models2 = new ArrayList<ActivityModel>();
       
        JSONArray images = ((JSONObject) piclist.getJSONObject(j)).getJSONArray("images");  
         
        for(int i = 0; i < images.length(); i++)  
        {  
            JSONObject item1 = images.getJSONObject(i);  
            ActivityModel model = new ActivityModel();
            model.smallUrl = item1.getString("smallUrl");  
            models2.add(model);
            
        } 
        models.add(models2);
          
  
        }
        
		return models;

	}



}
