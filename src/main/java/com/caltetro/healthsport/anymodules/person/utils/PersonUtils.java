/*
 * Static helpers for the personal profile screens: fetch and update the profile, perform a sign-in
 * check, and resolve a chat user's name and avatar. Each network helper hands its outcome to an
 * HttpResult callback. The update and sign-in helpers treat a false or unreadable "isSuccess" flag
 * as a failure. getUserById reads a local cache first and, on a miss, starts a request whose
 * answer fills that cache for a later call.
 */
package com.caltetro.healthsport.anymodules.person.utils;

import android.content.Context;
import android.net.Uri;

import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.rong.MyUserInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonUtils {



    /**
     * 从服务器获取个人信息
     * @param httpResult
     */
    public static void getPersonInfoFromServer(final HttpResult<UserModel> httpResult){
       String url="https://appsrv.sportsapp.example/auth/my/detail";
        HttpUtil.getlogin(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UserModel userModel =UserModel.getUserDetailByParseJson(responseInfo.result);
                httpResult.onSuccess(userModel);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // The failure text joins the library's message and the exception's message with no
                // separator.
                httpResult.onFailure(s+e.getMessage());
            }
        });
    }


    /**
     * 修改个人信息
     * @param params
     * @param httpResult
     */
    public static void changePersonInfo(RequestParams params,final HttpResult<String> httpResult){
        String url ="https://appsrv.sportsapp.example/auth/change/personal/setting";
        HttpUtil.postlogin(params, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsObject = new JSONObject(responseInfo.result);
                    // getBoolean throws when the key is missing or not a boolean, which lands in
                    // the catch and reports the same generic failure as a false flag.
                    boolean isSucess = jsObject.getBoolean("isSuccess");
                    if(isSucess){
                        // On success the caller gets the raw response body, not a parsed object.
                        httpResult.onSuccess(responseInfo.result);
                    }else{
                        httpResult.onFailure("请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("请求失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure(s);
            }
        });
    }

    /**
     * 签到
     * @param httpResult
     */
    public static void sign(final HttpResult<String> httpResult){
        // The request carries no parameters of its own.
        RequestParams params =new RequestParams();
        String url = "http://appsrv.sportsapp.example/auth/sign/sys";
        HttpUtil.postlogin(params, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    Boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    if(isSuccess){
                        httpResult.onSuccess("签到成功");
                    }else{
                        // When the server refuses, its own "message" text goes to the caller; if
                        // that key is missing, the catch reports a generic sign-in failure
                        // instead.
                        String result = jsonObject.getString("message");
                        httpResult.onFailure(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("签到失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure(s);
            }
        });

    }

    public static UserInfo getUserById(final Context context, final String userId) {
        // One DbUtils instance serves both the cache lookup and, later, the store inside the
        // request callback.
        final DbUtils dbUtils = DbUtils.create(context);


        MyUserInfo myUserInfo = null;
        try {
            // A database error is only logged and treated like a cache miss, so the lookup falls
            // through to the network request.
            myUserInfo = dbUtils.findFirst(Selector.from(MyUserInfo.class).where("id","=",userId));
            if(myUserInfo!=null){
                // The avatar Uri is the image host prefix followed by the stored logo path.
                return new UserInfo(myUserInfo.getId(),myUserInfo.getName(), Uri.parse("http://img.sportsapp.example/"+myUserInfo.getLogo()));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        HttpUtils httputils = new HttpUtils();
        String url = String.format("http://appsrv.sportsapp.example/rongyun/query/%s/userInfo",userId);
        // The request runs asynchronously and its result is not returned. A first call for an
        // uncached id returns null while the callback stores the fetched row, and a later call for
        // the same id finds it in the cache.
        httputils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String name = json.getString("name");
                    String id = json.getString("id");
                    String logo = json.getString("logo");
                    MyUserInfo myUserInfo = new MyUserInfo();
                    myUserInfo.setId(id);
                    myUserInfo.setName(name);
                    myUserInfo.setLogo(logo);
                    // Storing the row here is what lets a later call for this id be served from
                    // the cache without a request.
                    dbUtils.replace(myUserInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored and leave the cache unchanged, so the next call for this id
            // requests again.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });



        return null;

    }
}
