/*
 * Turns JSON array text into lists of participant records, one JoinUserModel per element.
 * parseDetail reads a nested portalUser object, a nested school object and fields on the element
 * itself, and fills in fallbacks for a blank nickname, name or school name. parseLogo reads only
 * logo and id from flat elements. Both add the same fixed suffix to each logo and pass on
 * JSONException when the text is not an array or a required key is missing, so one bad element
 * aborts the whole list.
 */
package com.caltetro.healthsport.anymodules.event.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinUserModel implements Serializable {
    public String logo;
    public String id;
    public String sno;
    public String name;
    public String telephone;
    public String nickname;
    public String score;
    public String schoolname;
    public int schoolid;

    /**
     * The fallbacks chain: an empty or "null" nickname becomes the telephone, then an empty or
     * "null" name becomes that resolved nickname. For example, telephone "555", nickname "null"
     * and name "" give nickname "555" and name "555".
     */
    public static ArrayList<JoinUserModel> parseDetail(String jsonstr) throws JSONException {
        ArrayList<JoinUserModel> joinUserModels=new ArrayList<>();
        JSONArray jsonArray=new JSONArray(jsonstr);
        JSONObject jsonObject;
        for (int i = 0; i < jsonArray.length(); i++) {
            JoinUserModel joinUserModel=new JoinUserModel();
            jsonObject= (JSONObject) jsonArray.get(i);
            JSONObject jsonObjecttemp=jsonObject.getJSONObject("portalUser");
            String tele=jsonObjecttemp.getString("telephone");
            joinUserModel.telephone=tele;
            String id=jsonObjecttemp.getString("id");
            joinUserModel.id=id;
            String sno=jsonObject.getString("sno");
            joinUserModel.sno=sno;
            String logo=jsonObjecttemp.getString("logo")+"@100w_100h_90Q";
            joinUserModel.logo=logo;
            String nickname=jsonObjecttemp.getString("nickname");
            if(nickname==null||nickname.equals("")||nickname.equals("null")){
                joinUserModel.nickname=tele;
            }else {
                joinUserModel.nickname=nickname;
            }
            String name=jsonObject.getString("name");

            if(name.equals("null")||name.equals("")){
                joinUserModel.name=joinUserModel.nickname;
            }else {
                joinUserModel.name=name;
            }
            // schoolid is read strictly with getInt, so a missing or non-numeric school id throws.
            // Only the school name gets a fixed placeholder text when it is empty or "null".
            JSONObject jsonObjectschool=jsonObject.getJSONObject("school");
            joinUserModel.schoolid=jsonObjectschool.getInt("id");
            String schoolname=jsonObjectschool.getString("name");
            if(!schoolname.equals("")&&!schoolname.equals("null")){
                joinUserModel.schoolname=schoolname;
            }else {
                joinUserModel.schoolname="未绑定";
            }
            joinUserModels.add(joinUserModel);
        }
        return joinUserModels;
    }

    /**
     * Only logo and id are set; every other field stays null and schoolid stays 0.
     */
    public static ArrayList<JoinUserModel> parseLogo(String jsonstr) throws JSONException {
        ArrayList<JoinUserModel> joinUserModels=new ArrayList<>();
        JSONArray jsonArray=new JSONArray(jsonstr);
        JSONObject jsonObject;
        for (int i = 0; i < jsonArray.length(); i++) {
            JoinUserModel joinUserModel=new JoinUserModel();
            jsonObject= jsonArray.getJSONObject(i);
            String logo=jsonObject.getString("logo")+"@100w_100h_90Q";
            joinUserModel.logo=logo;
            String id=jsonObject.getString("id");
            joinUserModel.id=id;
            joinUserModels.add(joinUserModel);
        }
        return joinUserModels;
    }
}
