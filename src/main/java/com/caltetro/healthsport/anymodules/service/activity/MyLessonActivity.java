/*
 * Shows the order list through an OrderListAdapter, filled with ten default-constructed OrderModel
 * objects that are created locally instead of loaded.
 */
package com.caltetro.healthsport.anymodules.service.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.service.adapter.OrderListAdapter;
import com.caltetro.healthsport.anymodules.service.model.OrderModel;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 我的课程表
 */
@ContentView(R.layout.activity_my_lesson)
public class MyLessonActivity extends BaseActivity {

    @ViewInject(R.id.lvMyOrder)
    private ListView lvMyOrder;

    private ArrayList<OrderModel> orderModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        initdata();
    }

    private void initview() {
        inittitle(getString(R.string.my_order));
    }

    private void initdata() {
        // test fills the list before the adapter is built, so the adapter's first draw already has
        // all ten entries.
        test();
        lvMyOrder.setAdapter(new OrderListAdapter(this, orderModels));
    }

    private void test() {
        // Adds exactly ten blank models; the list starts empty, so the count is always 10 after
        // one call.
        for (int i = 0; i < 10; i++) {
            OrderModel orderModel = new OrderModel();
            orderModels.add(orderModel);
        }
    }
}
