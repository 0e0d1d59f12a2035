/*
 * Parses JSON array text into SupportModel entries. Each entry combines the element's task fields
 * with those of its nested sponsor object and an optional image list. Sponsor fields are read
 * defensively: any single one that is missing or malformed falls back to an empty string or zero
 * instead of aborting. The task fields (amounts, status, title, detail and the like) are read
 * strictly, so if any one is missing JSONException escapes and no list is returned. The logo URL
 * is sized from the screen dimensions held statically on the application class.
 */
package com.caltetro.healthsport.anymodules.event.model;

import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.ImageModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportModel implements Serializable {

    public int id;
    public String desc;
    public int status;
    public String title;
    public String taskEmail;
    public String currentStatus;
    public String taskDetail;
    public int taksId;
    public int amount;
    public int expectAmount; //预计参与数量
    public int joinedAmount; //报名人数

    public String cname; //中文名
    public String ename; //英文名
    public String nature; //性质
    public String logo; //图标
    public double latitude; //纬度
    public double longitude; //经度
    public String address; //地址
    public String profile;//简介
    /**
     * Starts as an empty list, so a model built without parsing, or from an element lacking
     * images, never has a null photo list.
     */
    public ArrayList<ImageModel> photoes = new ArrayList<>();
    public String createTime;

    public static ArrayList<SupportModel> parseJson(String s) throws JSONException {
        ArrayList<SupportModel> supportModels = new ArrayList<>();
        JSONArray array = new JSONArray(s);
        for (int i = 0; i < array.length(); i++) {
            SupportModel supportModel = new SupportModel();
            JSONObject json = array.getJSONObject(i);
            // The sponsor object itself is required; only its individual fields are optional.
            JSONObject sponsor = json.getJSONObject("sponsor");

            try {
                supportModel.cname = sponsor.getString("cname");
            } catch (Exception e) {
                supportModel.cname = "";
            }

            try {
                supportModel.ename = sponsor.getString("ename");
            } catch (Exception e) {
                supportModel.ename = "";
            }

            try {
                supportModel.nature = sponsor.getString("nature");
            } catch (Exception e) {
                supportModel.nature = "";
            }

            try {
                supportModel.profile = sponsor.getString("profile");
            } catch (Exception e) {
                supportModel.profile = "";
            }

            try {
                // Joins a fixed image host, the raw logo value and a suffix carrying the screen
                // size. For example, width 1080 and height 1920 produce a suffix of
                // "@1080w_1920h_90Q".
                supportModel.logo = "http://img.sportapp.example/" + sponsor.getString("logo") + "@" + HdxmApplication.screenwidth + "w_" + HdxmApplication.screenheight + "h_90Q";
            } catch (Exception e) {
                supportModel.logo = "";
            }

            // Both coordinates sit in one try, so if either is missing or not numeric both become
            // 0 rather than leaving a half-filled pair.
            try {
                supportModel.latitude = sponsor.getDouble("latitude");
                supportModel.longitude = sponsor.getDouble("longitude");
            } catch (Exception e) {
                supportModel.latitude = 0;
                supportModel.longitude = 0;
            }
            try {
                supportModel.address = sponsor.getString("address");
            } catch (Exception e) {
                supportModel.address = "";
            }

            // From here the element's task fields use strict getters; any missing key throws and
            // abandons the whole parse.
            supportModel.taksId = json.getInt("id");
            supportModel.amount = json.getInt("amount");
            supportModel.expectAmount = json.getInt("expectAmount");
            supportModel.joinedAmount = json.getInt("joinedAmount");
            supportModel.status = json.getInt("status");
            supportModel.title = json.getString("title");
            supportModel.desc = json.getString("desc");
            supportModel.taskEmail = json.getString("taskEmail");
            supportModel.currentStatus = json.getString("currentStatus");
            // A missing images key, or an image lacking originUrl or smallUrl, resets photoes to
            // an empty list and drops any images already added for this entry.
            try {
                JSONArray imgJsonArray = json.getJSONArray("images");
                if (imgJsonArray != null && imgJsonArray.length() > 0) {
                    supportModel.photoes = new ArrayList<>();
                    for (int j = 0; j < imgJsonArray.length(); j++) {
                        ImageModel imageModel = new ImageModel();
                        JSONObject imgTemp = (JSONObject) imgJsonArray.get(j);
                        imageModel.originUrl = imgTemp.getString("originUrl");
                        imageModel.smallUrl = imgTemp.getString("smallUrl");
                        supportModel.photoes.add(imageModel);
                    }
                }
            } catch (Exception e) {
                supportModel.photoes = new ArrayList<>();
            }

            supportModel.taskDetail = json.getString("taskDetail");
            supportModel.createTime = json.getString("createTime");


            supportModels.add(supportModel);
        }
        return supportModels;
    }
}
