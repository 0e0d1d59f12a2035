/*
 * Logs a user in by phone number and password or through WeChat, and then connects the user to
 * RongIM chat. Both paths end in saveUser. It sets the shared HdxmApplication.userModel, writes
 * the user to the local database and to preferences, posts a LoginEvent and starts the chat-token
 * request. The activity closes when the RongIM connection succeeds or the token request fails, or
 * when an EventBus LoginEvent reports bind or skip. Third-party login takes two UMAuthListener
 * steps: authorization first, then a platform-profile request whose unionid goes to LoginServer.
 */
package com.caltetro.healthsport.anymodules.newlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.newlogin.event.LoginEvent;
import com.caltetro.healthsport.anymodules.newlogin.loginsrv.LoginServer;
import com.caltetro.healthsport.anymodules.newlogin.model.LoginModelV2;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.PreferencesUtil;
import com.caltetro.healthsport.rong.RongUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Map;

/**
 * 新登录界面
 */
@ContentView(R.layout.activity_new_login)
public class NewLoginActivity extends BaseActivity {

    @ViewInject(R.id.etAccount)
    private EditText etAccount;

    @ViewInject(R.id.etPwd)
    private EditText etPwd;
    /**
     * Assigned only when a third-party login starts; the same instance then receives the platform
     * result in onActivityResult.
     */
    private UMShareAPI umShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive LoginEvents posted anywhere; onDestroy undoes it.
        EventBus.getDefault().register(this);

    }

    /**
     * 登录按钮点击事件
     */
    @OnClick(R.id.loginBt)
    public void loginBtClick(View view) {
        String account = etAccount.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // The account must be exactly 11 characters after trimming, so a 10-character input such
        // as "1380013800" gets the alert. An empty string also fails the length test.
        if (account.equals("") || account.length() != 11) {
            showAlert("温馨提示", "手机号格式有误,请检查！", "确定");
        } else if (pwd.equals("") || pwd.length() < 6) {
            showAlert("温馨提示", "密码格式有误,请校验！", "确定");
        } else {
            // The dialog stays open through the chat connection; the failure callback here cancels
            // it, and so does a successful RongIM connect.
            showProcessDialog("正在登录");
            LoginServer.login(this, account, pwd, new HttpResult<UserModel>() {
                @Override
                public void onSuccess(UserModel userModel) {
                    saveUser(userModel);
                }

                @Override
                public void onFailure(String error) {
                    waitDialog.cancel();
                    showAlert("温馨提示", error, "知道了");
                }
            });
        }
    }

    /**
     * @param loginEvent
     */
    public void onEvent(LoginEvent loginEvent) {
        // Either flag closes this screen; the login flag posted by saveUser is not checked here.
        if (loginEvent.bind) {
            finish();
        }
        if (loginEvent.skip) {
            finish();
        }
    }

    /**
     * 注册
     */
    @OnClick(R.id.registBt)
    public void registBtClick(View v) {
        intent2Activity(NewRegisterActivity.class);
    }

    @OnClick(R.id.tvForgetPwd)
    public void findPwdBtClick(View v) {
        intent2Activity(FindPwdActivity.class);
    }

    private void saveUser(UserModel userModel) {
        // The global user is assigned before the null check, so a null result clears any earlier
        // user and skips the rest.
        HdxmApplication.userModel = userModel;
        if (userModel != null) {
            showToast("登陆成功");
            // A database failure is only printed, and login still goes on to preferences and the
            // chat connection.
            DbUtils databaseSP = DbUtils.create(getApplicationContext());
            try {
                databaseSP.replace(userModel);
            } catch (DbException e) {
                e.printStackTrace();
            }
            databaseSP.close();
            // These store the raw field text, untrimmed, even on the WeChat path, where the fields
            // may not hold what was used to log in.
            PreferencesUtil.putStringContent("username", etAccount.getText().toString());
            PreferencesUtil.putStringContent("password", etPwd.getText().toString());
            PreferencesUtil.putStringContent("bindId", userModel.binduserid);
            PreferencesUtil.putStringContent("Tag", userModel.spclassTag);
            PreferencesUtil.putStringContent("token", userModel.token);
            PreferencesUtil.putStringContent("uid", userModel.uid);
            // The event reports login with bind and skip left unset, so this activity's own
            // onEvent does not close it.
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.login = true;
            EventBus.getDefault().post(loginEvent);
            gettoken();
        }
    }

    /**
     * Reads the global user set in saveUser; the "" + concatenation turns a null name or logo into
     * the text "null".
     */
    private void gettoken() {
        if (HdxmApplication.userModel != null) {
            RongUtils.getToken(HdxmApplication.userModel.user_id,
                    "" + HdxmApplication.userModel.name,
                    "" + HdxmApplication.userModel.logo, new HttpResult<String>() {
                        @Override
                        public void onSuccess(String s) {
                            connect(s);
                        }

                        @Override
                        public void onFailure(String error) {
                            // On a token failure the screen closes at once, without a chat
                            // connection.
                            finish();
                            Toast.makeText(mActivity, "聊天服务器连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Holds the chat token between connect and the callback's onSuccess, which writes it to
     * preferences.
     */
    String token;

    public void connect(String RongToken) {
        token = RongToken;
        // Connects only when the current process name equals the package name, so other processes
        // of the app skip the connection.
        if (getApplicationInfo().packageName.equals(HdxmApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, connectCallback);
        }
    }

    /**
     * Only onSuccess caches the token, cancels the dialog and finishes. On a bad token or an
     * error, only a toast is shown and the screen stays open.
     */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {

        @Override
        public void onTokenIncorrect() {
            showToast("聊天服务器连接失败");
        }

        @Override
        public void onSuccess(String userid) {
            PreferencesUtil.putStringContent("RyToken", token);
            waitDialog.cancel();
            finish();
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            showToast("聊天服务器连接失败");

        }
    };


    /**
     * QQ登录授权
     *
     * @param view
     */
    @OnClick(R.id.ivQQ)
    public void QQlogin(View view) {
        thirdLogin(SHARE_MEDIA.QQ);
    }

    /**
     * 微信登录
     *
     * @param view
     */
    @OnClick(R.id.ivWeChat)
    public void wechatlogin(View view) {
        thirdLogin(SHARE_MEDIA.WEIXIN);
    }

    /**
     * 第三方登录
     *
     * @param platform
     */
    private void thirdLogin(SHARE_MEDIA platform) {
        // A fresh lookup on each tap; the result is kept in the field so onActivityResult and the
        // auth listener can use it.
        umShareAPI = UMShareAPI.get(this);
        umShareAPI.doOauthVerify(this, platform, umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // only the keys are logged, the values carry auth tokens
            for (String key : data.keySet()) {
                Log.e("auth", key);
            }
            // After authorization succeeds, a second request fetches the user's platform profile,
            // which userInfoListener handles.
            umShareAPI.getPlatformInfo(mActivity, platform, userInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    private UMAuthListener userInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            for (String key : data.keySet()) {
                Log.e("userinfo", key);
            }
            // Only WEIXIN leads to a server login; a QQ profile is received and nothing further
            // happens.
            switch (platform) {
                case WEIXIN:
                    // The WeChat unionid is the only value sent; if the profile map lacks that
                    // key, get returns null.
                    LoginServer.wechatLogin(data.get("unionid"), new HttpResult<LoginModelV2>() {
                        @Override
                        public void onSuccess(LoginModelV2 loginModelV2) {

                            UserModel userModel = new UserModel();
                            userModel.token = loginModelV2.getToken();
                            userModel.uid = loginModelV2.getUid();
                            userModel.user_id = loginModelV2.getUser_id();
                            userModel.isBindSchool = loginModelV2.isBindSchool();
                            userModel.isMasterMass = loginModelV2.isMasterMass();
                            // School details are copied only for accounts bound to a school, and
                            // schoolName receives the bind record's school id.
                            if (userModel.isBindSchool){
                                userModel.schoolName = loginModelV2.getBindDto().getSchoolId();
                                userModel.portalUserId = loginModelV2.getPortalUserId();
                            }
                            // The built model goes through the same save-and-connect path as a
                            // password login.
                            saveUser(userModel);
                        }

                        @Override
                        public void onFailure(String error) {
                            // Unlike the password path, this failure shows a toast and leaves the
                            // dialog state unchanged.
                            showToast(error);
                        }
                    });
                    break;
                case QQ:
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the social SDK can finish the authorization it started in
        // thirdLogin.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity, and clearing the callback
        // drops this activity's reference to it.
        EventBus.getDefault().unregister(this);
        connectCallback = null;
        waitDialog.cancel();
    }
}
