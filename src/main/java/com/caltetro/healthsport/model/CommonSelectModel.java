/*
 * Builds selection options from a JSON array of name and id objects and flattens them to display
 * names, keeping positions aligned between the two lists.
 */
package com.caltetro.healthsport.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonSelectModel {
    public int id;
    public String name;

    public static ArrayList<CommonSelectModel> parse(String result) throws JSONException {
        ArrayList<CommonSelectModel> commonSelectModels = new ArrayList<>();
        // A catch-all entry with id -1 always comes first, so server entries start at index 1:
        // input [{id:3,name:X}] yields ids -1 and 3.
        CommonSelectModel first = new CommonSelectModel();
        first.name = "全部";
        first.id = -1;
        commonSelectModels.add(first);
        JSONArray json = new JSONArray(result);
        for (int i = 0; i < json.length(); i ++) {
            CommonSelectModel  commonSelectModel = new CommonSelectModel();
            commonSelectModel.name = json.getJSONObject(i).getString("name");
            commonSelectModel.id = json.getJSONObject(i).getInt("id");
            commonSelectModels.add(commonSelectModel);
        }
        return commonSelectModels;
    }

    public static ArrayList<String> formStringArrayList(ArrayList<CommonSelectModel> models) {
        ArrayList<String> result = new ArrayList<>();
        // Index i of the returned names matches models.get(i), so a chosen position maps straight
        // back to its model.
        for (int i = 0; i < models.size(); i++) {
            result.add(models.get(i).name);
        }
        return result;
    }
}
