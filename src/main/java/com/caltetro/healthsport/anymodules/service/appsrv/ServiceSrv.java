package com.caltetro.healthsport.anymodules.service.appsrv;

import com.caltetro.healthsport.anymodules.event.model.ExpertModel;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.anymodules.service.model.ServiceDetailModel;
import com.caltetro.healthsport.anymodules.service.model.ServiceListResult;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 通过Retrofit实现服务接口
 */
public interface ServiceSrv {
    /**
     * 加载所有活动专家列表
     */
    @GET("http://appsrv.sportsapp.example/service/all/experts")
    Call<ArrayList<ExpertModel>> getAllExperts();

    /**
     * 加载专家门类
     */
    @GET("service/experts/activity/subjects")
    Call<ArrayList<EventItem>> getItems();

    /**
     * 加载专家活动列表
     */
    @GET("service/experts/activities")
    Call<ServiceListResult> getServiceList(@Query("subjectId") int subjectId, @Query("page") int page);

    /**
     * 加载专家活动详情
     */
    @GET("service/experts/activity/{activityId}")
    Call<ServiceDetailModel> getServiceDetail(@Path("activityId") String activityId);
}
