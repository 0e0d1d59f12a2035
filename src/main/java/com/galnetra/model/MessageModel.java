/*
 * Parses a push-message reply into MessageModel objects, one for each element of its "list" array,
 * copying id, title, message, creator and createTime from each.
 */
package com.galnetra.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: MessageModel.java
 * @Package com.galnetra.model
 * @Description: 推送消息
 * 
 */

public class MessageModel implements Serializable
{
	public int id; // 编号
	public String title; // 标题
	public String message; // 消息内容
	public String creator; // 创建人
	public String createTime; // 创建时间
	public String messageImg; // 消息图片

	@SuppressLint("NewApi")
	public static List<MessageModel> getAllPushMessageJson(String json) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(json);
		JSONArray listJsonArray = jsonObject.getJSONArray("list");
		List<MessageModel> models = new ArrayList<MessageModel>();

		// If any element lacks one of these keys, JSONException is thrown out of the method and
		// the caller gets no list, not a partial one. An empty array gives an empty list.
		for (int i = 0; i < listJsonArray.length(); i++)
		{

			JSONObject temp = (JSONObject) listJsonArray.get(i);
			MessageModel model = new MessageModel();
			model.id = temp.getInt("id");
			model.title = temp.getString("title");
			model.message = temp.getString("message");
			model.creator = temp.getString("creator");
			model.createTime = temp.getString("createTime");

			models.add(model);
		}

		return models;
	}

}
