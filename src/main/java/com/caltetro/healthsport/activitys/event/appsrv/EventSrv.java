/*
 * Wraps the activity service calls for reward winners, signers, signing in and random reward
 * draws. Each method builds its URL from a DynamicPath template, sends an asynchronous GET through
 * a new xUtils HttpUtils and reports back through the caller's HttpResult. getReward and sign
 * parse the JSON reply, while getSigners and randomreward pass the raw body on. Only randomreward
 * reads shared state, the logged-in user held by HdxmApplication.
 */
package com.caltetro.healthsport.activitys.event.appsrv;

import android.util.Log;

import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.model.UserModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSrv {

    /**
     * request interfaceUrl to get the rewarders list
     *
     * @param activityid
     * @param httpResult
     */
    public static void getReward(String activityid, final HttpResult<ArrayList<UserModel>> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        // The id fills the template's %s, so id 12 gives .../service/activity/12/rewards.
        String url = String.format(DynamicPath.GET_REWARD_LIST, activityid + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ArrayList<UserModel> userModels = new ArrayList<UserModel>();
                try {
                    // Expects a body like
                    // {"rewards":[{"nickname":...,"logo":...,"loginName":...}]}; a missing rewards
                    // key or a missing field in any entry throws, so the caller gets onFailure and
                    // no partial list.
                    JSONArray rewards = new JSONObject(responseInfo.result).getJSONArray("rewards");
                    for (int i = 0; i < rewards.length(); i++) {
                        JSONObject json = (JSONObject) rewards.get(i);
                        String nickname = json.getString("nickname");
                        String logo = json.getString("logo");
                        UserModel userModel = new UserModel();
                        // Android's JSONObject.getString returns the text null for a JSON null, so
                        // a user without a nickname is named by loginName: {nickname:null,
                        // loginName:u1} gives name u1.
                        if (nickname.equals("null")) {
                            nickname = json.getString("loginName");
                        }
                        userModel.logo = logo;
                        userModel.name = nickname;
                        userModels.add(userModel);
                    }
                    // An empty rewards array still succeeds, with an empty list.
                    httpResult.onSuccess(userModels);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Callers see only the fixed text error here, not the parse message.
                    httpResult.onFailure("error");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                httpResult.onFailure(msg);
            }
        });
    }

	
	/*
     * request interface getSigners the signListaddress
     * http://appsrv.example/service/activity/{activityid}/signs
	 */

    public static void getSigners(String activityid, final HttpResult<String> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        String url = String.format(DynamicPath.GET_SIGN_LIST, activityid + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is handed over unparsed, so the caller must decode the signer list
                // itself.
                httpResult.onSuccess(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                httpResult.onFailure(msg);
            }
        });

    }


    /*
     * params activityid userid
     * is status,message
	 */
    public static void sign(String activityid, String userid, final HttpResult<String> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        // Both ids are joined into the query exactly as given, without encoding, so they must
        // already be URL-safe.
        String url = DynamicPath.SIGN + "?activityId=" + activityid + "&userId=" + userid;
        Log.e("sign==", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    // The reply must hold isSuccess and message; the message goes to onSuccess or
                    // onFailure by the flag, so a refused sign-in reaches the caller as a failure
                    // carrying the server's text.
                    boolean issuccess = result.getBoolean("isSuccess");
                    String message = result.getString("message");
                    if (issuccess) {
                        httpResult.onSuccess(message);
                    } else {
                        httpResult.onFailure(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply missing either key reports the JSON exception's message instead.
                    httpResult.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                httpResult.onFailure(msg);
            }
        });
	}


    public static void randomreward(String activityID, int count, final HttpResult<String> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        // The id is sent twice: in the path through the template and again as the activityId query
        // parameter.
        String URL = String.format(DynamicPath.RANDOM_REWARD, activityID);
        String url = URL+ "?activityId=" + activityID +
                "&rewardCount=" + count+
                "&token=" + HdxmApplication.userModel.token +
                "&uid=" + HdxmApplication.userModel.uid;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The draw result is returned as the raw body, for the caller to parse.
                httpResult.onSuccess(responseInfo.result);


            }

            @Override
            public void onFailure(HttpException e, String msg) {
                httpResult.onFailure(msg);
            }
        });
    }



}
