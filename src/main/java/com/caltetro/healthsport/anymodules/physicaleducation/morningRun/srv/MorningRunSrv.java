/*
 * Retrofit interface with one GET that loads the user's records, sending token and uid as query
 * parameters and parsing the reply as OutLessonQueryResponse.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.morningRun.srv;

import com.caltetro.healthsport.anymodules.physicaleducation.morningRun.model.OutLessonQueryResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface MorningRunSrv {
    /*
    *查询课外认定记录
    * */
    @GET("/auth/load/activity/records")
    Call<OutLessonQueryResponse> queryOutLesson(@Query("token") String token, @Query("uid") String uid);
}
