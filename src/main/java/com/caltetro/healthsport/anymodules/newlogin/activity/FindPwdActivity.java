/*
 * Drives a password-recovery screen where the user enters an 11-digit phone number, requests an
 * SMS code and submits it to move on. Typing enables the send-code button only at exactly 11
 * characters. Tapping it asks LoginServer whether the number is registered, confirms in a dialog,
 * requests the SMS and then starts a one-second Timer. Each tick posts message 1102 to MyHandler,
 * which counts the static SECONDS down on the main thread and re-enables the button when the
 * countdown ends. Submitting verifies the code with the server and opens CompleteFindPwdActivity
 * with the phone number, while a LoginEvent with changePwd set closes this screen.
 */
package com.caltetro.healthsport.anymodules.newlogin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.newlogin.event.LoginEvent;
import com.caltetro.healthsport.anymodules.newlogin.loginsrv.LoginServer;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.SystemUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码界面
 */
@ContentView(R.layout.activity_find_pwd)
public class FindPwdActivity extends BaseActivity {

    @ViewInject(R.id.etPhone)
    private EditText etPhone;

    @ViewInject(R.id.etCode)
    private EditText etCode;

    @ViewInject(R.id.tvSendCode)
    private TextView tvSendCode;

    private String phone;

    /**
     * Set to this in onCreate so the anonymous callbacks in sendCode, where this is the callback,
     * can hand the activity to MyHandler.
     */
    FindPwdActivity pwdActivity;

    /**
     * Replaced by a new Timer on every successful SMS send and cancelled by the handler when the
     * countdown ends.
     */
    private Timer timer;
    /**
     * Created in the checkPhone success path before the confirm button exists, so any scheduled
     * task posting to it finds it set.
     */
    private MyHandler handler;
    /**
     * This initial task is never scheduled: sendCode assigns a fresh TimerTask before its only
     * schedule call.
     */
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            handler.sendEmptyMessage(1102);
        }
    };
    /**
     * Static, so the count belongs to the class rather than the instance. Each tick decrements it,
     * and dropping below zero resets it to 60. Starting at 60, ticks show 59 down to 0, and the
     * 61st tick ends the countdown.
     */
    private static int SECONDS = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inittitle(getString(R.string.title_find_pwd));
        EventBus.getDefault().register(this);
        pwdActivity = this;

        // The button starts grey and unclickable until the phone field reaches 11 characters.
        tvSendCode.setTextColor(getResources().getColor(R.color.text_gray_light));
        tvSendCode.setBackgroundResource(R.drawable.round_stroke_bg);
        tvSendCode.setClickable(false);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the field's current length, so a length of exactly 11 turns the button red
                // and clickable and any other length greys it out.
                int len = etPhone.length();
                if (len == 11) {
                    tvSendCode.setTextColor(getResources().getColor(R.color.red));
                    tvSendCode.setBackgroundResource(R.drawable.round_stroke_bg_red);
                    tvSendCode.setClickable(true);
                } else {
                    tvSendCode.setTextColor(getResources().getColor(R.color.text_gray_light));
                    tvSendCode.setBackgroundResource(R.drawable.round_stroke_bg);
                    tvSendCode.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 事件来到
     *
     * @param loginEvent
     */
    public void onEvent(LoginEvent loginEvent) {
        // Only events with changePwd set close this screen; all other LoginEvents are ignored.
        if (loginEvent.changePwd) {
            finish();
        }
    }

    /**
     * 下一步
     */
    @OnClick(R.id.btNext)
    public void next(View v) {
        // Kept in the field rather than a local because the success callback reads it when
        // building the Intent.
        phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Checks the length first, then that a code was entered; either failure shows a toast and
        // sends no request.
        if (phone.length() !=11){
            showToast("请输入您的手机号");
            return;
        }
        if (code.length() == 0) {
            showToast("请填写您获取的验证码");
            return;
        }
        // A true result opens the next screen carrying the phone number, while false or a failure
        // only shows a toast and stays here.
        LoginServer.checkcode(2, phone, code, new HttpResult<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Intent intent = new Intent(mActivity, CompleteFindPwdActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                } else {
                    showToast("验证码输入错误！请重新验证");
                }
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    @OnClick(R.id.tvSendCode)
    public void sendCode(View view) {
        // A final local captured by the dialog and SMS callbacks; it shadows the phone field and
        // leaves it unchanged.
        final String phone = etPhone.getText().toString().trim();
        if (phone.length() != 11) {
            showToast("对不起，请输入正确手机号!");
            return;
        }
        LoginServer.checkPhone(this, phone, new HttpResult<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!aBoolean) {
                    showToast("对不起该手机号还没有注册为会员请先前往注册");
                    return;
                } else if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("提示");
                    builder.setMessage("我们即将发送短信验证码到您的手机号： " + phone + "  ,请确认！");

                    handler = new MyHandler(pwdActivity);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The countdown starts only after the SMS request succeeds; a failure
                            // only shows the error.
                            LoginServer.sendSMScode(2, SystemUtils.getDeviceUUID(mActivity), phone, new HttpResult<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    showToast(s);
                                    // a cancelled TimerTask cannot be scheduled again
                                    timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.sendEmptyMessage(1102);
                                        }
                                    };
                                    // Zero delay with a 1000 ms period makes the first tick run at
                                    // once, so the button shows 59s immediately.
                                    timer = new Timer();
                                    timer.schedule(timerTask, 0, 1000);
                                }

                                @Override
                                public void onFailure(String error) {
                                    showToast(error);
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so this screen receives LoginEvents only while
        // it is alive.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 定时发送
     */
    private static class MyHandler extends Handler {
        /**
         * Held weakly so that queued tick messages do not keep the activity itself reachable.
         */
        WeakReference<FindPwdActivity> activity;

        public MyHandler(FindPwdActivity findPwdActivity) {
            activity = new WeakReference<FindPwdActivity>(findPwdActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1102:
                    SECONDS--;
                    // SECONDS is reset before the cancel calls, so the next send starts again from
                    // 60.
                    if (SECONDS < 0) {
                        SECONDS = 60;
                        // Cancels both the timer and its task, then restores the red clickable
                        // button labelled for resending.
                        activity.get().timer.cancel();
                        activity.get().timerTask.cancel();
                        activity.get().tvSendCode.setClickable(true);
                        activity.get().tvSendCode.setText("重新发送");
                        activity.get().tvSendCode.setTextColor(activity.get().getResources().getColor(R.color.red));
                        activity.get().tvSendCode.setBackgroundResource(R.drawable.round_stroke_bg_red);
                    } else {
                        // Reapplied on every tick, which keeps the button disabled for the whole
                        // countdown.
                        activity.get().tvSendCode.setClickable(false);
                        activity.get().tvSendCode.setTextColor(activity.get().getResources().getColor(R.color.text_gray_light));
                        activity.get().tvSendCode.setBackgroundResource(R.drawable.round_stroke_bg);
                        activity.get().tvSendCode.setText("已发送(" + SECONDS + "s)");
                    }
                    break;
            }
        }
    }

}
