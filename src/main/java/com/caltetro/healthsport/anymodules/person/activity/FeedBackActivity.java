/*
 * Lets the user type feedback and send it to a server. A click on the submit button first checks
 * that the text is not blank, then starts a background thread. That thread posts the comment, plus
 * uid and token when a user is logged in, and reads the "success" field of the JSON reply. It
 * passes a result code to the handler, which shows a success or failure toast on the main thread.
 */
package com.caltetro.healthsport.anymodules.person.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private Button submitBtn;
    private EditText editText;
    /**
     * Result codes carried in msg.what from the worker thread to the handler: 1 shows the success
     * toast, 0 the failure toast.
     */
    private final int LOADDATA_SUCESS = 1;
    private final int LOADDATA_FAIL = 0;
    /**
     * Built during field initialization on the thread that creates the activity, so handleMessage
     * runs on the main thread, where the worker thread cannot show toasts directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADDATA_FAIL: {
                    Toast.makeText(context, "提交意见失败", 100).show();
                }
                break;
                case LOADDATA_SUCESS: {
                    Toast.makeText(context, "提交意见成功", 100).show();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initListener();
    }

    /**
     * 视图
     */
    private void initView() {
        submitBtn = (Button) findViewById(R.id.submit_btn);
        editText = (EditText) findViewById(R.id.activity_feedback_edit);
    }

    /**
     * 监听
     */
    private void initListener() {
        submitBtn.setOnClickListener(this);
    }

    /**
     * 点击动作
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // When validation fails, validateProcess has already shown a prompt, so nothing is
                // sent.
                if (validateProcess()) {
                    putDataToService();
                }
                break;
            default:
                break;
        }
    }

    private void putDataToService() {
        Thread thread = new Thread() {
            Message msg = new Message();

            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();

                // With no logged-in user, only the comment key is posted and uid and token are
                // left out.
                if (HdxmApplication.userModel != null) {
                    String uid = HdxmApplication.userModel.uid;
                    String token = HdxmApplication.userModel.token;
                    params.put("uid", uid);
                    params.put("token", token);
                }

                // Read on the worker thread when it runs, so it sends whatever the field holds at
                // that moment.
                params.put("comment", editText.getText().toString());

                try {
                    String URL = "http://appsrv.sportapp.example/auth/feedback";
                    String returnData = HttpUtil.postParams(URL, params);

                    // Only a "success" value equal to "true" counts as success, e.g.
                    // {"success":"false"} gives LOADDATA_FAIL; a missing key throws and ends up in
                    // the catch below.
                    if (new JSONObject(returnData).getString("success").equals("true")) {
                        msg.what = LOADDATA_SUCESS;
                    } else {
                        msg.what = LOADDATA_FAIL;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = LOADDATA_FAIL;
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();
    }

    /**
     * 验证
     */
    private boolean validateProcess() {
        boolean success = false;
        String editTextString = editText.getText().toString();
        // Whitespace-only input such as "   " trims to "" and is rejected with a prompt.
        if (editTextString.trim().equals("")
                || editTextString == null
                || (editTextString != null && editTextString.length() == 0)) {
            Toast.makeText(this, "请填写反馈意见",
                    Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }
        return success;
    }

}
