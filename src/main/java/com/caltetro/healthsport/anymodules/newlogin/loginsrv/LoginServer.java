/*
 * Wraps the app's account requests as static calls that each build request parameters, send them
 * asynchronously and turn the reply into a call on the supplied HttpResult. Transport errors are
 * mapped to fixed messages, and replies that are not JSON or lack an expected field are mapped to
 * a generic server message. The URL templates and the two captcha type codes are shared static
 * state, and the type code a caller passes fills a %d slot in the URL. School binding needs a
 * logged-in user in HdxmApplication.userModel, because it sends that user's uid and token.
 */
package com.caltetro.healthsport.anymodules.newlogin.loginsrv;

import android.content.Context;
import android.util.Log;

import com.caltetro.healthsport.anymodules.newlogin.model.LoginModelV2;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.VolleyUtils;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.HttpUtilsHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginServer {
    /**
     * Endpoint templates are filled by String.format at call time: those with %s take a phone
     * number or school id, and those with %d take a captcha type code. All are public, static and
     * non-final, so any code can repoint them.
     */
    public static String CHECK_PHONE = "http://appsrv.sportsapp.example/service/unique/photonumber";
    public static String REGISTER_URL = "http://appsrv.sportsapp.example/service/user/%s/register";
    public static String CHANGE_PWD = "https://appsrv.sportsapp.example/service/updatepass";
    public static String SEND_SMS_CODE = "http://appsrv.sportsapp.example/service/captchas/send/%d";
    /**
     * These are type codes for the %d slot of SEND_SMS_CODE and CHECK_CODE: CODE_REGISTER makes
     * the slot 1 and CODE_FIND_PWD makes it 2.
     */
    public static int CODE_REGISTER = 1;
    public static int CODE_FIND_PWD = 2;
    public static String CHECK_CODE = "http://appsrv.sportsapp.example/service/captchas/check/%d";
    public static String BIND_SCHOOL = "http://appsrv.sportsapp.example/auth/bind/%s/user";


    /***
     *  登录
     * @param username
     * @param pwd
     * @param httpResult
     */
    public static void login(final Context context, final String username, final String pwd, final HttpResult<UserModel> httpResult) {
        // Credentials travel as form fields through VolleyUtils, which is the only client here
        // that takes a Context.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", pwd);


        VolleyUtils.post(context, "https://appsrv.sportsapp.example/login", params, new HttpResult<String>() {
            @Override
            public void onSuccess(String s) {
                // the response carries the login token, so its body is not logged
                Log.e("login", "login response received");
                // The reply is parsed into a UserModel and its loginStatus flag decides the
                // outcome, so a reply that arrives but is marked unsuccessful is reported as a
                // wrong-credentials failure rather than passed on.
                UserModel userModel = UserModel.getLoginMemberModelBYParseJson(s);
                if (userModel.loginStatus) {
                    httpResult.onSuccess(userModel);
                } else {
                    httpResult.onFailure("账号密码错误");
                }

            }

            @Override
            public void onFailure(String error) {
                // Any transport error is collapsed into one fixed message, and the underlying
                // error text is dropped.
                httpResult.onFailure("网络连接失败");
            }
        });


    }


    /***
     *  用手机号码检查注册
     * @param photoNumber
     * @param httpResult
     */
    public static void checkPhone(Context context, String photoNumber, final HttpResult<Boolean> httpResult) {
        // The number goes as a query parameter on a GET through the shared HttpUtilsHelper client,
        // not a fresh HttpUtils.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("photoNumber", photoNumber);
        HttpUtilsHelper.get().send(HttpRequest.HttpMethod.GET, CHECK_PHONE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    // The boolean passed on is the registered flag itself: true means the number
                    // already has an account. A reply without isRegister, or one that is not JSON,
                    // goes to onFailure instead.
                    if (new JSONObject(result).getBoolean("isRegister")) {
                        httpResult.onSuccess(true);
                    } else {
                        httpResult.onSuccess(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("服务器开小差了");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("网络连接失败");
            }
        });
    }


    /***
     * 用户注册
     * @param phone
     * @param password
     * @param file
     * @param httpResult
     */
    public static void register(String phone, String password, String file, String suffix, final HttpResult<String> httpResult) {
        // A new HttpUtils is built for each call, and the phone number is sent both in the body
        // and in the URL path.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneId", phone);
        params.addBodyParameter("password", password);
        params.addBodyParameter("file", file);
        params.addBodyParameter("suffix", suffix);
        httpUtils.send(HttpRequest.HttpMethod.POST, String.format(REGISTER_URL, phone), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw reply is logged before it is parsed.
                Log.e("register",responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // When isSuccess is false, the server's own result text becomes the failure
                    // message. If that field is absent, the JSONException path reports the generic
                    // server message instead.
                    boolean success = jsonObject.getBoolean("isSuccess");
                    if (success)
                        httpResult.onSuccess("注册成功！");
                    else {
                        httpResult.onFailure(jsonObject.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("服务器开小差了！");

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("网络连接失败");
            }
        });
    }




    public static void changePwd(String username, String pwd, final HttpResult<Boolean> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("photoNumber", username);
        params.addBodyParameter("password", pwd);
        httpUtils.send(HttpRequest.HttpMethod.POST, CHANGE_PWD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The server's success flag goes straight to onSuccess, so a rejected change
                    // arrives as onSuccess(false) and callers must check the value. onFailure
                    // covers only bad JSON and network errors.
                    Boolean success = new JSONObject(responseInfo.result).getBoolean("success");
                    httpResult.onSuccess(success);
                } catch (JSONException e) {
                    httpResult.onFailure("服务器开小差了");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("请检查网络连接");
            }
        });
    }


    /***
     * 发送验证码
     * @param type
     * @param uuid
     * @param phonenumber
     */
    public static void sendSMScode(int type, String uuid, String phonenumber, final HttpResult<String> httpResult) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uuid", uuid);
        params.addQueryStringParameter("username", phonenumber);
        // With type CODE_REGISTER the path ends in send/1. uuid and username ride as query
        // parameters on the shared client.
        HttpUtilsHelper.get().send(HttpRequest.HttpMethod.GET, String.format(SEND_SMS_CODE, type), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    // All four fields are read before success is checked, so a reply missing
                    // liveTime or timeUnit fails with the generic message even when success is
                    // false.
                    JSONObject jsonResult = new JSONObject(result);
                    String coderesult = jsonResult.getString("result");
                    boolean success = jsonResult.getBoolean("success");
                    String liveTime = jsonResult.getString("liveTime");
                    String timeUnit = jsonResult.getString("timeUnit");
                    if (success) {
                        // The success text joins the server's result, a fixed validity label,
                        // liveTime and timeUnit; for example, liveTime "60" and timeUnit "s" end
                        // the message with "60s".
                        httpResult.onSuccess(coderesult + "有效期" + liveTime + timeUnit);
                    } else {
                        httpResult.onFailure(coderesult);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("服务器开小差了");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("网络连接失败，请稍后重试");
            }
        });
    }


    /***
     * 检测验证码
     */
    public static void checkcode(int type, String username, String code, final HttpResult<Boolean> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("validatecode", code);
        // Unlike sending a code, the check is a POST with body fields through a new HttpUtils.
        String url = String.format(CHECK_CODE, type);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // As in changePwd, a wrong code is reported as onSuccess(false), not
                    // onFailure.
                    Boolean success = new JSONObject(responseInfo.result).getBoolean("success");
                    httpResult.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("服务器开小差了");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("连接失败");
            }
        });
    }


    /***
     * 绑定学校
     * @param schoolId
     * @param sno
     * @param name
     * @param httpResult
     */
    public static void bindSchool(String schoolId, String sno, String name, String certFace,String certBack, final HttpResult<String> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // uid and token are read from the global HdxmApplication.userModel, so this must run only
        // after a login has stored a user there.
        requestParams.addBodyParameter("uid", HdxmApplication.userModel.uid);
        requestParams.addBodyParameter("token", HdxmApplication.userModel.token);
        requestParams.addBodyParameter("schoolId", schoolId);
        requestParams.addBodyParameter("sno", sno);
        requestParams.addBodyParameter("name", name);
        requestParams.addBodyParameter("certFace",certFace);
        requestParams.addBodyParameter("certBack", certBack);
        // The school id fills the URL path and is also repeated in the body.
        httpUtils.send(HttpRequest.HttpMethod.POST, String.format(BIND_SCHOOL, schoolId), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("bind_result", "" + responseInfo.result);
                JSONObject jsonObject;
                // Parsing is kept apart from field reading so the two failures get different
                // messages. An unparseable reply reports a busy server and returns early, which is
                // the only path that leaves jsonObject unset.
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();

                    httpResult.onFailure("服务器繁忙");
                    return;
                }

                try {
                    // A missing success flag, or a false flag without reason, lands in the second
                    // catch and is reported as an expired-login message.
                    if (jsonObject.getBoolean("success")) {
                        httpResult.onSuccess("绑定成功");
                    } else {
                        String reason = jsonObject.getString("reason");
                        httpResult.onFailure(reason);
                    }
                } catch (JSONException e) {
                    httpResult.onFailure("登陆信息失效，请重新登陆");

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("网络连接失败");
            }
        });
    }

    public static void wechatLogin(String openid,final HttpResult<LoginModelV2> httpResult){
        // A Retrofit instance and a LoginApi proxy are built on every call from the builder
        // RetrofitUtils returns.
        Retrofit retrofit = RetrofitUtils.getBuilder().build();
        LoginApi loginApi = retrofit.create(LoginApi.class);
        loginApi.weChatLogin(openid).enqueue(new Callback<LoginModelV2>() {
            @Override
            public void onResponse(Response<LoginModelV2> response, Retrofit retrofit) {
                // Retrofit calls onResponse for any HTTP reply. A body that was not parsed, as
                // with an error status, is null here and is reported as an authorization failure.
                if (response.body()!=null){
                    httpResult.onSuccess(response.body());
                }else {
                    httpResult.onFailure("对不起授权失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Only a failure to get a usable reply at all, such as a network or conversion
                // error, reaches this path.
                httpResult.onFailure("连接失败");
            }
        });
    }


}
