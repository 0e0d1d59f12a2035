/*
 * Shows the profile of HdxmApplication.personUserModel for editing: name, sex and school as text,
 * nickname and signature as editable fields, and the static UserModel.interests list in a grid.
 * Tapping the grid or its container opens AvocationActivity with request code 99. A result of 66
 * replaces the interests with the list in the "mySports" extra. Submitting checks that nickname
 * and signature are not empty, writes them into the model and posts them with the interest ids on
 * a worker thread. The handler toasts the outcome on the main thread and stores the model back on
 * success.
 */
package com.caltetro.healthsport.anymodules.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.person.adapter.AvocationAdapter;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.model.SportslModel;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息的修改页面
 *
 */
public class BaseDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout myBaseDetailLayout;
    /**
     * Points to the same object as HdxmApplication.personUserModel, so edits made on submit change
     * the shared model before the server replies.
     */
    private UserModel userModel;
    private TextView nameView;
    private TextView sexView;
    private TextView schoolView;
    private EditText signatureView;
    private TextView avocationView;
    private AvocationAdapter adapter;
    private MyGridView gridView;
    private EditText editText;
    private Button submitBtn;
    private Button backBtn;
    private LinearLayout gridViewLayout;
    /**
     * Message.what codes sent by changeDataFromService to the handler.
     */
    private static final int LOADDATA_SUCESS = 1;
    private static final int LOADDATA_FAIL = 0;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADDATA_FAIL: {
                    Toast.makeText(context, "修改数据失败", Toast.LENGTH_SHORT).show();
                }
                break;
                case LOADDATA_SUCESS: {
                    // Stores the edited model as the app's profile, so other screens read the new
                    // nickname and signature.
                    HdxmApplication.personUserModel = userModel;
                    Toast.makeText(context, "修改数据成功", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basedetail);

        initView();
        initData();
        initListener();
    }

    private void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 视图
     */
    private void initView() {
        submitBtn = (Button) findViewById(R.id.activity_basedetail_submit_btn);
        backBtn = (Button) findViewById(R.id.back_btn);
        nameView = (TextView) findViewById(R.id.activity_mybasedetail_tv1);
        sexView = (TextView) findViewById(R.id.activity_mybasedetail_tv3);
        schoolView = (TextView) findViewById(R.id.activity_mybasedetail_tv4);
        signatureView = (EditText) findViewById(R.id.activity_mybasedetail_tv5);
        editText = (EditText) findViewById(R.id.activity_basedetail_edittv);
        gridView = (MyGridView) findViewById(R.id.activity_basedetail_gv);
        gridViewLayout = (LinearLayout) findViewById(R.id.activity_basedetail_gridview);

        // 设置信息
        userModel = HdxmApplication.personUserModel;
        // With no profile model, the fields stay empty and the grid gets no adapter.
        if (userModel != null) {
            nameView.setText(userModel.name);
            sexView.setText(userModel.sex);
            schoolView.setText(userModel.schoolName);
            signatureView.setText(userModel.signature);
            editText.setText(userModel.nickname);
            // The grid gets an adapter only when there is at least one interest; an empty list
            // leaves the grid blank.
            if (UserModel.interests != null && UserModel.interests.size() > 0) {
                if (adapter == null) {
                    adapter = new AvocationAdapter();
                }
                adapter.setModels(UserModel.interests);
                gridView.setAdapter(adapter);
            }
        }
    }

    /**
     * 监听
     */
    private void initListener() {
        backBtn.setOnClickListener(this);
        gridViewLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // The grid items and their container both open the interest chooser with the same request
        // code, 99, which onActivityResult checks.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(BaseDetailActivity.this, AvocationActivity.class);
                intent.putExtra("userModel", userModel);
                startActivityForResult(intent, 99);
            }
        });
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
            case R.id.activity_basedetail_gridview: {
                Intent intent = new Intent();
                intent.setClass(this, AvocationActivity.class);
                intent.putExtra("userModel", userModel);
                startActivityForResult(intent, 99);
            }
            break;
            case R.id.activity_basedetail_submit_btn: {
                // Only an empty nickname is rejected; a nickname of spaces passes.
                if (editText.getText().toString() == null || editText.getText().toString().length() == 0) {
                    Toast.makeText(this, "请填写昵称",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The nickname is stored before the signature check. If the signature is
                    // empty, the nickname stays changed locally but nothing is uploaded.
                    userModel.nickname = editText.getText().toString();
                    if (signatureView.getText().toString() == null || signatureView.getText().toString().length() == 0) {
                        Toast.makeText(this, "请填写个性签名",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        userModel.signature = signatureView.getText().toString();
                        changeDataFromService();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 99 with result 66 is handled. The static list is replaced even when the new
        // list is null or empty, but then the grid keeps showing the old adapter contents.
        if (requestCode == 99 && resultCode == 66) {
            UserModel.interests = (List<SportslModel>) data.getSerializableExtra("mySports");
            if (UserModel.interests != null && UserModel.interests.size() > 0) {
                if (adapter != null) {
                    adapter.setModels(UserModel.interests);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new AvocationAdapter();
                    adapter.setModels(UserModel.interests);
                    gridView.setAdapter(adapter);
                }
            }
        }
    }



    /**
     * 上传服务器
     */
    private void changeDataFromService() {
        // Runs the upload off the main thread and reports through the handler. Exactly one message
        // is sent, from either the try or the catch.
        Thread thread = new Thread() {
            Message msg = new Message();

            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();

                // The uid and token are added only when a user is logged in.
                if (HdxmApplication.userModel != null) {
                    String uid = HdxmApplication.userModel.uid;
                    String token = HdxmApplication.userModel.token;
                    params.put("uid", uid);
                    params.put("token", token);
                }

                params.put("nickname", userModel.nickname);
                params.put("signature", userModel.signature);
                StringBuffer sb = new StringBuffer();
                // Each id is followed by a comma, then the last comma is dropped. For example, ids
                // 3, 5, 9 build "3,5,9," and then "3,5,9". With no interests, no items parameter
                // is sent.
                if (UserModel.interests != null && UserModel.interests.size() > 0) {
                    for (SportslModel sm : UserModel.interests) {
                        sb.append(sm.id + ",");
                    }
                    String sbsString = sb.toString().substring(0, sb.toString().length() - 1);
                    params.put("items", sbsString);
                }

                try {
                    String URL = "https://appsrv.sportapp.example/auth/change/personal/setting";
                    String returnData = HttpUtil.postParams(URL, params);

                    // getString turns a boolean true into "true", so a boolean or a string flag
                    // both work. A null reply or missing key throws and is reported as
                    // LOADDATA_FAIL.
                    if (new JSONObject(returnData).getString("isSuccess").equals("true")) {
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

}
