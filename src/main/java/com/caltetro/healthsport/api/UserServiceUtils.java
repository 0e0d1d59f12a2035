/*
 * Static entry points for the follows, fans and user home requests. Each call builds a new
 * Retrofit service from RetrofitUtils' builder, takes the token and uid from
 * HdxmApplication.userModel, and reports back through HttpResult. The caller gets the parsed body
 * on success, or a fixed message when the body is empty or the request fails.
 */
package com.caltetro.healthsport.api;

import com.caltetro.healthsport.anymodules.friends.model.FriendModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.model.PersonHomeModel;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Static wrappers around UserService that turn Retrofit callbacks into HttpResult calls.
 */
public class UserServiceUtils {

    public static void getMyFollows(final HttpResult<ArrayList<FriendModel>> httpResult) {
        // Without a signed-in user no request is sent and the caller gets a failure message at
        // once.
        if (HdxmApplication.userModel == null) {
            httpResult.onFailure("请先登录");
            return;
        }
        RetrofitUtils.getBuilder().build().create(UserService.class)
                .getMyFollows(HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                .enqueue(friendsCallback(httpResult));
    }

    public static void getMyFans(final HttpResult<ArrayList<FriendModel>> httpResult) {
        if (HdxmApplication.userModel == null) {
            httpResult.onFailure("请先登录");
            return;
        }
        RetrofitUtils.getBuilder().build().create(UserService.class)
                .getMyFans(HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                .enqueue(friendsCallback(httpResult));
    }

    /**
     * Shared by follows and fans, as both answer with a list of FriendModel.
     */
    private static Callback<ArrayList<FriendModel>> friendsCallback(final HttpResult<ArrayList<FriendModel>> httpResult) {
        return new Callback<ArrayList<FriendModel>>() {
            @Override
            public void onResponse(Response<ArrayList<FriendModel>> response, Retrofit retrofit) {
                // A response with no body, such as one with an error status, counts as a failure
                // rather than an empty list.
                if (response.body() != null) {
                    httpResult.onSuccess(response.body());
                } else {
                    httpResult.onFailure("获取列表失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Called when the request did not complete, for example with no connection; the
                // cause is not passed on.
                httpResult.onFailure("网络连接不稳定");
            }
        };
    }

    public static void getUserInfo(String userId, int activityPage, int coursePage,
                                   final HttpResult<PersonHomeModel> httpResult) {
        // An anonymous viewer uses the "service" path with a null token and uid, which Retrofit
        // leaves out of the query. A signed-in viewer gets "auth" plus both values, so user 42
        // with pages 1 and 1 becomes
        // auth/v2/user/42/home?activityPage=1&coursePage=1&token=..&uid=..
        String loginMode = "service";
        String token = null;
        String uid = null;
        if (HdxmApplication.userModel != null) {
            loginMode = "auth";
            token = HdxmApplication.userModel.token;
            uid = HdxmApplication.userModel.uid;
        }
        RetrofitUtils.getBuilder().build().create(UserService.class)
                .getUserInfo(loginMode, userId, activityPage, coursePage, token, uid)
                .enqueue(new Callback<PersonHomeModel>() {
                    @Override
                    public void onResponse(Response<PersonHomeModel> response, Retrofit retrofit) {
                        if (response.body() != null) {
                            httpResult.onSuccess(response.body());
                        } else {
                            httpResult.onFailure("获取用户信息失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        httpResult.onFailure("网络连接不稳定");
                    }
                });
    }
}
