/*
 * Parses a JSON array of objects with name and id into classifications, keeping array order. An
 * empty array gives an empty list, and a missing key or a non-object element throws JSONException.
 */
package com.caltetro.healthsport.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifiesModel {
    public int classifyId;
    public String classifyName;

    public static ArrayList<ClassifiesModel> parse(String result) throws JSONException {
        ArrayList<ClassifiesModel> classifiesModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(result);
        for (int i=0; i< jsonArray.length(); i++) {
            ClassifiesModel model = new ClassifiesModel();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            model.classifyName = jsonObject.getString("name");
            model.classifyId = jsonObject.getInt("id");
            classifiesModels.add(model);
        }
        return classifiesModels;
    }
}
