package com.caltetro.healthsport.api;

import com.caltetro.healthsport.anymodules.friends.model.FriendModel;
import com.caltetro.healthsport.model.PersonHomeModel;
import com.caltetro.healthsport.model.V2ApiResult;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The paths are relative and are resolved against the base URL of the Retrofit builder.
 */
public interface UserService {

    /**
     * Stores the signed-in user's position on the server.
     */
    @GET("auth/v2/update/location")
    Call<V2ApiResult> setLocation(@Query("token") String token, @Query("uid") String uid,
                                  @Query("longitude") double longitude, @Query("latitude") double latitude);

    /**
     * Follows and fans need a signed-in user's token and uid. UserServiceUtils checks for one
     * first.
     */
    @GET("auth/v2/mine/follows")
    Call<ArrayList<FriendModel>> getMyFollows(@Query("token") String token, @Query("uid") String uid);

    @GET("auth/v2/mine/fans")
    Call<ArrayList<FriendModel>> getMyFans(@Query("token") String token, @Query("uid") String uid);

    /**
     * A user's home page: profile, counts, and one page each of their activities and courses.
     * loginmode is "auth" for a signed-in viewer, "service" otherwise.
     */
    @GET("{loginmode}/v2/user/{userId}/home")
    Call<PersonHomeModel> getUserInfo(@Path("loginmode") String loginMode,
                                      @Path("userId") String userId,
                                      @Query("activityPage") int activityPage,
                                      @Query("coursePage") int coursePage,
                                      @Query("token") String token, @Query("uid") String uid);
}
