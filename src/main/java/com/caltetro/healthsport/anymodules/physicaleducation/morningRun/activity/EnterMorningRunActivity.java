package com.caltetro.healthsport.anymodules.physicaleducation.morningRun.activity;

import android.os.Bundle;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;

public class EnterMorningRunActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_morning_run);
    }
}
