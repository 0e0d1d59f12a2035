/*
 * Wraps the ServiceSrv Retrofit interface in static helpers that report results through an
 * HttpResult callback instead of returning them. Each helper builds a new Retrofit from
 * RetrofitUtils, creates the ServiceSrv proxy and enqueues the call so it runs asynchronously. The
 * callback then gets onSuccess with the unwrapped data or onFailure with a message. The helpers
 * differ in what they treat as empty or failed.
 */
package com.caltetro.healthsport.anymodules.service.appsrv;

import com.caltetro.healthsport.anymodules.event.model.ExpertModel;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.anymodules.service.model.ServiceDetailModel;
import com.caltetro.healthsport.anymodules.service.model.ServiceListResult;
import com.caltetro.healthsport.anymodules.service.model.ServiceModel;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ServiceSrvUtils {
    /**
     * 加载全部活动专家列表
     */
    public static void getAllExperts(final HttpResult<ArrayList<ExpertModel>> httpResult) {
        Retrofit retrofit = RetrofitUtils.getBuilder().build();
        ServiceSrv serviceSrv = retrofit.create(ServiceSrv.class);
        Call<ArrayList<ExpertModel>> call = serviceSrv.getAllExperts();
        // A null body is reported as no data, but an empty expert list still counts as success
        // here.
        call.enqueue(new Callback<ArrayList<ExpertModel>>() {
            @Override
            public void onResponse(Response<ArrayList<ExpertModel>> response, Retrofit retrofit) {
                if (response.body() != null) {
                    httpResult.onSuccess(response.body());
                } else {
                    httpResult.onFailure("暂无数据");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Any transport or conversion error collapses into one fixed message and the
                // exception itself is dropped.
                httpResult.onFailure("连接失败");
            }
        });
    }

    /**
     * 加载专家门类
     */
    public static void getServiceItems(final HttpResult<ArrayList<EventItem>> httpResult) {
        Retrofit retrofit = RetrofitUtils.getBuilder().build();
        ServiceSrv newsSrv = retrofit.create(ServiceSrv.class);
        Call<ArrayList<EventItem>> call = newsSrv.getItems();
        call.enqueue(new Callback<ArrayList<EventItem>>() {
            @Override
            public void onResponse(Response<ArrayList<EventItem>> response, Retrofit retrofit) {
                // Unlike getAllExperts, an empty subject list is reported as failure, so onSuccess
                // here always receives at least one item.
                if (response.body() == null || response.body().size() == 0) {
                    httpResult.onFailure("暂无数据");
                } else {
                    httpResult.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Passes the exception's own message, which may be null.
                httpResult.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches one page of service activities for a subject; the wrapper's isOK flag must be true,
     * and only its activities list is handed on to onSuccess.
     */
    public static void getServiceList(int subjectid, int page, final HttpResult<ArrayList<ServiceModel>> httpResult) {
        Retrofit retrofit = RetrofitUtils.getBuilder().build();
        ServiceSrv newsSrv = retrofit.create(ServiceSrv.class);
        Call<ServiceListResult> call = newsSrv.getServiceList(subjectid, page);
        call.enqueue(new Callback<ServiceListResult>() {
            @Override
            public void onResponse(Response<ServiceListResult> response, Retrofit retrofit) {
                if (response.body() == null || !response.body().isOK()) {
                    httpResult.onFailure("请求失败");
                } else {
                    httpResult.onSuccess(response.body().getActivities());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Prefixes the exception message, so an error whose message is timeout yields
                // 请求失败timeout.
                httpResult.onFailure("请求失败" + t.getMessage());
            }
        });
    }

    /**
     * Loads one activity by id into the detail wrapper and unwraps it to a ServiceModel; a null
     * body and a wrapper that is not OK both report the plain text error.
     */
    public static void getServiceById(String id, final HttpResult<ServiceModel> httpResult) {
        Retrofit retrofit = RetrofitUtils.getBuilder().build();
        ServiceSrv newsSrv = retrofit.create(ServiceSrv.class);
        Call<ServiceDetailModel> call = newsSrv.getServiceDetail(id);
        call.enqueue(new Callback<ServiceDetailModel>() {
            @Override
            public void onResponse(Response<ServiceDetailModel> response, Retrofit retrofit) {
                if (response.body() == null || !response.body().isOK()) {
                    httpResult.onFailure("error");
                } else {
                    httpResult.onSuccess(response.body().getActivity());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                httpResult.onFailure(t.getMessage());
            }
        });
    }



}
