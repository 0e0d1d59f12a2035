/*
 * Parses a top-level JSON array of sponsored tasks, each pairing a nested "sponsor" object with
 * task fields and an optional "images" array. Sponsor fields are optional and default to empty
 * text or zero coordinates. The task's own fields are required, and any missing one aborts the
 * whole list with JSONException.
 */
package com.caltetro.healthsport.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportModel implements Serializable {

	public int taksId;// 任务id

	public String cname;
	public String ename;
	public String nature;
	public String profile;
	public double longitude;
	public double latitude;
	public String address;
	public String logo;
	public String taskDetail;
	public String createTime;
	public int id;
	public String title;
	public String desc;// 任务描述
	public String taskEmail;// 联系电子邮件
	public String currentStatus;// “joined”已参与，“can”可参与
	public int amount;
	public int status;
	public int joinedAmount;// 参加人数
	public int expectAmount;
	/**
	 * Starts as an empty list, so a task parsed without images never leaves this null.
	 */
	public ArrayList<ImageModel> photoes = new ArrayList<ImageModel>();

	public static ArrayList<SupportModel> parseJson(String s) throws JSONException {
		ArrayList<SupportModel> supportModels = new ArrayList<SupportModel>();
		JSONArray array = new JSONArray(s);

		for (int i = 0; i < array.length(); i++) {
			SupportModel supportModel = new SupportModel();
			JSONObject json = array.getJSONObject(i);

			// The "sponsor" object itself is required; only its inner fields have fallbacks.
			JSONObject sponsor = json.getJSONObject("sponsor");

			try {
				supportModel.cname = sponsor.getString("cname");
			} catch (Exception e) {
				supportModel.cname = "";
			}
			try {
				supportModel.ename = sponsor.getString("ename");
			} catch (Exception e) {
				supportModel.ename = "";
			}
			try {
				supportModel.nature = sponsor.getString("nature");
			} catch (Exception e) {
				supportModel.nature = "";
			}
			try {
				supportModel.profile = sponsor.getString("profile");
			} catch (Exception e) {
				supportModel.profile = "";
			}
			try {
				supportModel.logo = sponsor.getString("logo");
			} catch (Exception e) {
				supportModel.logo = "";
			}
			// Both coordinates share one try block, so if latitude parses but longitude is
			// missing, both are reset to 0.0 together.
			try {
				supportModel.latitude = sponsor.getDouble("latitude");
				supportModel.longitude = sponsor.getDouble("longitude");
			} catch (Exception e) {
				supportModel.latitude = 0.0;
				supportModel.longitude = 0.0;
			}
			try {
				supportModel.address = sponsor.getString("address");
			} catch (Exception e) {
				supportModel.address = "";
			}
			// The task's JSON "id" is stored in taksId, and the id field is left at its default 0.
			supportModel.taksId = json.getInt("id");
			supportModel.amount = json.getInt("amount");
			supportModel.expectAmount = json.getInt("expectAmount");
			supportModel.joinedAmount = json.getInt("joinedAmount");
			supportModel.status = json.getInt("status");
			supportModel.title = json.getString("title");
			supportModel.desc = json.getString("desc");
			supportModel.taskEmail = json.getString("taskEmail");
			supportModel.currentStatus = json.getString("currentStatus");
			// Images replace the default list only when the array is non-empty, and each image
			// needs originUrl and smallUrl. If any element fails, the catch swaps in a fresh empty
			// list, dropping the images already added for that task. middleUrl and largeUrl are
			// never filled here.
			try {
				JSONArray imgJsonArray = json.getJSONArray("images");
				if (imgJsonArray != null && imgJsonArray.length() > 0) {
					supportModel.photoes = new ArrayList<ImageModel>();
					for (int j = 0; j < imgJsonArray.length(); j++) {
						ImageModel imageModel = new ImageModel();
						JSONObject imgTemp = (JSONObject) imgJsonArray.get(j);
						imageModel.originUrl = imgTemp.getString("originUrl");

						imageModel.smallUrl = imgTemp.getString("smallUrl");
						supportModel.photoes.add(imageModel);
					}
				}
			} catch (Exception e) {
				supportModel.photoes = new ArrayList<ImageModel>();
			}

			supportModel.taskDetail = json.getString("taskDetail");

			supportModel.createTime = json.getString("createTime");

			supportModels.add(supportModel);
		}
		return supportModels;
	}
}
