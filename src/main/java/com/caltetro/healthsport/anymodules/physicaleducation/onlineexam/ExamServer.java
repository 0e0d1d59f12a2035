/*
 * Wraps the online exam endpoints: entering an exam, starting a paper, marking and answering
 * questions, submitting, fetching practice questions and reading exam progress. Each static method
 * builds a URL, fires an asynchronous GET through xUtils HttpUtils (answers go through a Retrofit
 * call instead) and reports the outcome to the caller's HttpResult as a parsed model on success or
 * a Chinese message on failure. The class holds no state between calls; callers pass the batch,
 * paper and subject ids as path parameters and decide the order of calls.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.onlineexam;

import android.util.Log;

import com.caltetro.healthsport.anymodules.physicaleducation.model.ExamModel;
import com.caltetro.healthsport.anymodules.physicaleducation.model.ExamResult;
import com.caltetro.healthsport.anymodules.physicaleducation.model.QuestionModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.common.util.HttpUtilsHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 在线考试
 */

public class ExamServer {
    /**
     * This URL and the process and practice URLs take no placeholders; the others carry %s slots
     * that String.format fills in argument order.
     */
    private final static String ENTER_EXAM = "https://appsrv.sportsapp.example/auth/exam/enterIndex";
    /**
     * First slot is the batch id, second the paper id, so ("3", "9") yields .../exam/start/3/9.
     */
    private final static String BEGIN_EXAM = "https://appsrv.sportsapp.example/auth/exam/start/%s/%s";
    private final static String MARK = "https://appsrv.sportsapp.example/auth/exam/mark/%s/%s";
    private final static String ANSWER = "https://appsrv.sportsapp.example/auth/exam/select/%s/%s";
    /**
     * Single slot for the paper id being handed in.
     */
    private final static String SUBMIT = "https://appsrv.sportsapp.example/auth/exam/submit/%s";
    private final static String EXAM_PROCESS = "https://appsrv.sportsapp.example/auth/exam/process";

    private static final String GET_PRACTICE_LIST = "https://appsrv.sportsapp.example/auth/exam/practice";

