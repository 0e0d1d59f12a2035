/*
 * Sends requests through xUtils HttpUtils and turns each JSON reply into an HttpResult call. Both
 * upload entry points share one private upload and differ only by the optional dir field. The
 * category calls hand the body to the models' own parse methods, and task sign-up needs a
 * signed-in user. Signed-in requests carry uid and token as body fields, read from
 * HdxmApplication.userModel at call time.
 */
package com.caltetro.healthsport.common.http;

import com.caltetro.healthsport.anymodules.event.model.ClassifiesModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.CommonSelectModel;
import com.caltetro.healthsport.common.util.ImageUtil;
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
 * Server calls shared by several screens: image upload, category lists and task sign-up.
 */
public class CommonInterface {
    private static final String UPLOAD_IMAGES = "http://appsrv.sportsapp.example/service/images/base64";
    private static final String EVENT_CLASSIFIES = "http://appsrv.sportsapp.example/service/activity/classifies";
    private static final String ORG_CLASSIFIES = "http://appsrv.sportsapp.example/service/massorg/classifies";
    /**
     * String.format fills the %s with the task id, so 7 gives .../auth/task/7/join.
     */
    private static final String ENTRY_SPONSOR = "http://appsrv.sportsapp.example/auth/task/%s/join";

    /**
     * Uploads the picture files and returns the server's image names in the same order.
     */
    public static void uploadImages(ArrayList<String> files, HttpResult<ArrayList<String>> httpResult) {
        // A null dir leaves the dir field out of the request.
        upload(files, null, httpResult);
    }

    /**
     * Uploads the run pictures (map snapshot, photo) into the "gpsrun" directory.
     */
    public static void uploadGpsImages(ArrayList<String> files, HttpResult<ArrayList<String>> httpResult) {
        upload(files, "gpsrun", httpResult);
    }

    /**
     * The files are sent base64 encoded (at most 720 by 960), joined with commas, in one request.
     */
    private static void upload(ArrayList<String> files, String dir, final HttpResult<ArrayList<String>> httpResult) {
        StringBuilder images = new StringBuilder();
        // Commas go only between entries, so three files give A,B,C. A file that does not decode
        // adds "" and yields A,,C, and an empty list sends an empty images field.
        for (int i = 0; i < files.size(); i++) {
            if (i > 0) {
                images.append(',');
            }
            images.append(ImageUtil.getBase64StrFromImageFileBySize(files.get(i), 720, 960));
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("images", images.toString());
        params.addBodyParameter("suffix", "JPG");
        if (dir != null) {
            params.addBodyParameter("dir", dir);
        }
        // An anonymous upload is still sent, only without uid and token.
        if (HdxmApplication.userModel != null) {
            params.addBodyParameter("uid", HdxmApplication.userModel.uid);
            params.addBodyParameter("token", HdxmApplication.userModel.token);
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, UPLOAD_IMAGES, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Names are read in the order of the reply's images array, each from its
                    // imageName field; a false success flag or a missing field ends in the same
                    // failure message.
                    if (jsonObject.getBoolean("success")) {
                        ArrayList<String> names = new ArrayList<>();
                        JSONArray array = jsonObject.getJSONArray("images");
                        for (int i = 0; i < array.length(); i++) {
                            names.add(array.getJSONObject(i).getString("imageName"));
                        }
                        httpResult.onSuccess(names);
                    } else {
                        httpResult.onFailure("上传图片失败");
                    }
                } catch (JSONException e) {
                    httpResult.onFailure("上传图片失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The library's own message text is passed on unchanged.
                httpResult.onFailure(s);
            }
        });
    }

    public static void getEventClassifies(final HttpResult<ArrayList<ClassifiesModel>> httpResult) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, EVENT_CLASSIFIES, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A reply that ClassifiesModel.parse cannot read is reported as a failure, not
                    // as an empty list.
                    httpResult.onSuccess(ClassifiesModel.parse(responseInfo.result));
                } catch (JSONException e) {
                    httpResult.onFailure("获取分类失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure(s);
            }
        });
    }

    /**
     * The list starts with the "全部" entry that CommonSelectModel.parse adds.
     */
    public static void getOrgClassifies(final HttpResult<ArrayList<CommonSelectModel>> httpResult) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, ORG_CLASSIFIES, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The list is passed on as CommonSelectModel.parse builds it; a parse error
                    // becomes a failure.
                    httpResult.onSuccess(CommonSelectModel.parse(responseInfo.result));
                } catch (JSONException e) {
                    httpResult.onFailure("获取社团分类失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure(s);
            }
        });
    }

    /**
     * Signs the current user up for a sponsor task; the reply is {"isSuccess":..,"result":".."}.
     */
    public static void entrySponser(int taskId, final HttpResult<String> httpResult) {
        // Unlike upload, sign-up is refused locally without a signed-in user, so no request is
        // made.
        if (HdxmApplication.userModel == null) {
            httpResult.onFailure("请先登录");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", HdxmApplication.userModel.uid);
        params.addBodyParameter("token", HdxmApplication.userModel.token);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, String.format(ENTRY_SPONSOR, taskId), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // optString yields "" when result is absent. The server's text is forwarded on
                    // both branches, so a refusal reason reaches the caller as the error.
                    String result = jsonObject.optString("result");
                    // getBoolean throws when isSuccess is missing or not readable as a boolean,
                    // which the catch turns into the fixed failure message.
                    if (jsonObject.getBoolean("isSuccess")) {
                        httpResult.onSuccess(result);
                    } else {
                        httpResult.onFailure(result);
                    }
                } catch (JSONException e) {
                    httpResult.onFailure("报名失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure(s);
            }
        });
    }
}
