/*
 * Holds one entry with a logo, a name, a reach time and a rewards flag, and builds a list of these
 * entries from JSON array text.
 */
package com.caltetro.healthsport.anymodules.map.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReacherModel {
    private String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRewards() {
        return rewards;
    }

    public void setRewards(boolean rewards) {
        this.rewards = rewards;
    }

    private String name;
    private boolean rewards;

    public String getReachedTime() {
        return reachedTime;
    }

    public void setReachedTime(String reachedTime) {
        this.reachedTime = reachedTime;
    }

    /**
     * Kept as the string sent in the JSON, without any parsing.
     */
    private String reachedTime;

    /**
     * Every element must be an object with logo, name, reachedTime and rewards; otherwise
     * getString or getBoolean throws JSONException and no list is returned. An empty array gives
     * an empty list, and entries keep their array order.
     */
    public static ArrayList<ReacherModel> listFromJson(String ResultObject) throws JSONException {
        ArrayList<ReacherModel> mReacherModels = new ArrayList<>();
        JSONArray array = new JSONArray(ResultObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject respHealth = array.getJSONObject(i);
            ReacherModel reacherModel = new ReacherModel();
            String logo = respHealth.getString("logo");
            Log.e("logo", logo);
            // The stored logo is the raw value with a fixed image base address in front of it, so
            // a logo of a.png becomes that base followed by a.png.
            reacherModel.setLogo("http://img.example/" + logo);
            String name = respHealth.getString("name");
            Log.e("name", name);
            reacherModel.setName(name);
            String reachTime = respHealth.getString("reachedTime");
            Log.e("reachTIme", reachTime);
            reacherModel.setReachedTime(reachTime);
            boolean rewards = respHealth.getBoolean("rewards");
            reacherModel.setRewards(rewards);
            mReacherModels.add(reacherModel);
        }
        return mReacherModels;
    }
}
