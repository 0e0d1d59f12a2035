/*
 * This Retrofit interface's weChatLogin substitutes the openid into the GET path and returns a
 * Call typed as LoginModelV2.
 */
package com.caltetro.healthsport.anymodules.newlogin.loginsrv;

import com.caltetro.healthsport.anymodules.newlogin.model.LoginModelV2;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;

public interface LoginApi {

    //微信Auth2.0 登陆
    //用微信回调中的 openid 做登录接口
    @GET("/access/wechat/callback/{openid}")
    Call<LoginModelV2> weChatLogin(
            @Path("openid") String openid
    );
}
