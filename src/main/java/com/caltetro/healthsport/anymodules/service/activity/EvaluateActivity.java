/*
 * Posts a course-order review. submit checks in turn for a star rating, non-empty text and a
 * signed-in user, showing a toast and stopping at the first check that fails. It then sends the
 * order id, score, text, uid and token as a form to the comment endpoint through a Retrofit
 * service built for each submit. The screen closes only when the body is present and reports OK.
 * Any other answer or a connection failure leaves the input in place for another try.
 */
package com.caltetro.healthsport.anymodules.service.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.model.V2ApiResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Rates (1 to 5 stars) and comments a course order, the order id coming in the "orderId" extra,
 * and posts it for the signed-in user.
 */
@ContentView(R.layout.activity_evaluate)
public class EvaluateActivity extends BaseActivity {
    /**
     * Only whole stars count, because submit casts the rating to int.
     */
    @ViewInject(R.id.rbScore)
    private RatingBar rbScore;
    @ViewInject(R.id.etContent)
    private EditText etContent;

    /**
     * 订单评价接口
     */
    interface EvaluateSrv {
        /**
         * A form-encoded POST that returns the server's common result wrapper.
         */
        @FormUrlEncoded
        @POST("service/experts/order/comment")
        Call<V2ApiResult> comment(@Field("orderId") String orderId,
                                  @Field("score") int score,
                                  @Field("content") String content,
                                  @Field("uid") String uid,
                                  @Field("token") String token);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inittitle("评价");
    }

    @OnClick(R.id.btSubmit)
    public void submit(View v) {
        // The cast truncates, so 3.5 stars is sent as 3, and a rating below 1 becomes 0 and is
        // rejected.
        int score = (int) rbScore.getRating();
        // Trimming makes text that is only spaces count as empty.
        String content = etContent.getText().toString().trim();
        if (score == 0) {
            showToast("请先评分");
            return;
        }
        if (content.length() == 0) {
            showToast("请填写评价内容");
            return;
        }
        // The user model supplies the uid and token sent with the review.
        if (HdxmApplication.userModel == null) {
            showToast("请先登录");
            return;
        }
        showProcessDialog("正在提交评价");
        Retrofit retrofit = RetrofitUtils.getBuilder().build();
        EvaluateSrv srv = retrofit.create(EvaluateSrv.class);
        srv.comment(getIntent().getStringExtra("orderId"), score, content,
                HdxmApplication.userModel.uid, HdxmApplication.userModel.token)
                .enqueue(new Callback<V2ApiResult>() {
                    @Override
                    public void onResponse(Response<V2ApiResult> response, Retrofit retrofit) {
                        waitDialog.cancel();
                        // An error status or an unparsable body leaves the body null, and that
                        // counts as a failure.
                        if (response.body() != null && response.body().isOK()) {
                            showToast("评价成功");
                            finish();
                        } else {
                            showToast("评价失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // The dialog is cancelled on both paths, so a failed call never leaves it
                        // spinning.
                        waitDialog.cancel();
                        showToast("连接失败");
                    }
                });
    }
}
