/*
 * Shows the details of one sponsorship: the SupportModel passed as the serializable extra
 * "supportmodel" is handed to the SupportItemVM view with flag true, and its currentStatus text
 * fills a hint that is hidden when there is no status.
 */
package com.caltetro.healthsport.anymodules.event.detail.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.ViewModel.SupportItemVM;
import com.caltetro.healthsport.anymodules.event.model.SupportModel;

public class SupportDetailActivity extends BaseActivity {
    private SupportItemVM supportItemVM;
    /**
     * This initial instance is replaced in initdata by the object from the intent.
     */
    private SupportModel supportModel = new SupportModel();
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
        tvHint = (TextView) findViewById(R.id.tvHint);
    }

    private void initdata() {
        supportModel = (SupportModel) getIntent().getSerializableExtra("supportmodel");
        supportItemVM.setdata(supportModel,true);
        String currenthint=supportModel.currentStatus;
        // A null, empty or literal "null" status hides the hint; any other text is shown, leaving
        // the layout's own visibility unchanged.
        if(currenthint==null||currenthint.equals("")||currenthint.equals("null")){
            tvHint.setVisibility(View.GONE);
        }else{
            tvHint.setText(supportModel.currentStatus);
        }
    }
}
