/*
 * Implements a password reset screen for a phone number passed in by the caller. Tapping the
 * confirm area first checks the SMS code through LoginUtils.captchasCheck. Only when that succeeds
 * does newpassword() check the input and post the new password on a background thread. The result
 * comes back through the Handler as a Message, which closes the wait dialog, reads the JSON
 * "success" flag and, on true, opens NewLoginActivity and finishes this screen.
 */
package com.caltetro.healthsport.anymodules.login.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.login.loginUtils.LoginUtils;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose own view acts as the click listener for the confirm area, while the back area
 * gets its own listener that just finishes the activity.
 */
@Deprecated
public class NewPasswordActivity extends BaseActivity implements OnClickListener {
    /**
     * Values of Message.what that the worker thread sends to the Handler.
     */
    private static final int CHANGE_SUCESS = 1;
    private static final int CHANGE_FAIL = 0;

    private RelativeLayout rlBack;
    private LinearLayout sureLL;
    private Handler Handler;
    private Thread Thread;
    private Boolean tag;
    private String requestData;
    private EditText VerfyET;
    private EditText newpasswordET;
    private String newpassword;
    private EditText phoneET;
    private ProgressDialog waitDialog;
    /**
     * Counts confirm taps and is never reset, so only the first two taps (count 1 and 2) send a
     * request; later taps do nothing.
     */
    private int count = 0;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it has edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_newpassword);

        initView();
    }

    // 页面初始化
    public void initView() {
        phone = getIntent().getStringExtra("phone");

        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VerfyET = (EditText) findViewById(R.id.etverficode);
        sureLL = (LinearLayout) findViewById(R.id.sure_ll);
        sureLL.setOnClickListener(this);
        newpasswordET = (EditText) findViewById(R.id.new_password_et);
        phoneET = (EditText) findViewById(R.id.phone_et);
        // The field is filled from the intent extra and disabled, so newpassword() later reads
        // back this same phone number, trimmed.
        phoneET.setText(phone);
        phoneET.setEnabled(false);

        // Built with the no-argument constructor inside onCreate, so it is bound to the main
        // thread's looper and handleMessage can touch views and show toasts.
        Handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The dialog is created just below, but before any message can arrive, because
                // messages come only from a thread started later by newpassword().
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.cancel();
                }

                switch (msg.what) {
                    case CHANGE_FAIL:
                        waitDialog.dismiss();
                        Toast.makeText(NewPasswordActivity.this, "修改密码失败",
                                Toast.LENGTH_LONG).show();
                        break;
                    case CHANGE_SUCESS:
                        waitDialog.dismiss();
                        String returnData = (String) msg.obj;
                        // tag is reset to false first, so malformed JSON or a missing "success"
                        // key (optBoolean default false) both end in the failure toast.
                        tag = false;
                        try {
                            JSONObject object1 = new JSONObject(returnData);
                            tag = object1.optBoolean("success", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (tag) {
                            Toast.makeText(NewPasswordActivity.this, "修改密码成功",
                                    Toast.LENGTH_LONG).show();
                            // 跳转到登录页面
                            Intent login = new Intent(NewPasswordActivity.this,
                                    NewLoginActivity.class);
                            startActivity(login);
                            NewPasswordActivity.this.finish();
                        } else if (!tag) {
                            Toast.makeText(NewPasswordActivity.this, "修改密码失败",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };

        waitDialog = new ProgressDialog(this);

    }

    @Override
    public void onClick(View v) {
        // Only the confirm area is registered with this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.sure_ll:
                verfycode();
                break;

        }
    }

    // 密码短信验证，成功后修改密码
    private void verfycode() {
        count++;
        if (count < 3) {
            waitDialog.setMessage("正在发送请求，请等待...");
            waitDialog.setCancelable(true);
            waitDialog.show();
            // The 2 is passed as a mode argument to the code check. On success the wait dialog
            // stays up until the Handler gets the password result; on failure the server message
            // is shown and the dialog is closed here.
            LoginUtils.captchasCheck(phone, VerfyET.getText().toString().trim(),
                    2, new HttpResult<String>() {
                        @Override
                        public void onSuccess(String data) {
                            newpassword();
                        }

                        @Override
                        public void onFailure(String msg) {
                            showToast(msg);
                            waitDialog.dismiss();

                        }
                    });
        }
    }

    // 密码修改
    public void newpassword() {
        // phone is read again from the disabled field and checked, even though it was set from the
        // intent.
        phone = phoneET.getText().toString().trim();
        newpassword = newpasswordET.getText().toString().trim();
        // 校验输入信息
        if (phone != null && !"".equals(phone)) {
            if (checkPhone(phone)) {
                if (newpassword != null && !"".equals(newpassword)) {
                    // Only the length is checked, inclusive of both ends: "abc12" (5 chars) is
                    // rejected, while "abc123" (6) and a 12-char value are accepted.
                    if (!"".equals(newpassword) && newpassword.length() >= 6
                            && newpassword.length() <= 12) {
                        Thread = new Thread() {
                            // The Message is created when the thread object is built, so each
                            // request gets its own Message, which is sent once.
                            Message msg = new Message();

                            public void run() {

                                Map<String, String> params = new HashMap<>();
                                JSONObject jsobj = new JSONObject();

                                params.put("photoNumber", phone);
                                params.put("password", newpassword);
                                // 发送数据地址
                                String url = "https://appsrv.example/service/updatepass";
                                // 获取返回的数据
                                try {
                                    String returnData = HttpUtil.postParams(url,
                                            params);

                                    // A null response and an IOException both become CHANGE_FAIL.
                                    // Any non-null body is sent as CHANGE_SUCESS, and the Handler
                                    // then decides from its JSON.
                                    if (returnData != null) {
                                        msg.what = CHANGE_SUCESS;
                                        msg.obj = returnData;
                                        Handler.sendMessage(msg);
                                    } else {
                                        msg.what = CHANGE_FAIL;
                                        Handler.sendMessage(msg);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    msg.what = CHANGE_FAIL;
                                    Handler.sendMessage(msg);
                                }
                            }

                        };
                        Thread.start();
                    } else {
                        Toast.makeText(
                                NewPasswordActivity.this,
                                "密码不符合要求,请填入6到12位的数字或字母!",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(NewPasswordActivity.this, "请输入您的密码",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(NewPasswordActivity.this,
                        "手机号格式不正确，请填入正确的手机号!", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(NewPasswordActivity.this, "请输入您的手机号！",
                    Toast.LENGTH_LONG).show();
        }
    }

    // 判断手机格式是否正确
    public static boolean checkPhone(String num) {
        // Only the length is tested, so "13800138000" (11 chars) passes and "1380013800" (10)
        // fails. Callers rule out null and empty input before calling it.
        if (num.length() != 11) {
            return false;
        }

        return true;
    }
}
