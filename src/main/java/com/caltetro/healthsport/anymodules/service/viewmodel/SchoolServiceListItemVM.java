/*
 * Row view for a school service. It inflates its layout once and fills the annotated fields, and
 * initdata writes the expert image, title, work time, call count and description from a
 * ServiceModel.
 */
package com.caltetro.healthsport.anymodules.service.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.service.model.ServiceModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SchoolServiceListItemVM extends LinearLayout {
    @ViewInject(R.id.imgHead)
    private ImageView imgHead;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvWorkTime)
    private TextView tvWorkTime;
    @ViewInject(R.id.tvCallTimes)
    private TextView tvCallTimes;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;

    private View rootview;

    public SchoolServiceListItemVM(Context context) {
        super(context);
        initview();
    }

    protected void initview() {
        if (rootview == null) {
            // With this as root, inflate returns this view itself, so rootview is this object and
            // the inject call below fills this class's annotated fields.
            rootview = LayoutInflater.from(getContext()).inflate(R.layout.vm_school_service_list, this);
            ViewUtils.inject(rootview);
        }
    }

    public void initdata(ServiceModel serviceModel) {
        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getContext().getApplicationContext());

        bitmapUtils.display(imgHead, "http://img.sportapp.example/" + serviceModel.getExpertLogo());
        tvTitle.setText(serviceModel.getName());
        tvWorkTime.setText(serviceModel.getWorkTime());
        // The call count is followed by a fixed unit suffix, e.g. a count of 12 prints as 12 plus
        // that suffix.
        tvCallTimes.setText(serviceModel.getCallTimes() + "次");

        // Content that is null, empty or the literal text "null" shows a fixed placeholder
        // instead, so a missing description never appears as the word null.
        if (serviceModel.getContent() != null && !serviceModel.getContent().equals("null") && !serviceModel.getContent().equals(""))
            tvContent.setText(serviceModel.getContent());
        else
            tvContent.setText("暂无描述");
    }
}
