/*
 * Wraps the activity endpoints in static helpers, each of which starts an asynchronous request and
 * later reports through the caller's HttpResult callback. Two HTTP stacks are used: xUtils
 * HttpUtils with absolute URLs from DynamicPath or a literal, and Retrofit through the EventSrv
 * interface. Authenticated calls read token and uid from the static HdxmApplication.userModel,
 * which must be set before they run. Every Retrofit helper builds a fresh Retrofit instance and
 * service proxy from RetrofitUtils.getBuilder() on each call. Each response callback turns the
 * result into either onSuccess with a parsed value or raw text, or onFailure with a message
 * string.
 */
package com.caltetro.healthsport.anymodules.event.appsrv;

import android.util.Log;

import com.caltetro.healthsport.anymodules.event.model.CreateActivityModelV2;
import com.caltetro.healthsport.anymodules.event.model.DynamicModel;
import com.caltetro.healthsport.anymodules.event.model.JoinUserModel;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.HttpUtilsHelper;
import com.caltetro.healthsport.model.BaseUserModel;
import com.caltetro.healthsport.model.OldApiResult;
import com.caltetro.healthsport.model.V2ApiResult;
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

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Has no fields and keeps no state between calls. Every method returns at once, and the caller
 * learns the result only through the HttpResult it passed in.
 */
public class EventSrvUtils {

