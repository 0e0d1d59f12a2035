/*
 * Morning-run entry screen that makes one server check as it is created, then either leaves for
 * the pre-run screen or stays open with a line of text.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.morningRun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.activity.GpsRunBeforeActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.api.GpsSrvClient;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.MorningRunEnterModel;
import com.caltetro.healthsport.common.http.HttpResult;

/**
 * Asks whether the morning run may start now: if so it hands the entry model on to GpsRunBeforeActivity, else it
 * shows the server's reason.
 */
public class EnterMorningRunActivity extends BaseActivity {
    /**
     * Shows either the refusal message from the server or the failure error; it stays empty until
     * the callback runs.
     */
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_morning_run);
        inittitle("晨跑");
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        // The reply arrives later in a callback, so tvMessage must already be bound here because
        // both outcomes write to it.
        GpsSrvClient.EnterMorningRun(new HttpResult<MorningRunEnterModel>() {
            @Override
            public void onSuccess(MorningRunEnterModel model) {
                if (model.isAllow()) {
                    Intent intent = new Intent(mActivity, GpsRunBeforeActivity.class);
                    // The model travels under the key "enterModel", so the receiving screen must
                    // read that same key.
                    intent.putExtra("enterModel", model);
                    startActivity(intent);
                    // Closing this screen means Back from the next one skips a check page that
                    // would have nothing to show.
                    finish();
                } else {
                    tvMessage.setText(model.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the user stays here with the error text; nothing in this screen
                // retries the request.
                tvMessage.setText(error);
            }
        });
    }
}
