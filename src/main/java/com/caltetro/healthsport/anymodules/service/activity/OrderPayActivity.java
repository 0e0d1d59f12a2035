/*
 * Order-submission screen: the ContentView annotation inflates its layout, and onCreate only sets
 * the title.
 */
package com.caltetro.healthsport.anymodules.service.activity;

import android.os.Bundle;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 订单提交
 */
@ContentView(R.layout.activity_order_pay)
public class OrderPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inittitle("提交订单");
    }
}
