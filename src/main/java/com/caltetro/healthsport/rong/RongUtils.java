/*
 * Calls the chat backend over xUtils HTTP. It fetches a chat token, joins an activity's group,
 * copies the user's group list into the local MyGroupInfo table, and checks whether a user may use
 * a group. getToken and checkGroupEnable answer through HttpResult. enterGroup and getMyGroups
 * only write the database and the log. Both read the signed-in user from
 * HdxmApplication.userModel, which must be set before they are called.
 */
package com.caltetro.healthsport.rong;

import android.content.Context;
import android.util.Log;

import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.HttpUtilsHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云相关
 */
public class RongUtils {


    public static void getToken(String userid, String name, String portraitUrl, final HttpResult<String> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The body sends userId, name and portraitUri as form fields.
        params.addBodyParameter("userId", userid);
        params.addBodyParameter("name", name);
        params.addBodyParameter("portraitUri", portraitUrl);
        httpUtils.send(HttpRequest.HttpMethod.POST, RongConfig.GET_TOKEN_URL, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            Log.d("rong", "token response received");
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The outer "result" field is itself JSON text. For example,
                            // {"result":"{\"code\":200,\"token\":\"t\"}"} yields onSuccess("t").
                            JSONObject result = new JSONObject(jsonObject.getString("result"));
                            // Any code other than 200 fails. A missing key throws JSONException
                            // and gives the failure message with the trailing marks.
                            if (result.getInt("code") == 200) {
                                String token = result.getString("token");
                                httpResult.onSuccess(token);
                            } else {
                                httpResult.onFailure("连接融云服务器请求失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            httpResult.onFailure("连接融云服务器请求失败===");
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // HTTP failures append the library's message text.
                        httpResult.onFailure("连接融云服务器请求失败" + s);
                    }
                }

        );
    }


    public static void enterGroup(final Context context,final ActivityModel activityModel){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // userModel must be non-null here, or building the request throws before anything is sent.
        params.addBodyParameter("userId",HdxmApplication.userModel.user_id);
        params.addBodyParameter("groupId",activityModel.id);
        params.addBodyParameter("groupName",activityModel.slogan);
        httpUtils.send(HttpRequest.HttpMethod.POST, RongConfig.ENTER_GROUP, params, new RequestCallBack<String>(){

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String responseString = jsonObject.getString("result");
                   // getString turns a numeric 200 into "200", so either a number or a string code
                   // matches.
                   String code = new JSONObject(responseString).getString("code");
                    if(code.equals("200")){
                        Log.d("entergroup", "success");
                        MyGroupInfo myGroupInfo = new MyGroupInfo();
                        myGroupInfo.setId(activityModel.id);
                        myGroupInfo.setName(activityModel.slogan);

                        // The group logo is the first image's small URL, or the activity's headimg
                        // if there are no images.
                        if(activityModel.imgs != null && !activityModel.imgs.isEmpty())
                            myGroupInfo.setLogo(activityModel.imgs.get(0).smallUrl);
                        else
                            myGroupInfo.setLogo(activityModel.headimg);

                        try {
                            // A failed save is only printed, so the group stays uncached and the
                            // caller is not told.
                            MyGroupInfo.save(DbUtils.create(context),myGroupInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // No callback exists, so callers cannot learn whether joining worked.
                        Log.d("entergroup", "fail");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("entergroup", "fail caused by:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("entergroup","fail caused by:" + e.getMessage());
            }
        });

    }

    public static void getMyGroups(final Context context){
        HttpUtils httpUtils = new HttpUtils();
        // The reply is read as a bare JSON array of objects with id, name and image fields.
        String url =RongConfig.GET_GROUP_LIST + "?userId=" + HdxmApplication.userModel.user_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    for(int i=0;i<jsonArray.length();i++){
                        MyGroupInfo myGroupInfo = new MyGroupInfo();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        myGroupInfo.setId(jsonObject.getString("id"));
                        myGroupInfo.setName(jsonObject.getString("name"));
                        myGroupInfo.setLogo(jsonObject.getString("image"));
                        // Each group is saved on its own. A failed save skips only that group. A
                        // JSONException ends the loop, and groups saved before it remain.
                        try {
                            MyGroupInfo.save(DbUtils.create(context),myGroupInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }


    //验证当前活动或者群组是否可以聊天或者下载其他信息
    public static void checkGroupEnable(String userId, String groupId,final HttpResult<String> httpResult){
        // Unlike the other calls, this one uses the shared client from HttpUtilsHelper.
        HttpUtils httpUtils = HttpUtilsHelper.get();
        String url = String.format(RongConfig.CHECK_GROUP,userId,groupId);
        httpUtils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Success needs "isSuccess" to be true. Otherwise the server's "message" is
                    // passed on, and a missing field gives the fixed connection-failed text.
                    if(jsonObject.getBoolean("isSuccess")){
                        httpResult.onSuccess("success");
                    }else {
                        httpResult.onFailure(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("连接失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
               // Network failures drop the library's detail and report only a fixed
               // check-your-connection message.
               httpResult.onFailure("请检查网络连接");
            }



        });
    }







}
