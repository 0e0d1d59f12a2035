/*
 * Pre-run screen for a GPS run. It first binds the MorningRunEnterModel passed in the intent,
 * showing whether the run is done and two counts. It then reloads that model from the server on
 * every resume. Begin asks the server to start a run and opens GpsRunningActivity with the
 * returned start model, but only when that model reports success and carries at least one check-in
 * mark.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.api.GpsSrvClient;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.MorningRunEnterModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.MorningRunStartModel;
import com.caltetro.healthsport.common.http.HttpResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_gps_run_before)
public class GpsRunBeforeActivity extends BaseActivity{
    @ViewInject(R.id.btBegin)
    private Button btBegin;
    @ViewInject(R.id.imgState)
    private ImageView imgState;
    @ViewInject(R.id.tvRequaireTimes)
    private TextView tvRequaireTimes;
    @ViewInject(R.id.tvCompleteTimes)
    private TextView tvCompleteTimes;
    /**
     * Read once from the intent. refresh rebinds the views but does not replace this field, so
     * Begin always sends the item id from the intent.
     */
    MorningRunEnterModel enterModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inittitle("GPS跑步");
        // Binds the intent's data first. onResume, which follows onCreate, then calls refresh, and
        // the server's data replaces it when the reply arrives.
        init();
    }
    private void init() {
        initData();


        btBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpsSrvClient.StartMorningRun(enterModel.getItem_id(), new HttpResult<MorningRunStartModel>() {
                    @Override
                    public void onSuccess(MorningRunStartModel morningRunStartModel) {
                        // Any of three failures (no success flag, a null dto, or null marks) shows
                        // "run not open". A present but empty marks list gets its own "no check-in
                        // points" toast.
                        if(morningRunStartModel.isSuccess()&&morningRunStartModel.getDto()!=null&&morningRunStartModel.getDto().getMarks()!=null){
                            if(morningRunStartModel.getDto().getMarks().size()>0) {
                                Intent intent=new Intent(mActivity,GpsRunningActivity.class);
                                // The whole start model travels as a serializable extra under the
                                // key "startModel".
                                intent.putExtra("startModel",morningRunStartModel);
                                startActivity(intent);
                            }else
                                showToast("暂无签到点");
                        }else
                            showToast("跑步暂未开放");
                    }

                    @Override
                    public void onFailure(String s) {
                        showToast(s);
                    }
                });
            }
        });
    }

    private void initData() {
        enterModel= (MorningRunEnterModel) getIntent().getSerializableExtra("enterModel");
        bindData(enterModel);
    }

    private void bindData(MorningRunEnterModel enterModel) {
        // A done run hides Begin, so no new run can be started from this screen.
        if(enterModel.isDone()){
            btBegin.setVisibility(View.GONE);
            imgState.setImageResource(R.drawable.gps_finish);
        }else{
            btBegin.setVisibility(View.VISIBLE);
            imgState.setImageResource(R.drawable.gps_unfinish);
        }
        tvRequaireTimes.setText(enterModel.getMineSize()+"次");
        tvCompleteTimes.setText(enterModel.getTotalSize()+"次");

    }

    private void refresh(){
        // A single callback serves both entry endpoints below, since both reply with a
        // MorningRunEnterModel.
        HttpResult<MorningRunEnterModel> result = new HttpResult<MorningRunEnterModel>() {
            @Override
            public void onSuccess(MorningRunEnterModel morningRunEnterModel) {
                bindData(morningRunEnterModel);
            }

            @Override
            public void onFailure(String s) {
                showToast(s);
            }
        };
        // reloads through the entry that opened the screen: the morning sign's or the GPS run's
        if (getIntent().getBooleanExtra("morningSign", false)) {
            GpsSrvClient.EnterZaoCaoRun(result);
        } else {
            GpsSrvClient.EnterMorningRun(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so the counts update after returning from
        // a run.
        refresh();
    }
}
