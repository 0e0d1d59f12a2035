/*
 * Checks a code the user typed against a server for the phone number passed in the "phone" extra,
 * while a 60-second countdown runs on the resend button. Pressing next POSTs the trimmed code and
 * the phone to a captcha-check URL. If the JSON reply has "success" true, NewPasswordActivity
 * opens with the same phone and this screen closes. Any other reply, or a network error, shows a
 * toast and the user stays on this screen. The Handler built in initView applies the same success
 * rule to messages it receives, storing the parsed flag in the shared field tag.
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
import com.caltetro.healthsport.anymodules.login.activity.NewPasswordActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类已废弃不用
 */
@Deprecated
public class NewPasswordVerificationActivity extends BaseActivity implements View.OnClickListener {
    private Button mVerificationCodeBtn;
    private EditText mVerificationCodeET;
    private String username;
    /**
     * Read from the launching intent's "phone" extra and used for three things: it is shown on
     * screen, sent as the username, and passed on to NewPasswordActivity; it is null if the extra
     * is absent.
     */
    private String phone;
    private TimeCount time;
    /**
     * Refreshed from the code field on each next-button press, just before the request is built.
     */
    private String vercode;
    private Button backBtn;
    private LinearLayout nextBtn;
    private TextView phoneTV;
    private static final int SUCESS = 1;
    private static final int NO_SUCESS = 0;
    private Handler Handler;
    private ProgressDialog waitDialog;
    private Thread Thread;
    private String requestData;
    /**
     * Last success flag the Handler parsed; it starts false and keeps its previous value when a
     * reply can't be parsed.
     */
    boolean tag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认隐藏软键盘
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_phoneverificationcode);
        initView();
        // Must come after initView, which creates the timer, so the countdown starts as soon as
        // the screen is built.
        time.start();
    }

    public void initView() {
        // 60 000 ms in total with a 1 000 ms interval, so onTick runs about once a second for a
        // minute.
        time = new TimeCount(60000, 1000);
        mVerificationCodeBtn = (Button) findViewById(R.id.verificationcode_btn);
        mVerificationCodeET = (EditText) findViewById(R.id.verificationcode_et);
        backBtn = (Button) findViewById(R.id.verificationcode_back);
        backBtn.setOnClickListener(this);
        nextBtn = (LinearLayout) findViewById(R.id.Verification_nextBtn);
        nextBtn.setOnClickListener(this);
        phoneTV = (TextView) findViewById(R.id.ver_phone_tv);
        phone = getIntent().getStringExtra("phone");
        phoneTV.setText(phone);
        Handler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Every message first closes the wait dialog if it is showing, so both outcomes
                // end the loading state.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.cancel();
                }

                switch (msg.what) {
                    case NO_SUCESS:
                        Toast.makeText(NewPasswordVerificationActivity.this,"请求失败，请检查网络!", Toast.LENGTH_LONG).show();
                        break;
                    case SUCESS:
                        String returnData = (String) msg.obj;
                        try {
                            JSONObject object = new JSONObject(returnData);
                            // When returnData is not JSON or has no boolean "success", the
                            // exception is caught here, tag stays unchanged, and the branch below
                            // acts on the earlier value.
                            tag = object.getBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        if (tag) {
                            Intent next = new Intent(NewPasswordVerificationActivity.this, NewPasswordActivity.class);
                            next.putExtra("phone", phone);
                            startActivity(next);
                            // Finishing removes this screen, so pressing Back from the next screen
                            // skips code entry.
                            finish();
                        } else if (!tag) {
                            Toast.makeText(NewPasswordVerificationActivity.this,"验证码错误！", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verificationcode_back:
                finish();
                break;
            case R.id.Verification_nextBtn:
                getvernumber();

            default:
                break;
        }
    }


    //校验验证码
    public void getvernumber() {
        vercode = mVerificationCodeET.getText().toString().trim();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The phone number is sent under the "username" key, and the code type is the fixed string
        // "2".
        params.addBodyParameter("username", phone);
        params.addBodyParameter("validatecode", vercode);
        params.addBodyParameter("codetype", "2");

        String url = "http://api.sportsapp.example/service/captchas/check/2";

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jss = new JSONObject(responseInfo.result);
                    // getBoolean throws if "success" is missing or not a boolean; the catch below
                    // then shows the same failure toast as a false value.
                    if (jss.getBoolean("success")) {
                        Toast.makeText(context, "验证成功", Toast.LENGTH_SHORT).show();
                        Intent next = new Intent(NewPasswordVerificationActivity.this, NewPasswordActivity.class);
                        next.putExtra("phone", phone);
                        startActivity(next);
                        finish();
                    } else {
                        Toast.makeText(context, "验证失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "验证失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The library's error text follows the prefix unchanged.
                Toast.makeText(context, "错误" + msg, Toast.LENGTH_SHORT).show();
            }


        });

    }


    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes clickable again with a retry label.
            mVerificationCodeBtn.setText("重新验证");
            mVerificationCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mVerificationCodeBtn.setClickable(false);
            // Integer division drops the remainder, so 59 400 ms left shows as 59.
            mVerificationCodeBtn.setText(millisUntilFinished / 1000
                    + "秒后重发");
        }
    }

    public static boolean checkPhone(String phone) {
        Pattern pattern = Pattern
                .compile("^(13[0-9]|15[0-9]|153|15[6-9]|180|18[23]|18[5-9])\\d{8}$");
        pattern.matcher(phone);
        return phone.length() == 11;
    }

}
