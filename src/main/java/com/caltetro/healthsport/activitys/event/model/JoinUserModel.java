/*
 * Holds one user who joined an event and builds lists of them from JSON array text. parseDetail
 * reads the full record of each entry and fills blank names from fallbacks. parseLogo reads only
 * id and logo from flat entries. Both throw JSONException on malformed text or a missing key, so
 * no partial list is returned.
 */
package com.caltetro.healthsport.activitys.event.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinUserModel implements Serializable {
    public int id;

    public String logo;

    public String name;
    public String nickname;
    public String telephone;
    public String sno;

    public String score;
    public int schoolid;
    public String schoolname;

    public static ArrayList<JoinUserModel> parseDetail(String jsonstr) throws JSONException {

        ArrayList<JoinUserModel> joinUserModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(jsonstr);
        for (int i = 0; i < jsonArray.length(); i++) {
            JoinUserModel model = new JoinUserModel();
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            JSONObject user = jsonObject.getJSONObject("portalUser");
            String tele = user.getString("telephone");
            model.telephone = tele;
            int id = user.getInt("id");
            model.id = id;
            String sno = jsonObject.getString("sno");
            model.sno = sno;
            model.logo = user.getString("logo");
            String nickname = user.getString("nickname");
            // The nickname falls back to the telephone when it is null, empty or the text "null";
            // the name then falls back to that nickname, so a user with neither gets the telephone
            // in both fields.
            if (nickname == null || nickname.equals("") || nickname.equals("null"))
                model.nickname = tele;
            else
                model.nickname = nickname;
            String name = jsonObject.getString("name");
            if (name.equals("null") || name.equals(""))
                model.name = model.nickname;
            else
                model.name = name;
            JSONObject school = jsonObject.getJSONObject("school");
            model.schoolid = school.getInt("id");
            String schoolname = school.getString("name");
            // An empty or "null" school name becomes the fixed 未绑定 label, while schoolid is still
            // read as an int.
            if (schoolname.equals("") || schoolname.equals("null"))
                model.schoolname = "未绑定";
            else
                model.schoolname = schoolname;
            joinUserModels.add(model);
        }
        return joinUserModels;
    }
    public static ArrayList<JoinUserModel> parseLogo(String jsonstr) throws JSONException {

        ArrayList<JoinUserModel> joinUserModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(jsonstr);
        for (int i = 0; i < jsonArray.length(); i++) {
            JoinUserModel model = new JoinUserModel();
            // Here id and logo sit at the top level of each entry, unlike parseDetail where they
            // are under "portalUser".
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            model.logo = jsonObject.getString("logo");
            model.id = jsonObject.getInt("id");
            joinUserModels.add(model);
        }
        return joinUserModels;
    }
}
