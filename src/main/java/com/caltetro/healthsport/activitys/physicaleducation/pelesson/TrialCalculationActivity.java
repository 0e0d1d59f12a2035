/*
 * Starts with the soft keyboard hidden, inflates activity_historicalrecords (the layout
 * HistoricalRecordsActivity uses) and calls initView.
 */
package com.caltetro.healthsport.activitys.physicaleducation.pelesson;

import android.os.Bundle;
import android.view.WindowManager;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;

public class TrialCalculationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_historicalrecords);
        initView();
    }

    private void initView() {

    }


}
