/*
 * Wraps each GpsSrv endpoint in a static method that builds a Retrofit instance from
 * RetrofitUtils' builder, creates the service, adds the uid and token from
 * HdxmApplication.userModel, and queues the call asynchronously. Results reach the caller only
 * through the passed HttpResult. A present body goes to onSuccess, while a null body or a
 * transport failure goes to onFailure with a message. Each method returns at once. The only state
 * the calls share is the application's user model, which must be set before any call because its
 * fields are read directly.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.api;

import android.util.Log;

import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.GpsResponseModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.MorningRunEnterModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.MorningRunStartModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GpsSrvClient {

    /**
     * Loads the zaocao entry view and hands back a present body unchanged.
     */
    public static void EnterZaoCaoRun(final HttpResult<MorningRunEnterModel> httpResult){
        // A new Retrofit and service proxy are built on every call, so nothing is reused between
        // requests.
        Retrofit retrofit = RetrofitUtils.getBuilder()
                .build();
        GpsSrv srv = retrofit.create(GpsSrv.class);
        // uid and token are read when the method runs, so a null HdxmApplication.userModel throws
        // here before any request is queued.
        srv.enterZaoCaoRun(HdxmApplication.userModel.uid, HdxmApplication.userModel.token)
                .enqueue(new Callback<MorningRunEnterModel>() {
            @Override
            public void onResponse(Response<MorningRunEnterModel> response, Retrofit retrofit) {
                // Retrofit leaves the body null for a non-2xx status, and that case is reported as
                // the no-data failure instead of success.
                if (response.body() != null) {
                    httpResult.onSuccess(response.body());
                }else {
                    httpResult.onFailure("没有数据！");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The Throwable is dropped, so callers see only a fixed connection-failure
                // message.
                httpResult.onFailure("连接失败");
            }
        });
    }

    /**
     * Follows the same flow as EnterZaoCaoRun, but against the gpsrun view endpoint.
     */
    public static void EnterMorningRun(final HttpResult<MorningRunEnterModel> httpResult){
        Retrofit retrofit = RetrofitUtils.getBuilder()
                .build();
        GpsSrv srv = retrofit.create(GpsSrv.class);
        srv.enterMorningRun(HdxmApplication.userModel.uid, HdxmApplication.userModel.token)
                .enqueue(new Callback<MorningRunEnterModel>() {
            @Override
            public void onResponse(Response<MorningRunEnterModel> response, Retrofit retrofit) {
                if (response.body() != null) {
                    httpResult.onSuccess(response.body());
                }else {
                    httpResult.onFailure("没有数据！");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                httpResult.onFailure("连接失败");
            }
        });
    }

    /**
     * Sends itemId in the request path and returns a present MorningRunStartModel as it is.
     */
    public static void StartMorningRun(int itemId, final HttpResult<MorningRunStartModel> httpResult){
        Retrofit retrofit = RetrofitUtils.getBuilder()
                .build();
        GpsSrv srv = retrofit.create(GpsSrv.class);
        srv.startMorningRun(itemId, HdxmApplication.userModel.uid, HdxmApplication.userModel.token)
                .enqueue(new Callback<MorningRunStartModel>() {
            @Override
            public void onResponse(Response<MorningRunStartModel> response, Retrofit retrofit) {
                if (response.body() != null) {
                    httpResult.onSuccess(response.body());
                }else {
                    httpResult.onFailure("没有数据！");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Unlike the other callbacks, this one logs the cause before it reports the fixed
                // message.
                t.printStackTrace();
                // Log.e throws when its message is null and getMessage() can return null, so the
                // message is passed through String.valueOf.
                Log.e("eeee", String.valueOf(t.getMessage()));
                httpResult.onFailure("连接失败");
            }
        });
    }

    /**
     * Reduces the reply to a plain outcome: onSuccess gets the literal "success" only when the
     * body exists and its isSuccess() is true.
     */
    public static void MarkPoint(String recordId, String markId, final HttpResult<String> httpResult){
        Retrofit retrofit = RetrofitUtils.getBuilder()
                .build();
        GpsSrv srv = retrofit.create(GpsSrv.class);
        srv.markPoint(recordId, markId, HdxmApplication.userModel.uid, HdxmApplication.userModel.token)
                .enqueue(new Callback<GpsResponseModel>() {
            @Override
            public void onResponse(Response<GpsResponseModel> response, Retrofit retrofit) {
                if (response.body() != null) {
                    // A body with isSuccess() false and a missing body both produce "error", so
                    // callers cannot tell the two apart.
                    if (response.body().isSuccess()){
                        httpResult.onSuccess("success");
                    }else {
                        httpResult.onFailure("error");
                    }
                }else {
                    httpResult.onFailure("error");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                httpResult.onFailure("连接失败");
            }
        });
    }

    /**
     * Forwards the totals in the order GpsSrv.submit declares them. The value named totalMilles
     * here is sent as the totalMiles query value.
     */
    public static void Submit(String recordId, double totalMilles, int totalTime, double totalCar, double avgSpeed,
                              final HttpResult<GpsResponseModel> httpResult){
        Retrofit retrofit = RetrofitUtils.getBuilder()
                .build();
        GpsSrv srv = retrofit.create(GpsSrv.class);
        srv.submit(recordId, totalMilles, totalTime, totalCar, avgSpeed,
                HdxmApplication.userModel.uid, HdxmApplication.userModel.token)
                .enqueue(new Callback<GpsResponseModel>() {
            @Override
            public void onResponse(Response<GpsResponseModel> response, Retrofit retrofit) {
                // Success depends only on the body being present. Unlike MarkPoint, isSuccess() is
                // not checked here.
                if (response.body() != null) {
                    httpResult.onSuccess(response.body());
                }else {
                    httpResult.onFailure("没有数据！");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                httpResult.onFailure("连接失败");
            }
        });
    }

    /**
     * On success the caller gets the server message as text, because the reply model is not passed
     * on.
     */
    public static void uploadImages(String recordId, String images, final HttpResult<String> httpResult){
        Retrofit retrofit = RetrofitUtils.getBuilder()
                .build();
        GpsSrv srv = retrofit.create(GpsSrv.class);
        srv.upload(recordId, images, HdxmApplication.userModel.uid, HdxmApplication.userModel.token)
                .enqueue(new Callback<GpsResponseModel>() {
                    @Override
                    public void onResponse(Response<GpsResponseModel> response, Retrofit retrofit) {
                        // When the body is null the "no data" failure is reported.
                        if (response.body() != null){
                            // Concatenating with "" turns a null message into the text "null", so
                            // onSuccess never receives null.
                            httpResult.onSuccess("" + response.body().getMessage());
                        }else {
                            httpResult.onFailure("没有数据！");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Unlike the fixed text used elsewhere, this passes the exception message,
                        // which becomes "null" when getMessage() returns null.
                        httpResult.onFailure("" + t.getMessage());
                    }
                });
    }

}
