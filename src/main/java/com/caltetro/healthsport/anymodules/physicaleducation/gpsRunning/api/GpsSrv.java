/*
 * Declares the HTTP endpoints for a GPS run session: loading an entry view, starting a run for an
 * item, marking checkpoints on a record, submitting totals, and uploading images. Every request is
 * a GET that sends the user's uid and token as query parameters, while identifiers go into the
 * path or the query.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.api;

import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.GpsResponseModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.MorningRunEnterModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.MorningRunStartModel;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * GPS路径接口
 */
public interface GpsSrv {

    /**
     * Returns a MorningRunEnterModel from the gpsrun view path; only the credentials are sent.
     */
    @GET("/auth/gpsrun/view")
    Call<MorningRunEnterModel> enterMorningRun(@Query("uid") String uid,
                                               @Query("token") String token);

    /**
     * itemId is put into the path and the reply is read as a MorningRunStartModel.
     */
    @GET("/auth/gpsrun/start/{itemId}")
    Call<MorningRunStartModel> startMorningRun(@Path("itemId") int itemId,
                                               @Query("uid") String uid,
                                               @Query("token") String token);

    /**
     * Both ids are put into the path, for example recordId 7 and markId 3 give
     * /auth/gpsrun/7/record/3.
     */
    @GET("/auth/gpsrun/{recordId}/record/{markId}")
    Call<GpsResponseModel> markPoint(@Path("recordId") String recordId,
                               @Path("markId") String markId,
                               @Query("uid") String uid,
                               @Query("token") String token);

    /**
     * All run totals travel as query values on a GET, so no request body is built.
     */
    @GET("/auth/gpsrun/submit")
    Call<GpsResponseModel> submit(@Query("recordId") String recordId,
                           @Query("totalMiles") double totalMiles,
                           @Query("totalTime") int totalTime,
                           @Query("totalCar") double totalCar,
                           @Query("avgSpeed") double avgSpeed,
                           @Query("uid") String uid,
                           @Query("token") String token);

    /**
     * images is sent as one query string, not as multipart file data.
     */
    @GET("/auth/gpsrun/upload/{recordId}")
    Call<GpsResponseModel> upload(@Path("recordId") String recordId,
                                  @Query("images") String images,
                                  @Query("uid") String uid,
                                  @Query("token") String token);

    /**
     * Returns the same model type as enterMorningRun, but from the zaocao view path.
     */
    @GET("/auth/zaocao/view")
    Call<MorningRunEnterModel> enterZaoCaoRun(@Query("uid") String uid,
                                               @Query("token") String token);

}
