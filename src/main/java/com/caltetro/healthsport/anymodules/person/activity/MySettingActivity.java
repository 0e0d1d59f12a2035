/*
 * Settings screen that shows the app's version name and handles three clicks. The details row
 * opens BaseDetailActivity with the UserModel taken from the launching intent, and the feedback
 * row opens FeedBackActivity. The submit button logs out by clearing the stored username and
 * password and the global user, then returns to MainActivity. initView must run before
 * initListener, because the listeners attach to the views it looks up.
 */
package com.caltetro.healthsport.anymodules.person.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.SystemUtils;

/**
 * 设置界面
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout myBaseDetailLayout;
    private Button submitBtn;
    private UserModel userModel;
    private RelativeLayout feedbackLayout;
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
        // Null when the launching intent has no "userModel" extra; that null is then forwarded
        // unchanged to BaseDetailActivity.
        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
    }

    /**
     * 视图
     */
    private void initView() {
        inittitle("设置");
        tvVersionCode = (TextView) findViewById(R.id.tvVersionCode);
        tvVersionCode.setText(SystemUtils.getVersionName(getApplicationContext()));
        myBaseDetailLayout = (RelativeLayout) findViewById(R.id.activity_setting_layout);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        feedbackLayout = (RelativeLayout) findViewById(R.id.activity_setting_feedback);
    }

    /**
     * 监听
     */
    private void initListener() {
        myBaseDetailLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    /**
     * 点击动作
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.submit_btn: {
                // Writing null for each key removes the stored credentials, and commit writes
                // synchronously, so they are gone before MainActivity starts.
                SharedPreferences mySP = context.getSharedPreferences("hdxm",MODE_PRIVATE);
                SharedPreferences.Editor editor= mySP.edit();
                editor.putString("username",null);
                editor.putString("password",null);
                editor.commit();
                // Clears the logged-in user shared across screens; FeedBackActivity, for example,
                // then posts without uid and token.
                HdxmApplication.userModel = null;
                Intent it = new Intent();
                it.setClass(this, MainActivity.class);
                // Finishing here removes the settings screen, so pressing back from MainActivity
                // does not return to it.
                finish();
                startActivity(it);
                Toast.makeText(context, "退出成功", Toast.LENGTH_SHORT).show();

            }
            break;
            case R.id.activity_setting_layout: {
                Intent intent = new Intent();
                intent.setClass(this, BaseDetailActivity.class);
                // Passes along the same UserModel this screen received, without reloading it.
                intent.putExtra("userModel", userModel);
                startActivity(intent);
            }
            break;
            case R.id.activity_setting_feedback: {
                Intent feedBackIntent = new Intent();
                feedBackIntent.setClass(this, FeedBackActivity.class);
                startActivity(feedBackIntent);
            }
            break;
        }
    }
}
