/*
 * Builds a Serializable body-test result from one JSON object; BodyTestItemVM displays it and
 * passes it to the detail screen.
 */
package com.caltetro.healthsport.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyTestItem implements Serializable {
	public String status;
    public String grade;
    public double score;
    public String iconUrl;
    public int item_id;
    public String item_name;
    
    public static BodyTestItem parseJson(JSONObject jsonObject) throws JSONException {
        BodyTestItem item = new BodyTestItem();
		item.status = jsonObject.getString("status");
		// For the untested status literal, grade stays null and score stays 0.0, and those keys
		// may be absent; any other status requires both.
		if(!item.status.equals("未测试"))
		{
			item.grade = jsonObject.getString("grade");
			item.score = jsonObject.getDouble("score");
		}
        item.item_id = jsonObject.getInt("item_id");
        item.item_name = jsonObject.getString("item_name");
        item.iconUrl  = jsonObject.getString("iconUrl");
        return item;
    }
    
}
