/*
 * Declares the friends-related HTTP endpoints for Retrofit; each method returns a Call that
 * callers enqueue, with the user's token and uid sent as query parameters.
 */
package com.caltetro.healthsport.anymodules.friends.srv;

import com.caltetro.healthsport.anymodules.friends.model.FriendModel;
import com.caltetro.healthsport.model.V2ApiResult;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface FriendsSrv {

    /**
     * userId and optype are filled into the URL path, so the operation type is part of the route
     * rather than a query value.
     */
    @GET("auth/v2/fans/{userId}/{optype}/operation")
    Call<V2ApiResult> follow(@Path("userId")String userId, @Path("optype")int optype, @Query("token")String token, @Query("uid")String uid);

    @GET("auth/v2/mine/fans")
    Call getMyFans(@Query("token") String token, @Query("uid") String uid);

    @GET("auth/v2/mine/follows")
    Call getMyFollows(@Query("token") String token, @Query("uid") String uid);

    @GET("auth/v2/mine/arounds")
    Call<ArrayList<FriendModel>> peopleNearBy(@Query("longitude")double longitude,@Query("latitude")double latitude ,@Query("token") String token, @Query("uid") String uid);
}
