/*
 * Runs the screen where the user enters the verification code sent to the phone number stored in
 * preferences, then registers and logs in with that number. onCreate builds the views and the
 * Handler, then starts a 60-second countdown on the code button. Each network call runs on its own
 * worker thread and posts a Message, whose what code selects the branch, to the shared Handler on
 * the main thread. A confirmed code leads to regist(), and a confirmed registration leads to
 * login() and to BindingNumberActivity. The phone and password fields, read once in initView, are
 * shared by all three requests.
 */
package com.caltetro.healthsport.anymodules.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.login.activity.BindingNumberActivity;
import com.caltetro.healthsport.anymodules.login.activity.RegistActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.PreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类已经废弃
 */
@Deprecated
public class PhoneVerificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Label and clickability are driven only by TimeCount.
     */
    private Button mVerificationCodeBtn;
    private EditText mVerificationCodeET;
    private String username;
    private String phone;
    private String password;
    /**
     * Created in initView, so initView must run before onCreate calls start().
     */
    private TimeCount time;
    private String vercode;
    private Button backBtn;
    private LinearLayout nextBtn;
    private TextView phoneTV;
    /**
     * Message codes sent from worker threads to Handler; NO_SUCESS is 0, the same as the what
     * value of a freshly created Message.
     */
    private static final int SUCESS = 1;
    private static final int NO_SUCESS = 0;
    private static final int REGIST_SUCESS = 2;
    private static final int NO_MEMBER = 3;
    private static final int LOGIN_SUCESS = 22;
    private static final int LOGIN_FAIL = 23;
    /**
     * Created in initView on the main thread, so handleMessage runs on the UI thread and may show
     * toasts and start activities.
     */
    private Handler Handler;
    private ProgressDialog waitDialog;
    /**
     * Holds the most recently started worker; each request overwrites it.
     */
    private Thread Thread;
    private String requestData;
    /**
     * Hold the last parsed success flags; both start false and keep their previous value when the
     * reply cannot be parsed.
     */
    boolean tag;
    boolean tag1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认隐藏软键盘
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_phoneverificationcode);
        initView();
        // Starts the countdown as soon as the screen opens; it needs mVerificationCodeBtn, which
        // initView has already found.
        time.start();
    }

    public void initView() {
        // 60000 ms total in 1000 ms ticks, giving about one label update per second for a minute.
        time = new TimeCount(60000, 1000);
        mVerificationCodeBtn = (Button) findViewById(R.id.verificationcode_btn);
        mVerificationCodeET = (EditText) findViewById(R.id.verificationcode_et);
        backBtn = (Button) findViewById(R.id.verificationcode_back);
        backBtn.setOnClickListener(this);
        nextBtn = (LinearLayout) findViewById(R.id.Verification_nextBtn);
        nextBtn.setOnClickListener(this);
        phoneTV = (TextView) findViewById(R.id.ver_phone_tv);
        // Either value may be null if never stored; regist() checks both before sending.
        phone = PreferencesUtil.getStringByKey(this, "phone");
        password = PreferencesUtil.getStringByKey(this, "password");
        phoneTV.setText(phone);
        Handler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String returnData;

                // Every reply, success or failure, first closes a showing wait dialog.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.cancel();
                }

                switch (msg.what) {
                    case NO_SUCESS:
                        Toast.makeText(PhoneVerificationActivity.this,"请求失败，请检查网络!", Toast.LENGTH_LONG).show();

                        break;
                    case SUCESS:
                        // SUCESS carries the raw reply body; only its boolean "success" field
                        // decides the branch.
                        returnData = (String) msg.obj;
                        try {
                            JSONObject object = new JSONObject(returnData);
                            tag = object.getBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // A confirmed code triggers registration with the stored phone and
                        // password.
                        if (tag) {
                            //进行注册
                            regist();

                        } else if (!tag) {
                            Toast.makeText(PhoneVerificationActivity.this, "验证码错误！", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case REGIST_SUCESS:
                        String result = (String) msg.obj;
                        try {
                            JSONObject object = new JSONObject(result);
                            tag1 = object.getBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // login() only starts a worker thread; this branch goes on at once to open
                        // BindingNumberActivity and finish, without waiting for the login reply.
                        if (tag1) {
                          login();
                            Toast.makeText(PhoneVerificationActivity.this, "注册成功!", Toast.LENGTH_LONG).show();
                            Intent back = new Intent(PhoneVerificationActivity.this, BindingNumberActivity.class);
                            startActivity(back);
                            finish();
                        } else if (!tag1) {
                            Toast.makeText(PhoneVerificationActivity.this,"注册失败!", Toast.LENGTH_LONG).show();
                        }

                        break;
                    // Sent by regist() when the reply is null or the request throws IOException.
                    case NO_MEMBER:

                        Toast.makeText(PhoneVerificationActivity.this,"注册失败,请检查网络!", Toast.LENGTH_LONG).show();

                        break;
                    case LOGIN_SUCESS:
                        String loginresult = (String) msg.obj;
                        // The parsed model is stored application-wide even when it is null.
                        UserModel newModel = UserModel.getLoginMemberModelBYParseJson(loginresult);
                        HdxmApplication.userModel = newModel;
                        if (newModel != null) {
                            // Credentials are saved only when a model was parsed; the phone number
                            // is stored under the "username" key.
                            PreferencesUtil.putStringContent("username", phone);
                            PreferencesUtil.putStringContent("password", password);

                        }
                        break;
                    // LOGIN_FAIL and any other code end here with no message to the user.
                    default:
                        break;
                }
            }

        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns to the registration screen and closes this one.
            case R.id.verificationcode_back:
                Intent back = new Intent(PhoneVerificationActivity.this, RegistActivity.class);
                startActivity(back);
                finish();
                break;
            case R.id.Verification_nextBtn:
                // Sends the entered code for checking; registration happens only after the Handler
                // sees a positive reply.
                getvernumber();

            default:
                break;
        }
    }


    //注册
    public void regist() {
        // Checks run in order: phone empty, phone length, password empty, password length; e.g. a
        // five-character password "abc12" gets the length toast and no request is sent.
        if (phone == null || "".equals(phone)) {
            Toast.makeText(PhoneVerificationActivity.this,"请输入您的手机号！", Toast.LENGTH_LONG).show();
        } else if (checkPhone(phone)) {
            if (password == null || "".equals(password)) {
                Toast.makeText(PhoneVerificationActivity.this,"请输入您的密码", Toast.LENGTH_LONG).show();
            } else if ("".equals(password) || password.length() < 6
                    || password.length() > 16) {

                Toast.makeText(this,"密码不符合要求,请填入6到16位的数字或字母!", Toast.LENGTH_LONG).show();
            } else {

                // Network I/O runs off the main thread, since Android throws
                // NetworkOnMainThreadException for it there.
                Thread = new Thread() {
                    // Each worker builds its own Message and sends it exactly once.
                    Message msg = new Message();

                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        JSONObject jb = new JSONObject();
                        // The phone number is sent under the "photoNumber" key.
                        params.put("photoNumber", phone);
                        params.put("password", password);

                        try {
                            String result = HttpUtil
                                    .postParams(
                                            "http://api.sportsapp.example/service/register",
                                            params);
                            // A null reply and an IOException both become NO_MEMBER, so either one
                            // shows the network failure toast.
                            if (result != null) {
                                msg.what = REGIST_SUCESS;
                                msg.obj = result;
                                Handler.sendMessage(msg);
                            } else {
                                msg.what = NO_MEMBER;
                                Handler.sendMessage(msg);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            msg.what = NO_MEMBER;
                            Handler.sendMessage(msg);
                        }
                    }

                };
                Thread.start();

            }

        } else {

            Toast.makeText(this,"手机号格式不正确，请填入正确的手机号!", Toast.LENGTH_LONG).show();
        }

    }

    public void getvernumber() {
        // The code is trimmed; an empty code is still sent to the server.
        vercode = mVerificationCodeET.getText().toString().trim();
        Thread = new Thread() {
            Message msg = new Message();

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject jb = new JSONObject();
                params.put("username", phone);
                params.put("validatecode", vercode);

                try {
                    String returnData = HttpUtil
                            .postParams("http://api.sportsapp.example/service/captchas/check/1", params);
                    // With a null reply, what is never set and stays 0, which the Handler treats
                    // as NO_SUCESS.
                    if (returnData != null) {
                        msg.what = SUCESS;
                        msg.obj = returnData;

                        Handler.sendMessage(msg);
                    } else {
                        Handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = NO_SUCESS;

                    Handler.sendMessage(msg);

                }

            }

        };
        Thread.start();

    }

    //注册完成直接登录
    public void login() {

        Thread = new Thread() {
            Message msg = new Message();

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject jb = new JSONObject();
                // Logs in with the phone number as the username.
                params.put("username", phone);
                params.put("password", password);
                try {
                    String loginresult = HttpUtil
                            .postParams("https://api.sportsapp.example/login", params);

                    // A null reply or an IOException becomes LOGIN_FAIL, which the Handler's
                    // default branch ignores.
                    if (loginresult != null) {
                        msg.what = LOGIN_SUCESS;
                        msg.obj = loginresult;

                        Handler.sendMessage(msg);
                    } else {
                        msg.what = LOGIN_FAIL;
                        Handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = LOGIN_FAIL;

                    Handler.sendMessage(msg);

                }
            }
        };
        Thread.start();
    }

    /**
     * Created in initView on the main thread, so its callbacks run there and can update the
     * button.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button becomes clickable again and shows the resend
            // label.
            mVerificationCodeBtn.setText("重新验证");
            mVerificationCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mVerificationCodeBtn.setClickable(false);
            // Whole seconds remaining, by integer division; e.g. 45300 ms shows 45.
            mVerificationCodeBtn.setText(millisUntilFinished / 1000
                    + "秒后重发");
        }
    }

    /**
     * Only the length is checked, so any 11-character string such as "12345678901" passes; a null
     * phone would throw, which regist() rules out before calling.
     */
    public static boolean checkPhone(String phone) {
        return phone.length() == 11;
    }
}
