/*
 * Settings screen: it shows the app version name, opens the profile detail screen with the
 * UserModel it received, opens the feedback screen, and logs the user out. onCreate inflates the
 * layout before initView looks up views, then initData reads the intent extra, then initListener
 * routes the three clickable views to this activity's onClick. Logging out clears the saved
 * username and password in the "hdxm" preferences and the application-wide userModel, then returns
 * to MainActivity.
 */
package com.caltetro.healthsport.activitys.person.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.main.MainActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.UserModel;
import com.caltetro.healthsport.util.SystemUtils;

/**
 * 设置界面
 * 
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout myBaseDetailLayout, feedbackLayout;
    private Button submitBtn;
    private UserModel userModel;
    private TextView tvVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // Null if the caller sent no "userModel" extra; the value is forwarded unchanged to
        // BaseDetailActivity.
        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
    }

    private void initView() {
        inittitle("设置");
        tvVersionCode = (TextView) findViewById(R.id.tvVersionCode);
        // The version name is read through the application context, so it does not depend on this
        // activity's lifecycle.
        tvVersionCode.setText(SystemUtils.getVersionName(getApplicationContext()));
        myBaseDetailLayout = (RelativeLayout) findViewById(R.id.activity_setting_layout);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        feedbackLayout = (RelativeLayout) findViewById(R.id.activity_setting_feedback);
    }

    private void initListener() {
        myBaseDetailLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_setting_layout:
            Intent intent = new Intent();
            intent.setClass(this, BaseDetailActivity.class);
            // Passes on the same UserModel received in initData.
            intent.putExtra("userModel", userModel);
            startActivity(intent);
            break;
        case R.id.activity_setting_feedback:
            Intent feedBackIntent = new Intent();
            feedBackIntent.setClass(this, FeedBackActivity.class);
            startActivity(feedBackIntent);
            break;
        case R.id.submit_btn:
            // Passing null to putString removes that key, so later reads of username and password
            // fall back to their defaults.
            SharedPreferences mySP = context.getSharedPreferences("hdxm", MODE_PRIVATE);
            SharedPreferences.Editor editor = mySP.edit();
            editor.putString("username", null);
            editor.putString("password", null);
            // commit writes synchronously, so the credentials are gone before MainActivity starts.
            editor.commit();
            // 置空userModel
            HdxmApplication.userModel = null;
            Intent it = new Intent();
            it.setClass(this, MainActivity.class);
            // Finishing first still lets the start request go through, and the settings screen
            // does not stay on the back stack.
            finish();
            startActivity(it);
            Toast.makeText(context, "退出成功", 0).show();
            break;
        case R.id.back_btn:
        	this.finish();
            break;
        default:
            break;
        }

    }

}
