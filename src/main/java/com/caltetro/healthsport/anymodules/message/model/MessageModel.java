/*
 * A serializable message record whose fields are public, plus a static parser that builds a list
 * of records from a JSON string. The text must be an object whose "list" array holds one object
 * per message; messageImg is never filled by the parser.
 */
package com.caltetro.healthsport.anymodules.message.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel implements Serializable {
    public int id;
    public String title;
    public String message;
    public String createTime;
    public String creator;
    public String messageImg;

    @SuppressLint("NewApi")
    public static List<MessageModel> getAllPushMessageJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray temp = jsonObject.getJSONArray("list");
        List<MessageModel> models = new ArrayList<>();
        for (int i = 0; i < temp.length(); i++) {
            // Each array element must be a JSONObject or the cast fails.
            JSONObject tempjson = (JSONObject) temp.get(i);
            MessageModel model = new MessageModel();
            model.id = tempjson.getInt("id");
            model.title = tempjson.getString("title");
            model.message = tempjson.getString("message");
            model.creator = tempjson.getString("creator");
            model.createTime = tempjson.getString("createTime");
            models.add(model);
        }
        return models;
    }


}
