/*
 * Holds a name and id pair for selection lists and turns a JSON array of objects, each with name
 * and id, into such a list headed by an entry named 全部.
 */
package com.caltetro.healthsport.common.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonSelectModel {
	public String name;
	public int id;

	public static ArrayList<CommonSelectModel> parse(String s) throws JSONException {
		ArrayList<CommonSelectModel> res = new ArrayList<>();
		// The leading entry with id -1 is always added, so an empty JSON array yields a list of
		// size one.
		CommonSelectModel c = new CommonSelectModel();
		c.name = "全部";
		c.id = -1;
		res.add(c);
		JSONArray arr = new JSONArray(s);
		for (int i = 0; i < arr.length(); i++) {
			c = new CommonSelectModel();
			c.name = arr.getJSONObject(i).getString("name");
			c.id = arr.getJSONObject(i).getInt("id");
			res.add(c);
		}
		return res;
	}

    /**
     * Keeps input order, so position i of the result is the name of the model at position i.
     */
    public static ArrayList<String> formStringArrayList(ArrayList<CommonSelectModel> list) {
        ArrayList<String> res = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            res.add(list.get(i).name);
        }
        return res;
    }
}
