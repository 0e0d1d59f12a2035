/*
 * Shows one sponsorship: the SupportModel passed under "supportmodel" is handed to a SupportItemVM
 * view for display, and its currentStatus becomes a hint line that is hidden when there is no
 * status.
 */
package com.caltetro.healthsport.activitys.event.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.event.ViewModel.SupportItemVM;
import com.caltetro.healthsport.model.SupportModel;

public class SupportDetailActivity extends BaseActivity {
    private SupportModel supportModel = new SupportModel();
    private SupportItemVM supportItemVM;
    private TextView tvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_detail);
        initview();
        initdata();
    }

    private void initview() {
        inittitle("赞助详情");
        supportItemVM = (SupportItemVM) findViewById(R.id.supportvm);
        tvHint= (TextView) findViewById(R.id.tvHint);
    }

    private void initdata() {
        // The extra is required; the empty default model is replaced, and a missing extra leaves
        // supportModel null for the lines below.
        supportModel = (SupportModel) getIntent().getSerializableExtra("supportmodel");
        supportItemVM.setdata(supportModel, true);
        String currenthint=supportModel.currentStatus;
        // Null, empty and the literal text "null" all count as no status.
        if(currenthint==null||currenthint.equals("")||currenthint.equals("null")){
            tvHint.setVisibility(View.GONE);
        }
        else
            tvHint.setText(supportModel.currentStatus);

    }
}
