/*
 * Order row view. It inflates the order item layout and fills the annotated fields through xUtils
 * injection, and initdata wires the evaluate button to open EvaluateActivity.
 */
package com.caltetro.healthsport.anymodules.service.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.service.activity.EvaluateActivity;
import com.caltetro.healthsport.anymodules.service.model.OrderModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderListVM extends LinearLayout {
    @ViewInject(R.id.tvPrice)
    private TextView tvPrice;
    @ViewInject(R.id.tvOrderStatus)
    private TextView tvOrderStatus;
    @ViewInject(R.id.tvEndTime)
    private TextView tvEndTime;
    @ViewInject(R.id.tvOrderId)
    private TextView tvOrderId;
    @ViewInject(R.id.tvLessonName)
    private TextView tvLessonName;
    @ViewInject(R.id.tvPassword)
    private TextView tvPassword;
    @ViewInject(R.id.btEvaluate)
    private Button btEvaluate;
    private View view;

    public OrderListVM(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_my_lessonorders, this);
            // Runs after inflation so that the annotated ids exist among this view's children.
            ViewUtils.inject(this);
        }
    }

    public void initdata(OrderModel orderModel) {
        // The click listener is replaced on each call and opens EvaluateActivity through an intent
        // that carries no extras.
        btEvaluate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), EvaluateActivity.class);
                getContext().startActivity(intent);
            }
        });

    }
}
