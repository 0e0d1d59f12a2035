/*
 * Retrofit interface that submits one exam answer: the paper and subject ids fill the path, while
 * the selected options, token and uid go as query parameters.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.onlineexam;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ExamApi {
    @GET("/auth/exam/select/{paperId}/{subjectId}")
    Call<AnswerResponse> answer(@Path("paperId") String paperId, @Path("subjectId") String subjectId,
                                @Query("selectOptions") String selectoptions,
                                @Query("token") String token, @Query("uid") String uid);


}
