/*
 * Parses a JSON array of activity categories into ClassifiesModel entries, taking name and an
 * integer id from each element in order.
 */
package com.caltetro.healthsport.anymodules.event.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifiesModel {

    public int classifyId;// * 活动分类id
    public String classifyName;//* 活动分类名称


    public static ArrayList<ClassifiesModel> parse(String result)throws JSONException{
        ArrayList<ClassifiesModel> classifiesModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(result);
        for (int i = 0; i < jsonArray.length(); i++) {
            ClassifiesModel model = new ClassifiesModel();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            model.classifyName = jsonObject.getString("name");
            // getInt throws JSONException on a missing or non-numeric id, so one bad entry fails
            // the whole parse; an empty array yields an empty list.
            model.classifyId = jsonObject.getInt("id");
            classifiesModels.add(model);
        }
        return classifiesModels;
    }
}
