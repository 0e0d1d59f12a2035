/*
 * Wraps three authenticated server calls (fetching the user's detail, posting profile changes, and
 * the sign request) and turns each xUtils callback into the caller's HttpResult. The two POST
 * calls check the reply for an "isSuccess" flag before reporting success. Transport failures pass
 * the library's message string straight through to onFailure.
 */
package com.caltetro.healthsport.activitys.person.utils;

import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.model.UserModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonUtils {
	
	/**
	 * 从服务器获取个人中心的数据
	 * @param httpResult
	 */
	public static void getPersonInfoFromServer(final HttpResult<UserModel> httpResult){
		String url="https://appsrv.campus-sport.example/auth/my/detail";
		HttpUtil.getlogin(url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The parsed model goes to the caller without any success-flag check, unlike the
				// two POST methods below.
				UserModel userModel = UserModel.getUserDetailByParseJson(responseInfo.result);
				httpResult.onSuccess(userModel);
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				httpResult.onFailure(s);
			}
		});
	}
	
	/**
	 * 修改个人信息
	 * @param params
	 * @param httpResult
	 */
	public static void changePersonInfo(RequestParams params,final HttpResult<String> httpResult){
		HttpUtil.postlogin(params, "https://appsrv.campus-sport.example/auth/change/personal/setting", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// getBoolean throws JSONException when the key is missing or not a boolean, so
					// such replies land in the catch and report failure.
					boolean isSuccess = obj.getBoolean("isSuccess");
					if(isSuccess){
						// Hands on the raw response text, not the parsed object, so callers must
						// parse it again if they need fields.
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
		HttpUtil.postlogin(new RequestParams(), "http://appsrv.campus-sport.example/auth/sign/sys", new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					Boolean isSuccess = obj.getBoolean("isSuccess");
					if(isSuccess){
						httpResult.onSuccess("签到成功");
					}else{
						// If "message" is absent, getString throws and the catch reports the
						// generic sign-failure text instead.
						String result = obj.getString("message");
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
	
	
}
