/*
 * Shows an organization's introduction text, taken from the launching Intent's "introduce" extra,
 * on a screen whose back button closes it.
 */
package com.caltetro.healthsport.anymodules.organization.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.message.model.MessageModel;

import java.util.List;

public class OrganizationIntroductionActivity extends BaseActivity implements View.OnClickListener {
    private Button backBtn;
    private TextView introduceTV;
    private String introduce;
    private List<MessageModel> models;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_community_introduction);
        // initView must run before initListener, because the listener is attached to the button
        // that initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        backBtn = (Button) findViewById(R.id.back_btn);
        introduceTV = (TextView) findViewById(R.id.community_introduction_tv);
        // If the extra is missing, getStringExtra returns null and the TextView shows empty text.
        introduce = getIntent().getStringExtra("introduce");
        introduceTV.setText(introduce);
    }

    private void initListener() {
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.back_btn:
               finish();
                break;

            default:
                break;
        }
    }
}
