/*
 * Declares the app server's activity and social endpoints for Retrofit, one method per HTTP
 * request. Each method returns a Call that sends nothing until it is executed or enqueued, and the
 * helpers in EventSrvUtils enqueue them. Paths are relative, so they resolve against whatever base
 * URL the Retrofit builder is given. Each {name} placeholder is filled from the matching @Path
 * argument, and the remaining arguments go out as query parameters. Paths under "auth/" all take
 * trailing token and uid parameters, those under "service/" take none, and getAllMood and
 * getEventList choose their prefix through the loginmode path segment.
 */
package com.caltetro.healthsport.anymodules.event.appsrv;

import com.caltetro.healthsport.anymodules.event.model.ActivityListReslut;
import com.caltetro.healthsport.anymodules.event.model.CreateActivityModelV2;
import com.caltetro.healthsport.anymodules.event.model.DynamicModel;
import com.caltetro.healthsport.anymodules.event.model.MoodModel;
import com.caltetro.healthsport.anymodules.event.model.MoodSelectResult;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.model.OldApiResult;
import com.caltetro.healthsport.model.V2ApiResult;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Every method here is a GET except sign, which is a POST. Write operations such as commenting,
 * publishing and liking therefore carry their text, image lists and coordinates in the URL query
 * string rather than in a body. Boolean and int arguments are written into the URL as their string
 * forms, for example activityType=true or nature 2 giving auth/v2/create/2/activity. sign takes
 * the operation name as its first path segment, so the same method serves both check-in and
 * sign-up depending on the optype string passed.
 */
public interface EventSrv {
    /**
     * 活动定位打点上传
     */
    @GET("auth/activity/{activityId}/locate/points")
    Call<OldApiResult> createPoins(@Path("activityId") String activityId,
                                   @Query("points") String points,
                                   @Query("pointSize") int pointSize,
                                   @Query("isCheat") int isCheat,
                                   @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 回复评论
     */
    @GET("auth/v2/reply/{activityId}/{trendId}/{commentId}")
    Call<V2ApiResult> replyComment(@Path("activityId") String activityId,
                                   @Path("trendId") String trendId,
                                   @Path("commentId") String commentId,
                                   @Query("comment") String comment,
                                   @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 评论主动态
     */
    @GET("auth/v2/words/{activityId}/{trendId}")
    Call<V2ApiResult> commentDynamic(@Path("activityId") String activityId,
                                     @Path("trendId") String trendId,
                                     @Query("comment") String comment,
                                     @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 点赞动态
     */
    @GET("auth/v2/vote/{activityId}/{trendId}")
    Call<V2ApiResult> zanDynamic(@Path("activityId") String activityId,
                                 @Path("trendId") String trendId,
                                 @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 发布动态
     */
    @GET("auth/v2/activity/{activityId}/cretrend")
    Call<V2ApiResult> publishDynamic(@Path("activityId") String activityId,
                                     @Query("images") String images,
                                     @Query("comment") String comment,
                                     @Query("activityType") boolean activityType,
                                     @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 活动点赞
     */
    @GET("auth/activity/{id}/click/zan")
    Call<V2ApiResult> zan(@Path("id") String activityId,
                          @Query("activityOptype") boolean activityOptype,
                          @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 发布分享
     */
    @GET("auth/v2/create/dynamic")
    Call<V2ApiResult> publishDongtan(@Query("userMode") String userMode,
                                     @Query("context") String context,
                                     @Query("longitude") double longitude,
                                     @Query("latitude") double latitude,
                                     @Query("images") String images,
                                     @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 获取现有心情
     */
    @GET("{loginmode}/v2/total/modes")
    Call<List<MoodModel>> getAllMood(@Path("loginmode") String loginMode,
                                     @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 发布活动
     */
    @GET("auth/v2/publish/activity/{activityId}")
    Call<V2ApiResult> publishEvent(@Path("activityId") String activityId,
                                   @Query("activityItemId") int activityItemId,
                                   @Query("slogan") String slogan,
                                   @Query("context") String context,
                                   @Query("images") String images,
                                   @Query("activityBeginTime") String activityBeginTime,
                                   @Query("activityEndTime") String activityEndTime,
                                   @Query("activityPlace") String activityPlace,
                                   @Query("joinMemberLimit") String joinMemberLimit,
                                   @Query("schoolScopeType") String schoolScopeType,
                                   @Query("joinFeeAmount") String joinFeeAmount,
                                   @Query("sponsorMarkeTypes") String sponsorMarkeTypes,
                                   @Query("feeNeedBySponsor") String feeNeedBySponsor,
                                   @Query("massorgId") String massorgId,
                                   @Query("hostType") String hostType,
                                   @Query("userMode") String userMode,
                                   @Query("activityTag") String activityTag,
                                   @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 获取活动V2
     */
    @GET("{loginmode}/v2/activities?")
    Call<ActivityListReslut> getEventList(
            @Path("loginmode") String loginMode,
            @Query("mode") int mode,
            @Query("view") String view,
            @Query("page") int page,
            @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 获取动态列表
     */
    @GET("service/v2/activity/{activityId}/trends")
    Call<ArrayList<DynamicModel>> getDynamicList(
            @Path("activityId") String activityId,
            @Query("page") int page,
            @Query("activityType") boolean activityType
    );

    /**
     * 创建活动v2
     */
    @GET("auth/v2/create/{nature}/activity")
    Call<CreateActivityModelV2> createEvent(
            @Path("nature") int nature,
            @Query("token") String token,
            @Query("uid") String uid
    );

    /**
     * 活动设置心情
     */
    @GET("auth/v2/select/modes")
    Call<MoodSelectResult> setMood(@Query("selectMode") int mode,
                                   @Query("token") String token, @Query("uid") String uid
    );

    /**
     * 获取活动分类
     */
    @GET("service/v2/all/items")
    Call<ArrayList<EventItem>> getItems();

    /**
     * 签到、报名
     */
    @POST("auth/activity/{optype}/{activityId}")
    Call<OldApiResult> sign(@Path("optype") String optype, @Path("activityId") String activityId,
                            @Query("token") String token, @Query("uid") String uid
    );

}
