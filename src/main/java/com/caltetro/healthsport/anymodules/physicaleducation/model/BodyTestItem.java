/*
 * Builds a serializable test-item record from one JSON object in parseJson, reading grade and
 * score only for items whose status says a test took place.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyTestItem implements Serializable {

    public String status;
    public String grade;
    public double score;
    public int item_id;
    public String item_name;
    public String iconUrl;

    public static BodyTestItem parseJson(JSONObject jsonObject) throws JSONException {
        BodyTestItem item = new BodyTestItem();
        // A missing key read with a get method here throws JSONException out of parseJson.
        item.status = jsonObject.getString("status");
        // For any other status, grade and score are read; for this literal status, grade stays
        // null, score stays 0.0, and both keys may be absent.
        if (!item.status.equals("未测试")) {
            item.grade = jsonObject.getString("grade");
            item.score = jsonObject.getDouble("score");
        }
        item.item_id = jsonObject.getInt("item_id");
        item.item_name = jsonObject.getString("item_name");
        item.iconUrl = jsonObject.getString("iconUrl");
        return item;
    }
}
