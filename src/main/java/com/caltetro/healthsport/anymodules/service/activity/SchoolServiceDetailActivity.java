/*
 * Shows one service's details from a ServiceModel passed in the intent: the expert's logo, the
 * name, the working hours and the description. A call button dials the expert's phone. onCreate
 * stores the model in a field so that the later click handler can reach it.
 */
package com.caltetro.healthsport.anymodules.service.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.service.model.ServiceModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.SystemUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_school_service_detail)
public class SchoolServiceDetailActivity extends BaseActivity {

    @ViewInject(R.id.imgCall)
    private ImageView imgCall;
    @ViewInject(R.id.imgHead)
    private ImageView imgHead;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvWorkTime)
    private TextView tvWorkTime;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;

    private ServiceModel serviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inittitle("服务详情");
        // The intent must carry a ServiceModel under "model"; initdata dereferences it without a
        // check.
        serviceModel = (ServiceModel) getIntent().getSerializableExtra("model");
        initdata(serviceModel);
    }

    public void initdata(ServiceModel serviceModel) {
        // The stored logo path is appended to the fixed image-host prefix to form the full URL.
        BitmapHelper.getBitmapUtils(getApplicationContext()).display(imgHead, "http://img.sportsapp.example/" + serviceModel.getExpertLogo());
        tvTitle.setText(serviceModel.getName());
        tvWorkTime.setText(serviceModel.getWorkTime());
        // Both a null value and the literal text "null" count as having no description, so both
        // show the placeholder text.
        if (serviceModel.getContent() == null || serviceModel.getContent().equals("null")) {
            tvContent.setText("暂无描述");
        } else {
            tvContent.setText(serviceModel.getContent());
        }
    }

    /*
    * 拨打电话
    * */
    @OnClick(R.id.imgCall)
    public void call(View view) {
        // Uses the model saved in onCreate, so the number dialed is always the one for the shown
        // service.
        SystemUtils.callPhone(this, serviceModel.getExpertPhone());
    }
}
