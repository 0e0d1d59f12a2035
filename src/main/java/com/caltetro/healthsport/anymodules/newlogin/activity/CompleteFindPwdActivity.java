/*
 * Final step of password recovery: it checks a new password typed twice and sends it to the server
 * together with the phone number passed in the "phone" intent extra. On a true result it posts a
 * LoginEvent with changePwd set, which finishes this screen through onEvent and any other
 * registered screen that reacts to that flag.
 */
package com.caltetro.healthsport.anymodules.newlogin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.newlogin.event.LoginEvent;
import com.caltetro.healthsport.anymodules.newlogin.loginsrv.LoginServer;
import com.caltetro.healthsport.common.http.HttpResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_complete_find_pwd)
public class CompleteFindPwdActivity extends BaseActivity {

    @ViewInject(R.id.etPwd1)
    private EditText etPwd1;
    @ViewInject(R.id.etPwd2)
    private EditText etPwd2;
    private String pwd;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onEvent receives the changePwd event; onDestroy unregisters.
        EventBus.getDefault().register(this);
        inittitle(getString(R.string.change_pwd));
        phone = getIntent().getStringExtra("phone");
    }

    public void onEvent(LoginEvent loginEvent) {
        if (loginEvent.changePwd)
            finish();
    }

    @OnClick(R.id.btnComplete)
    public void complete(View view) {
        // The 6 to 16 character range is measured on the raw text, but the stored and compared
        // values are trimmed.
        if (etPwd1.getText().length() >= 6 && etPwd1.getText().length() <= 16) {
            pwd = etPwd1.getText().toString().trim();
            // The dialog is shown before the match check, so the mismatch branch below must cancel
            // it too.
            showProcessDialog("修改密码中");
            if (etPwd1.getText().toString().trim().equals(etPwd2.getText().toString().trim())) {
                LoginServer.changePwd(phone, pwd, new HttpResult<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The server can succeed at transport level but report false, which is
                        // treated as a failed change.
                        if (aBoolean) {
                            LoginEvent loginEvent = new LoginEvent();
                            loginEvent.changePwd = true;
                            // This post finishes this activity itself through onEvent.
                            EventBus.getDefault().post(loginEvent);
                            showToast("修改密码成功，请重新登陆");
                            waitDialog.cancel();
                        } else {
                            showToast("修改密码失败");
                            waitDialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(String string) {
                        showToast(string);
                        waitDialog.cancel();
                    }
                });

            } else {
                showToast("两次密码输入不一致");
                waitDialog.cancel();
            }
        } else {
            showToast("请输入6-16位的密码");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