    /**
     * 获取获赠礼（抽礼物）用户
     */
    public static void getReward(String activityid, final HttpResult<ArrayList<UserModel>> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        // Concatenating with "" turns a null id into the text "null" before formatting; for
        // activityid "42" the URL becomes .../service/activity/42/rewards.
        String url = String.format(DynamicPath.GET_REWARD_LIST, "" + activityid);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ArrayList<UserModel> userModels = new ArrayList<>();
                try {

                    // The body must be a JSON object holding a "rewards" array; a missing key or
                    // malformed body throws JSONException and ends in onFailure("error").
                    JSONArray rewards = new JSONObject(responseInfo.result).getJSONArray("rewards");
                    for (int i = 0; i < rewards.length(); i++) {
                        // The cast requires each array element to be a JSON object.
                        JSONObject json = (JSONObject) rewards.get(i);
                        String nickname = json.getString("nickname");
                        String logo = json.getString("logo");
                        UserModel userModel = new UserModel();
                        // Android's org.json getString returns "null" for a JSON null value, so
                        // this catches both a null nickname and the literal text; the fallback
                        // requires a loginName key or the whole list fails.
                        if (nickname.equals("null")) {
                            nickname = json.getString("loginName");
                        }
                        userModel.logo = logo;
                        userModel.name = nickname;
                        userModels.add(userModel);
                    }
                    // The list is delivered only after every entry has parsed, so callers never
                    // receive a partial list.
                    httpResult.onSuccess(userModels);
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure("error");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure(s);
            }
        });
    }

    public static void getZanUserList(String id, HttpResult<ArrayList<BaseUserModel>> httpResult) {

    }

    /**
     * 获取签到用户
     */
    public static void getSigners(String activityid, final HttpResult<String> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        // For activityid "5" this produces .../service/activity/5/signs; the response body is not
        // parsed here.
        String url = String.format(DynamicPath.GET_SIGN_LIST, "" + activityid);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Hands the raw response text to the caller, which must do its own JSON parsing.
                httpResult.onSuccess(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure(s);
            }
        });
    }

    /**
     * 签到
     */
    public static void sign(String activityid, String userid, final HttpResult<String> httpResult) {
        // Takes its HttpUtils instance from HttpUtilsHelper.get() instead of constructing a new
        // one as the other xUtils helpers do.
        HttpUtils httpUtils = HttpUtilsHelper.get();
        // Both ids are appended by plain concatenation; activityid "7" with userid "3" gives
        // SIGN?activityId=7&userId=3.
        String url = DynamicPath.SIGN + "?activityId=" + activityid + "&userId=" + userid;
        Log.e("sign==", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject result;
                try {
                    result = new JSONObject(responseInfo.result);
                    // The body must contain a boolean isSuccess and a string message. If either is
                    // missing, control jumps to the catch block and the exception message is
                    // reported instead.
                    boolean issuccess = result.getBoolean("isSuccess");
                    String message = result.getString("message");
                    // The server's message is forwarded in both branches, so the caller shows the
                    // same text field for success and rejection.
                    if (issuccess) {
                        httpResult.onSuccess(message);
                    } else {
                        httpResult.onFailure(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure(e.getMessage());
                }


            }

            @Override
            public void onFailure(HttpException httpException, String s) {
                httpResult.onFailure(s);
            }
        });
    }

    public static void randomreward(String activityID, int count, final HttpResult<String> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        // The activity id appears both in the path and as the activityId query parameter;
        // activityID "9" with count 3 gives
        // .../auth/activity/9/random?activityId=9&rewardCount=3&token=…&uid=….
        String URL = String.format(DynamicPath.RANDOM_REWARD, activityID);
        // This dereferences HdxmApplication.userModel directly, so a null user model throws here
        // on the caller's thread before any request is sent.
        String url = URL + "?activityId=" + activityID + "&rewardCount=" + count
                + "&token=" + HdxmApplication.userModel.token + "&uid=" + HdxmApplication.userModel.uid;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Passes through the raw text of whatever users the server drew, with no parsing.
                httpResult.onSuccess(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure(s);

            }
        });
    }

    /**
     * 获取参加用户
     */
    public static void getJoinUserList(String id, final HttpResult<ArrayList<JoinUserModel>> httpResult) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Unlike the other xUtils helpers, this sends uid, token and activityId as POST form
        // fields, while the id is also placed in the URL path.
        params.addBodyParameter("uid", HdxmApplication.userModel.uid);
        params.addBodyParameter("token", HdxmApplication.userModel.token);
        params.addBodyParameter("activityId", id);
        String url = String.format("http://appsrv.sportapp.example/auth/activity/%s/users", id);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString coerces a nested array or object to its JSON text, so parseDetail
                    // receives the "actusers" value as a string.
                    String actusers = jsonObject.getString("actusers");
                    httpResult.onSuccess(JoinUserModel.parseDetail(actusers));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse failure is replaced by a fixed user-facing message, and the
                    // exception detail only goes to the stack trace.
                    httpResult.onFailure("获取失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport errors also become one fixed message, and the library's error text is
                // dropped.
                httpResult.onFailure("网络连接不稳定");
            }
        });
    }

    /**
     * 获取动态列表
     */
    public static void getDynamicModelList(String id, int page, boolean isactivity, final HttpResult<ArrayList<DynamicModel>> httpResult) {
        // getDynamicList carries no token or uid, so this call works without a logged-in user
        // model.
        Call<ArrayList<DynamicModel>> call = RetrofitUtils.getBuilder().build().create(EventSrv.class)
                .getDynamicList(id, page, isactivity);
        call.enqueue(new Callback<ArrayList<DynamicModel>>() {
            @Override
            public void onResponse(Response<ArrayList<DynamicModel>> response, Retrofit retrofit) {
                // Retrofit calls onResponse for non-2xx replies as well, with a null body. HTTP
                // errors and an empty body therefore both produce the same failure text here.
                if (response.body() == null) {
                    httpResult.onFailure("暂无");
                } else {
                    httpResult.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                httpResult.onFailure(t.getMessage());
                // String.valueOf turns a null throwable message into the text "null" so the log
                // call always gets a string.
                Log.e("getDynamicModel", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * 发布动态
     */
    public static void publishDynamic(String activityId, String images,
                                      String comment, boolean activityType,
                                      final HttpResult<V2ApiResult> httpResult) {
        RetrofitUtils.getBuilder().build().create(EventSrv.class)
                .publishDynamic(activityId, images, comment, activityType,
                        HdxmApplication.userModel.token, HdxmApplication.userModel.uid).enqueue(new Callback<V2ApiResult>() {
            @Override
            public void onResponse(Response<V2ApiResult> response, Retrofit retrofit) {
                // isSuccess() checks for a 2xx status. When it is false or the body is empty, the
                // HTTP reason phrase from response.message() is passed on.
                if (response.isSuccess() && response.body() != null) {
                    httpResult.onSuccess(response.body());
                } else {
                    httpResult.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("publishDynamierrorinfo:", String.valueOf(t.getMessage()));
                httpResult.onFailure(t.getMessage());
            }
        });
    }

    public static void createPoints(String activityId, String points,
                                    int pointSize, int isCheat,
                                    final HttpResult<String> httpResult) {
        RetrofitUtils.getBuilder().build()
                .create(EventSrv.class)
                .createPoins(activityId,
                points,
                pointSize,
                isCheat,
                HdxmApplication.userModel.token,
                HdxmApplication.userModel.uid).enqueue(new Callback<OldApiResult>() {
            @Override
            public void onResponse(Response<OldApiResult> response, Retrofit retrofit) {
                // Success is decided by the flag inside the OldApiResult body, not by the HTTP
                // status, and the body's result string is what the caller receives.
                if (response.body() != null && response.body().isSuccess()) {
                    httpResult.onSuccess(response.body().getResult());
                } else {
                    // The same fixed message is reported whether the body was missing or the
                    // server flagged a failure.
                    httpResult.onFailure("创建活动失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Every transport-level failure is reported with one fixed message, regardless of
                // what the throwable says.
                httpResult.onFailure("用户信息验证失败");
            }
        });


    }

    /**
     * Posts a top-level comment on trend trendId through the commentDynamic endpoint. The caller
     * receives only a fixed status text, never the server's body.
     */
    public static void publishTrend(String activityId, String trendId,
                                    String comment, final HttpResult<String> stringHttpResult) {
        RetrofitUtils.getBuilder().build().create(EventSrv.class)
                .commentDynamic(activityId, trendId, comment,
                        HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                .enqueue(new Callback<V2ApiResult>() {
                    @Override
                    public void onResponse(Response<V2ApiResult> response, Retrofit retrofit) {
                        /**
                         * isOK
                         * 用于判断是否成功
                         * */
                        if (response.body() != null && response.body().isOK()) {
                            stringHttpResult.onSuccess("发布成功");
                        } else {
                            stringHttpResult.onFailure("发布失败");
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // String concatenation appends a null throwable message as the text
                        // "null".
                        stringHttpResult.onFailure("发布失败" + t.getMessage());
                    }
                });
    }

    public static void publishReply(String activityId,
                                    String trendId,
                                    String commentId, String comment,
                                    final HttpResult<String> stringHttpResult) {

        // Appending "" turns a null activityId or trendId into the text "null" before Retrofit
        // substitutes the path.
        RetrofitUtils.getBuilder().build().create(EventSrv.class)
                .replyComment(activityId + "", trendId + "", commentId, comment,
                        HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                .enqueue(new Callback<V2ApiResult>() {
                    @Override
                    public void onResponse(Response<V2ApiResult> response, Retrofit retrofit) {
                        /**
                         * isOK
                         * 用于判断是否成功
                         * */
                        if (response.body() != null && response.body().isOK()) {
                            stringHttpResult.onSuccess("发布成功");
                        } else {
                            stringHttpResult.onFailure("发布失败");
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        stringHttpResult.onFailure("发布失败" + t.getMessage());
                    }
                });
    }

    /**
     * 动态点赞
     */
    public static void zanDynamic(String eventId, String trendId, final HttpResult<String> httpResult) {
        RetrofitUtils.getBuilder().build().create(EventSrv.class)
                .zanDynamic(eventId, trendId, HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                .enqueue(new Callback<V2ApiResult>() {
                    @Override
                    public void onResponse(Response<V2ApiResult> response, Retrofit retrofit) {
                        // The body is checked for null first so that isOK() is never called on a
                        // missing body.
                        boolean isok = response.body() != null;
                        if (isok && response.body().isOK()) {
                            httpResult.onSuccess("点赞成功");
                        } else {
                            httpResult.onFailure("点赞失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        httpResult.onFailure(t.getMessage());
                    }
                });
    }

    public static void getItems(final HttpResult<ArrayList<EventItem>> httpResult) {
        RetrofitUtils.getBuilder().build()
                .create(EventSrv.class)
                .getItems().enqueue(new Callback<ArrayList<EventItem>>() {
            @Override
            public void onResponse(Response<ArrayList<EventItem>> response, Retrofit retrofit) {
                // The item list needs no credentials. A non-2xx reply or empty body reports the
                // HTTP reason phrase.
                if (response.isSuccess() && response.body() != null) {
                    httpResult.onSuccess(response.body());
                } else {
                    httpResult.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                httpResult.onFailure(t.getMessage());
            }
        });

    }

    /**
     * 创建活动，第一步
     */
    public static void createActivity(int nature, final HttpResult<CreateActivityModelV2> activityCallBack) {
        // nature becomes the path segment, for example nature 1 requests
        // auth/v2/create/1/activity; the parsed CreateActivityModelV2 is handed back whole.
        RetrofitUtils.getBuilder().build().create(EventSrv.class)
                .createEvent(nature, HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                .enqueue(new Callback<CreateActivityModelV2>() {
                    @Override
                    public void onResponse(Response<CreateActivityModelV2> response, Retrofit retrofit) {
                        if (response.isSuccess() && response.body() != null) {
                            activityCallBack.onSuccess(response.body());
                        } else {
                            activityCallBack.onFailure(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        activityCallBack.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * join is sent as the optype path segment, so the caller's string decides which server
     * operation runs. The argument order is swapped when calling sign, which takes optype first.
     */
    public static void joinActivity(String activityId, String join, final HttpResult<String> httpResult) {
        RetrofitUtils.getBuilder().build().create(EventSrv.class)
                .sign(join, activityId, HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                .enqueue(new Callback<OldApiResult>() {
                    @Override
                    public void onResponse(Response<OldApiResult> response, Retrofit retrofit) {
                        if (response.body() != null && response.body().isSuccess()) {
                            httpResult.onSuccess(response.body().getResult());
                        } else {
                            // A failure prefers the server's own result text and falls back to the
                            // HTTP reason phrase only when there is no body.
                            httpResult.onFailure(response.body() != null ? response.body().getResult() : response.message());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        httpResult.onFailure(t.getMessage());
                    }
                });
    }


}
