/*
 * Screen that links the signed-in account to a school, student number and real name, or lets the
 * user skip. The school comes back from a picker through onActivityResult, and Submit validates
 * before calling binding. After a successful bind it logs in again with the credentials in
 * preferences, and saveUser stores the returned user globally, in the database and in preferences.
 * The whole flow ends by posting a LoginEvent on EventBus, and every LoginEvent with bind or skip
 * set closes this screen through onEvent, including events posted by other screens.
 */
package com.caltetro.healthsport.anymodules.newlogin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.login.activity.BindChoiceSchoolActivity;
import com.caltetro.healthsport.anymodules.newlogin.event.LoginEvent;
import com.caltetro.healthsport.anymodules.newlogin.loginsrv.LoginServer;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.PreferencesUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 绑定
 */
@ContentView(R.layout.activity_bind)
public class BindActivity extends BaseActivity {
    /**
     * Stays null until the school picker returns RESULT_OK; Submit refuses to continue while it is
     * null.
     */
    private String SchoolId;
    @ViewInject(R.id.etSno)
    private EditText etSno;
    @ViewInject(R.id.etSname)
    private EditText etSname;
    @ViewInject(R.id.tvSchoolName)
    private TextView tvSchoolName;
    /**
     * Request code that matches the picker result in onActivityResult.
     */
    private static final int CHOOSE_SCHOOL = 1109;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inittitle("绑定学号");
        // Registration is needed for onEvent to receive LoginEvents; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        getRightbt("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A skip event closes this screen through onEvent, and also any other registered
                // screen that finishes on skip.
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.skip = true;
                EventBus.getDefault().post(loginEvent);
            }
        });
    }

    @OnClick(R.id.llSchool)
    public void chooseSchool(View view) {
        Intent choiceschool = new Intent(this, BindChoiceSchoolActivity.class);
        startActivityForResult(choiceschool, CHOOSE_SCHOOL);
    }

    @OnClick(R.id.btnSubmit)
    public void Submit(View view) {
        // Checks run in order: school, then name, then student number, and only the first missing
        // item is reported.
        if (SchoolId == null) {
            showToast("请选择你的学校");
        } else {
            if (etSname.length() == 0) {
                showToast("请填写您的真实姓名");
            } else if (etSno.length() == 0) {
                showToast("请填写您的学号");
            } else {
                binding();
            }

        }
    }

    private void binding() {
        showProcessDialog("正在绑定");
        // Name and number are trimmed before sending; the last two string arguments are passed as
        // empty strings.
        LoginServer.bindSchool(SchoolId, etSno.getText().toString().trim(), etSname.getText().toString().trim(), "", "", new HttpResult<String>() {
            @Override
            public void onSuccess(String aString) {
                // The progress dialog is cancelled on both the success and the failure path.
                waitDialog.cancel();
                showToast(aString);
                // A successful bind triggers a fresh login so the stored user reflects the new
                // binding.
                autoLogin();
            }

            @Override
            public void onFailure(String string) {
                waitDialog.cancel();
                showToast(string);
            }
        });
    }

    private void autoLogin() {
        // Reads the "username" and "password" preference keys, which CompleteRegistActivity writes
        // after registration.
        String username = PreferencesUtil.getStringByKey(getApplicationContext(),
                "username");
        String password = PreferencesUtil.getStringByKey(getApplicationContext(),
                "password");
        LoginServer.login(this, username, password, new HttpResult<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                saveUser(userModel);
            }

            @Override
            public void onFailure(String string) {
                // If the login fails, the user is told to sign out and sign in again; no event is
                // posted, so the screen stays open.
                showToast(string + "请退出账号重新登录");
            }
        });

    }

    /**
     * The global user is overwritten even with null. Only a non-null user is persisted and
     * announced.
     */
    private void saveUser(UserModel userModel) {
        HdxmApplication.userModel = userModel;
        Log.e("bind:", String.valueOf(userModel));
        if (userModel != null) {
            showToast("登陆成功");
            DbUtils db = DbUtils.create(getApplicationContext());
            try {
                // replace inserts the row or overwrites an existing one; a database error is only
                // printed, and the preference writes and event still happen.
                db.replace(userModel);
            } catch (DbException e) {
                e.printStackTrace();
            }
            db.close();
            PreferencesUtil.putStringContent("bindId", userModel.binduserid);
            PreferencesUtil.putStringContent("Tag", userModel.spclassTag);
            PreferencesUtil.putStringContent("token", userModel.token);
            PreferencesUtil.putStringContent("uid", userModel.uid);
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.bind = true;
            // Posting bind also reaches this activity's own onEvent, which finishes it.
            EventBus.getDefault().post(loginEvent);
            Log.e("bind222:", HdxmApplication.userModel.toString());
        }
    }

    /**
     * Either flag finishes the screen; an event with neither set is ignored.
     */
    public void onEvent(LoginEvent loginEvent) {
        if (loginEvent.bind) {
            finish();
        }
        if (loginEvent.skip) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so a previously chosen school stays in effect.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_SCHOOL:
                    String id = data.getStringExtra("id");
                    SchoolId = id;
                    String name = data.getStringExtra("name");
                    tvSchoolName.setText(name);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