    /**
     * 进入考试
     */
    public static void EnterExam(final HttpResult<ExamModel> httpResult) {
        // The HttpUtils instance is obtained from HttpUtilsHelper rather than created per request.
        HttpUtils httpUtils = HttpUtilsHelper.get();
        String url = HttpUtil.formatLoginUrl(ENTER_EXAM);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw body goes straight to ExamModel.parse with no isSuccess check here, so
                // how a failed reply is represented depends on that parser.
                ExamModel examModel = ExamModel.parse(responseInfo.result);
                httpResult.onSuccess(examModel);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The library's error text s is appended after the fixed network-failure prefix.
                httpResult.onFailure("网络连接失败" + s);
            }
        });
    }

    /**
     * 开始考试
     */
    public static void BeginExam(final String batch_id, final String paperid, String totalcount, final HttpResult<ArrayList<QuestionModel>> httpResult) {
        String url = String.format(BEGIN_EXAM, batch_id, paperid);
        HttpUtils httpUtils = HttpUtilsHelper.get();
        // totalcount is appended after login formatting with '&' rather than through
        // String.format; a value of "50" adds &totalCount=50.
        httpUtils.send(HttpRequest.HttpMethod.GET, HttpUtil.formatLoginUrl(url) + "&totalCount=" + totalcount, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Logs the whole reply at error level under the tag "questions".
                    Log.e("questions", jsonObject.toString());
                    // getBoolean throws JSONException when the key is absent or not a boolean,
                    // which lands in the catch below.
                    boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    if (isSuccess) {
                        // Questions are read from the "dtos" array only when isSuccess is true;
                        // otherwise the server's "message" is reported.
                        ArrayList<QuestionModel> questionModels = QuestionModel.parse(jsonObject.getJSONArray("dtos"));
                        httpResult.onSuccess(questionModels);
                    } else {
                        String message = jsonObject.getString("message");
                        httpResult.onFailure(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Appending "" turns a null exception message into the text "null" instead of
                    // passing null on.
                    httpResult.onFailure(e.getMessage() + "");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("网络异常，请检查您的网络连接并退出重新开始考试" + s);
            }
        });

    }

    /**
     * Path slots take the paper id then the subject id; isSelect is appended as a query parameter
     * the same way totalCount is, and success returns fixed text, not server data.
     */
    public static void mark(String pagerid, String subjectid, String isSelect, final HttpResult<String> httpResult) {
        String url = String.format(MARK, pagerid, subjectid);
        HttpUtils httpUtils = HttpUtilsHelper.get();
        httpUtils.send(HttpRequest.HttpMethod.GET, HttpUtil.formatLoginUrl(url) + "&isSelect=" + isSelect, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    if (isSuccess) {
                        httpResult.onSuccess("操作成功");
                    } else {
                        httpResult.onFailure("操作失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any body that cannot be parsed is reported as a request to log in again.
                    httpResult.onFailure("请重新登陆");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("网络异常，操作失败" + s);
            }
        });
    }

    public static void answer(String pagerId, String subjectId, String selectoptions, final HttpResult<String> httpResult) {
        // Builds a fresh Retrofit instance per call and reads the token and uid from
        // HdxmApplication.userModel at call time, so a logged-in user model must already be set.
        RetrofitUtils.getBuilder().baseUrl("https://appsrv.sportsapp.example/")
                .build().create(ExamApi.class).answer(pagerId, subjectId, selectoptions
                , HdxmApplication.userModel.token, HdxmApplication.userModel.uid).enqueue(new Callback<AnswerResponse>() {
            @Override
            public void onResponse(Response<AnswerResponse> response, Retrofit retrofitClient) {
                // A missing body and an isSuccess of false both end in the same failure text.
                if (response.body() != null) {
                    if (response.body().isSuccess) httpResult.onSuccess("提交成功");
                    else httpResult.onFailure("提交失败");
                } else {
                    httpResult.onFailure("提交失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport errors are reported with a fixed message; the Throwable is not passed
                // on.
                httpResult.onFailure("提交失败，网络连接不稳定");
            }
        });
    }

    public static void submit(String paperId, final HttpResult<ExamResult> httpResult) {
        String url = String.format(SUBMIT, paperId);
        HttpUtils httpUtils = HttpUtilsHelper.get();
        httpUtils.send(HttpRequest.HttpMethod.GET, HttpUtil.formatLoginUrl(url), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Declared outside the try so the catch can still report whatever message was read
                // before parsing stopped.
                String message = null;
                Log.e("pushresult=", responseInfo.result);
                try {
                    ExamResult examResult = new ExamResult();
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The message is read first, so if a later numeric field is missing the
                    // failure carries the server's message; if message itself is missing it stays
                    // null and becomes the text "null".
                    message = jsonObject.getString("message");
                    // getInt throws JSONException for a missing or non-numeric field, and then no
                    // partial result is delivered.
                    examResult.score = jsonObject.getInt("score");
                    examResult.times = jsonObject.getInt("times");
                    examResult.totalRank = jsonObject.getInt("totalRank");
                    examResult.scoreRank = jsonObject.getInt("scoreRank");
                    examResult.rankMessage = jsonObject.getString("rankMessage");
                    httpResult.onSuccess(examResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpResult.onFailure(message + "");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                httpResult.onFailure("网络异常，无法正常交卷，请检查您的网络连接 " + s);
            }
        });
    }

    /*获取练习题列表*/
    public static void getPracticeQuestionList(final HttpResult<ArrayList<QuestionModel>> httpResult) {
        // HttpUtil.getlogin receives the bare URL, unlike the methods above that call
        // formatLoginUrl themselves.
        HttpUtil.getlogin(GET_PRACTICE_LIST, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    if (isSuccess) {
                        ArrayList<QuestionModel> questionModels = QuestionModel.parse(jsonObject.getJSONArray("dtos"));
                        httpResult.onSuccess(questionModels);
                    } else {
                        String message = jsonObject.getString("message");
                        httpResult.onFailure(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike BeginExam, the exception message is passed unchanged and may be null.
                    httpResult.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only the library's error text is forwarded, with no prefix.
                httpResult.onFailure(s);
            }
        });
    }

    /*获取考试进度*/
    public static void getExamProcess(final HttpResult<ExamProcessInfo> httpResult) {
        HttpUtil.getlogin(EXAM_PROCESS, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null from ExamProcessInfo.parse is reported as a failure with the literal text
                // "null".
                ExamProcessInfo info = ExamProcessInfo.parse(responseInfo.result);
                if (info == null)
                    httpResult.onFailure("null");
                else
                    httpResult.onSuccess(info);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport failure gets this fixed message; the library's text s is not
                // included.
                httpResult.onFailure("连接失败，请检查网络或重新登陆");
            }
        });
    }


}
