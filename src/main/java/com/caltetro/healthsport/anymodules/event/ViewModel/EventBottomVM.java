/*
 * Renders the bar under an event with its trend, hot, like and share counts, and handles the like
 * and share taps. initdata fills the counts and the like icon from an ActivityModelV2 and installs
 * click listeners that capture that model. A like tap from a logged-in user sends a request
 * through Retrofit and reports the outcome to the caller's ZanResultCallBack. A share tap hands a
 * link, texts and a cover image URL to ShareUtils. The context must be an Activity, because the
 * share handler casts it to one.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrv;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.common.util.ShareUtils;
import com.caltetro.healthsport.model.V2ApiResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EventBottomVM extends LinearLayout {

    @ViewInject(R.id.tvDynamicNum)
    private TextView tvDynamicnum;
    @ViewInject(R.id.fire_num)
    private TextView tvFirenum;
    @ViewInject(R.id.tvNiceNum)
    private TextView tvNicenum;
    @ViewInject(R.id.tvShareNum)
    private TextView tvSharenum;
    @ViewInject(R.id.tvNice)
    private TextView tvNice;
    @ViewInject(R.id.rlNice)
    private RelativeLayout rlNice;
    @ViewInject(R.id.imgNice)
    private ImageView imgNice;
    @ViewInject(R.id.rlShare)
    private RelativeLayout rlShare;

    private View rootview;

    public EventBottomVM(Context context) {
        super(context);
        initview();
    }

    /**
     * Layout inflation uses this constructor, which is how the bar can be declared in XML, as in
     * the event list item.
     */
    public EventBottomVM(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public EventBottomVM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initview();
    }

    private void initview() {
        if (rootview == null) {
            rootview = LayoutInflater.from(getContext()).inflate(
                    R.layout.vm_event_bottom, this);
            // Injection must follow inflation; it binds every annotated count, icon and container
            // field by id.
            ViewUtils.inject(this);
        }
    }

    public void initdata(final ActivityModelV2 activityModelV2, final ZanResultCallBack zanCallBack) {

        // Adding each count to an empty string makes it text, so setText shows the number instead
        // of treating it as a resource id.
        tvDynamicnum.setText("" + activityModelV2.getTrendCount());
        tvFirenum.setText("" + activityModelV2.getHotCount());
        tvNicenum.setText("" + activityModelV2.getZanCount());
        tvSharenum.setText("" + activityModelV2.getShareCount());

        rlNice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null user model means nobody is logged in, so only a toast appears and no
                // request is sent.
                if (HdxmApplication.userModel == null) {
                    Toast.makeText(getContext(), "对不起您还没有登陆无法进行点赞操作，请前往登陆！", Toast.LENGTH_SHORT)
                            .show();

                } else {
                    EventSrv srv = RetrofitUtils.getBuilder().build()
                            .create(EventSrv.class);
                    // The request carries the model's id, whether it is an activity, and the
                    // logged-in user's token and uid; enqueue runs it asynchronously.
                    srv.zan(activityModelV2.getId(),
                            activityModelV2.isActivityOptype(), HdxmApplication.userModel.token,
                            HdxmApplication.userModel.uid).enqueue(new Callback<V2ApiResult>() {
                        @Override
                        public void onResponse(Response<V2ApiResult> response, Retrofit retrofit) {
                            // A missing body is treated like a result that is not OK.
                            if (response.body() != null && response.body().isOK()) {
                                // The shown count is the model's count plus one, for example 7
                                // becomes 8; the model object is not changed here.
                                tvNicenum.setText("" + (activityModelV2.getZanCount() + 1));
                                imgNice.setImageResource(R.drawable.niced);
                                zanCallBack.success();
                            } else {
                                zanCallBack.failure("操作失败");
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // This runs when the call could not complete at all, such as without a
                            // network, so the message differs from the one for a server refusal.
                            zanCallBack.failure("操作失败，请检查网络连接");
                        }
                    });
                }
            }
        });

        // The starting icon reflects whether the model is already liked; a successful tap later
        // switches it to the liked icon.
        if (activityModelV2.isZaned()) {
            imgNice.setImageResource(R.drawable.niced);
        } else {
            imgNice.setImageResource(R.drawable.nice);
        }

        rlShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity flag picks between two share link paths, each ending in the model's
                // id; the slogan, intro and first cover image are shared in both cases.
                if (activityModelV2.isActivityOptype()) {
                    ShareUtils.share(
                            (Activity) getContext(),
                            "http://appsrv.sportapp.example/share/activity/"
                                    + activityModelV2.getId(),
                            activityModelV2.getSlogan(),
                            activityModelV2.getActivityIntro(),
                            "http://img.sportapp.example/" + activityModelV2.getFaceOne());
                } else {
                    ShareUtils.share(
                            (Activity) getContext(),
                            "http://appsrv.sportapp.example/share/dt/"
                                    + activityModelV2.getId(),
                            activityModelV2.getSlogan(),
                            activityModelV2.getActivityIntro(),
                            "http://img.sportapp.example/" + activityModelV2.getFaceOne());
                }
            }
        });
    }

    public interface ZanResultCallBack {
        void success();

        void failure(String errorMsg);
    }

}
