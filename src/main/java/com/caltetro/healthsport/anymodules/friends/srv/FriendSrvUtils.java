/*
 * Wraps the friends REST calls from FriendsSrv and turns Retrofit responses into HttpResult
 * callbacks with user-facing messages. Each call builds a fresh Retrofit client and service proxy
 * and sends the logged-in user's token and uid from HdxmApplication.userModel. Each request runs
 * asynchronously through enqueue.
 */
package com.caltetro.healthsport.anymodules.friends.srv;

import com.caltetro.healthsport.anymodules.friends.model.FriendModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.model.V2ApiResult;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FriendSrvUtils {


    public static void follow(String id, int optype, final HttpResult<Boolean> httpResult) {
        // With no logged-in user, nothing is sent and httpResult is never called back.
        if (HdxmApplication.userModel != null) {
            RetrofitUtils.getBuilder().build().create(FriendsSrv.class).follow(id, optype, HdxmApplication.userModel.token, HdxmApplication.userModel.uid).enqueue(new Callback<V2ApiResult>() {
                @Override
                public void onResponse(Response<V2ApiResult> response, Retrofit retrofit) {
                    // A response counts as success only when it has a body that reports isOK; a
                    // missing body and a non-OK result both give the same generic failure message.
                    if(response.body()!=null&&response.body().isOK()){
                        httpResult.onSuccess(true);
                    }else {
                        httpResult.onFailure("操作失败");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Transport errors such as lost connectivity get a message distinct from the
                    // one for server-side rejections.
                    httpResult.onFailure("对不起操作失败，网络连接不稳定");
                }
            });
        }
    }


    public static void getMyArounds(double latitude, double longitude, final HttpResult<ArrayList<FriendModel>> httpResult) {
        // Coordinates are passed longitude first to match the parameter order of peopleNearBy.
        RetrofitUtils.getBuilder().build().create(FriendsSrv.class).peopleNearBy(longitude, latitude, HdxmApplication.userModel.token, HdxmApplication.userModel.uid).enqueue(new Callback<ArrayList<FriendModel>>() {
            @Override
            public void onResponse(Response<ArrayList<FriendModel>> response, Retrofit retrofit) {
                // An HTTP error leaves the body null and is reported as failure.
                if (response.body() != null) {
                    httpResult.onSuccess(response.body());
                } else {
                    httpResult.onFailure("操作失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                httpResult.onFailure(t.getMessage());
            }
        });
    }
}
