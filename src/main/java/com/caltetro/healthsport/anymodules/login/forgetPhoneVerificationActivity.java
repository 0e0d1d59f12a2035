/*
 * Shows the same code-entry layout with a 60-second countdown on the resend button but contacts no
 * server. The back button opens RegistActivity and the next button opens BindingNumberActivity,
 * and both then close this screen. The text in the code field is never read.
 */
package com.caltetro.healthsport.anymodules.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.login.activity.BindingNumberActivity;
import com.caltetro.healthsport.anymodules.login.activity.RegistActivity;

/**
 * 这个类已经废弃不用
 */
@Deprecated
public class forgetPhoneVerificationActivity extends BaseActivity implements View.OnClickListener {
    private Button mVerificationCodeBtn;
    private EditText mVerificationCodeET;
    private String username;
    private TimeCount time;
    private String vercode;
    private Button backBtn;
    private LinearLayout nextBtn;
    private ProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认隐藏软键盘
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_phoneverificationcode);
        initView();
        // Must follow initView, which creates the timer; the countdown begins as soon as the
        // screen is built.
        time.start();
    }

    public void initView() {
        // 60 000 ms in total with ticks every 1 000 ms, so the label changes about once a second.
        time = new TimeCount(60000, 1000);
        mVerificationCodeBtn =(Button) findViewById(R.id.verificationcode_btn);
        mVerificationCodeET = (EditText) findViewById(R.id.verificationcode_et);
        backBtn=(Button) findViewById(R.id.verificationcode_back);
        backBtn.setOnClickListener(this);
        nextBtn= (LinearLayout) findViewById(R.id.Verification_nextBtn);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verificationcode_back:
                // Back opens the registration screen instead of only closing, then finishes this
                // screen so it is not left on the stack.
                Intent back=new Intent(forgetPhoneVerificationActivity.this,RegistActivity.class);
                startActivity(back);
                finish();
                break;
            case R.id.Verification_nextBtn:
                // Moves on without checking the code field or calling any server.
                Intent next=new Intent(forgetPhoneVerificationActivity.this,BindingNumberActivity.class);
                startActivity(next);
                finish();

            default:
                break;
        }
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mVerificationCodeBtn.setText("重新验证");
            // Re-enables the button once the full minute has elapsed.
            mVerificationCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mVerificationCodeBtn.setClickable(false);
            // Integer division drops the remainder, so 1 999 ms left shows as 1.
            mVerificationCodeBtn.setText(millisUntilFinished / 1000
                    + "秒后重发");
        }
    }
}
