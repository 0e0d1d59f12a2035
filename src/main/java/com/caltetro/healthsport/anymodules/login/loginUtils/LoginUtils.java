/*
 * Posts a phone number, a verification code and its code type to a remote captcha-check endpoint
 * with xUtils, then passes the server's JSON verdict to the caller's HttpResult callback as a
 * success or failure message.
 */
package com.caltetro.healthsport.anymodules.login.loginUtils;

import com.caltetro.healthsport.common.http.HttpResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

	public static void captchasCheck(String phone, String validatecode, int codetype,
									 final HttpResult<String> httpUtil) {
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone);
		params.addBodyParameter("validatecode", validatecode);
		params.addBodyParameter("codetype", "" + codetype);

		// The code type is sent both as a body field and as the last path segment. For example,
		// codetype 2 posts to .../captchas/check/2.
		String url = String.format("http://service-host.example/service/captchas/check/%s",
				"" + codetype);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// A reply without "success" or "message" throws JSONException. That
							// exception is turned into a failure carrying a fixed prefix plus the
							// parser's message.
							boolean flag = jsonObject.getBoolean("success");
							if (flag) {
								httpUtil.onSuccess(jsonObject.getString("message"));
							} else {
								httpUtil.onFailure(jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							httpUtil.onFailure("对不起校验失败" + e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						httpUtil.onFailure(s + e.getMessage());
					}
				});
	}



}
