/*
 * Sends the map module's activity requests (sign-in mapping, markers, creating sign-in points,
 * signing in, and the list of users who reached the goal) and turns each reply into a call on the
 * caller's HttpResult. Each method fills an activity ID into a URL template, sends it
 * asynchronously and reports later through callbacks, never through a return value. All but
 * createSingPoint go through HttpUtil.getlogin. createSingPoint builds its own request with the
 * token and uid from HdxmApplication.userModel. The class keeps no state of its own.
 */
package com.caltetro.healthsport.anymodules.map.server;

import android.content.Context;
import android.util.Log;

import com.caltetro.healthsport.anymodules.map.model.ReacherModel;
import com.caltetro.healthsport.anymodules.map.model.SignPointModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图获取坐标/签到等一系列请求
 */
public class SignUtil {

    /**
     * Templates filled by String.format. Each %s takes an activity ID, except in SIGN, whose
     * second %s takes the sign-in point ID; for example SIGN with "7" and "3" ends in
     * "/locate/7/3".
     */
    public static final String GENNMAPING = "http://appsrv.sportapp.example/auth/activity/%s/genmapping";
    public static final String LOAD_MARKERS = "http://appsrv.sportapp.example/auth/activity/%s/loadMapMark";
    public static final String CREATE_SIGN_POINT = "http://appsrv.sportapp.example/auth/activity/%s/locate/points?";  //创建签到地点
    public static final String SIGN = "http://appsrv.sportapp.example/auth/locate/%s/%s";   //签到
    public static final String RankList = "http://appsrv.sportapp.example/auth/activity/%s/welldone";

    /**
     * Uploads sign-in points for an activity. isCheat and pointSize are sent as decimal strings
     * such as "1" and "12", and the raw response body goes to httpResult unparsed.
     */
    public static void createSingPoint(Context context,String activityID,String points
            ,int isCheat,int pointSize, final HttpResult<String> httpResult){
        String target = String.format(CREATE_SIGN_POINT,activityID);
        HttpUtils abHttpUtil = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("points", points);
        params.addBodyParameter("isCheat", ""+isCheat);
        // userModel is dereferenced here, so calling before a user is loaded throws before any
        // request is sent.
        params.addBodyParameter("token", HdxmApplication.userModel.token);
        params.addBodyParameter("uid", HdxmApplication.userModel.uid);
        params.addBodyParameter("pointSize", ""+pointSize);
        abHttpUtil.send(HttpRequest.HttpMethod.GET, target, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", responseInfo.result);
                httpResult.onSuccess(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("bad", s);
                httpResult.onFailure(s);
            }
        });
    }

    /**
     * Asks the server to build the sign-in mapping for the activity. httpResult gets a fixed
     * success text when isSuccess is true, and otherwise gets the server's message.
     */
    public static void getGPS(String activityID,final HttpResult<String> httpResult){
        String uri=String.format(GENNMAPING,activityID);
        HttpUtil.getlogin(uri,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // getBoolean throws when isSuccess is missing or not a boolean. That lands in
                    // the outer catch and reports the generic server error instead of a server
                    // message.
                    boolean isSuc=jsonObject.getBoolean("isSuccess");
                    if (isSuc)
                        httpResult.onSuccess("成功");
                    else
                        try {
                            // When isSuccess is false but message is absent, the inner catch
                            // substitutes a text saying the activity has no sign-in points.
                            httpResult.onFailure(jsonObject.getString("message"));
                        }catch (JSONException e){
                            httpResult.onFailure("对不起，该活动没有设置签到点");
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("服务器开小差了");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("服务器开小差了" + s);
            }
        });
    }

    public static void loadMarkers(String activityID, final HttpResult<ArrayList<SignPointModel>> httpResult){
        String uri=String.format(LOAD_MARKERS,activityID);
        HttpUtil.getlogin(uri, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // fails with JSONException when the response is not a JSON array
                    new JSONArray(responseInfo.result);
                    // Reached only once the body has parsed as an array;
                    // SignPointModel.parsePoints then builds the list handed to the caller.
                    ArrayList<SignPointModel> list = SignPointModel.parsePoints(responseInfo.result);
                    httpResult.onSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse failure is reported as an expired login, so a non-array body such
                    // as an error object reaches the user as a prompt to log in again.
                    httpResult.onFailure("账号已过期，请登陆后重试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("服务器开小差了");
                Log.e("error", s);
            }
        });
    }

    /**
     * Signs in at one point. signPointModel must be non-null, since its id is read before any
     * request. The caller receives fixed success or failure texts, never the server's own message.
     */
    public static void sign(String activityID,SignPointModel signPointModel,final HttpResult<String> httpResult){
        String uri = String.format(SIGN,activityID,signPointModel.id);
        HttpUtil.getlogin(uri,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    // A missing or non-boolean isSuccess, like an unparsable body, falls into the
                    // catch and reports the same failure text as an explicit false.
                    if (jsonObject.getBoolean("isSuccess"))
                        httpResult.onSuccess("签到成功");
                    else
                        httpResult.onFailure("签到失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("签到失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("网络连接失败");
            }
        });
    }

    /**
     * Fetches the users who reached the activity. ReacherModel.listFromJson does all parsing, and
     * any JSONException it throws is reported as a prompt to log in again.
     */
    public static void getRankList(String activityid, final HttpResult<ArrayList<ReacherModel>> httpResult){
        String uri=String.format(RankList,activityid);
        HttpUtil.getlogin(uri, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    ArrayList<ReacherModel> list = ReacherModel.listFromJson(responseInfo.result);
                    httpResult.onSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("请重新登陆");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("网络连接失败");
            }
        });
    }

}
