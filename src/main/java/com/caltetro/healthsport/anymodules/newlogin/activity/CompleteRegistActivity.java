/*
 * Last registration step: the user picks a profile photo by camera or gallery and sets a password
 * for the phone number passed in the "phone" intent extra. onActivityResult turns the chosen image
 * into the string held in file. regist requires that string and a 6 to 16 character password, then
 * calls register and logs in straight away with the same credentials. Success saves the user
 * globally, writes token, uid, username and password to preferences, opens the success screen and
 * posts a register LoginEvent. That event, like bind or skip events, finishes this screen through
 * onEvent. The camera file path survives activity recreation through the saved instance state.
 */
package com.caltetro.healthsport.anymodules.newlogin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.newlogin.event.LoginEvent;
import com.caltetro.healthsport.anymodules.newlogin.loginsrv.LoginServer;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.ChoosePhotoUtil;
import com.caltetro.healthsport.common.util.ImageUtil;
import com.caltetro.healthsport.common.util.PreferencesUtil;
import com.caltetro.healthsport.others.thirdview.cricle.CircularImage;
import com.caltetro.healthsport.widget.CustomDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 完成注册页面
 */
@ContentView(R.layout.activity_complete_regist)
public class CompleteRegistActivity extends BaseActivity {
    @ViewInject(R.id.imgHead)
    private CircularImage imgHead;
    /**
     * Request codes that tell the three result types apart in onActivityResult.
     */
    private final static int CAMERA_CROP_DATA = 3022;
    private final static int PHOTO_PICKED_WITH_DATA = 1101;
    private final static int CAMERA_WITH_DATA = 1102;
    /**
     * Target file for the camera app. It is set when the camera button is tapped and restored in
     * onCreate, because the camera branch of onActivityResult reads it.
     */
    private File mCurrentPhotoFile;
    /**
     * Image string from ImageUtil at size 200 by 200; it stays null until a photo is chosen, and
     * regist blocks while it is null.
     */
    private String file;
    @ViewInject(R.id.etPwd)
    private EditText etPwd;
    private String phone;
    /**
     * Built on first use by showDialog and reused after that. It is not restored after recreation,
     * so it can be null when a result arrives.
     */
    private CustomDialog chooseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Restores the camera target if the activity was recreated while the camera app ran;
        // without this, the camera result branch would have no path.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("photoPath"));
        }
        inittitle("完成注册");
        initdata();
    }

    private void initdata() {
        phone = getIntent().getStringExtra("phone");
    }

    /**
     * Any of the three flags finishes this screen; register is posted by this screen itself once
     * registration ends.
     */
    public void onEvent(LoginEvent loginEvent) {
        if (loginEvent.register) {
            finish();
        }
        if (loginEvent.bind)
            finish();

        if (loginEvent.skip)
            finish();
    }

    @OnClick(R.id.btnRegist)
    public void regist(View view) {
        // Validation order: the photo first, then the trimmed password length (for example, 5 or
        // 17 characters are rejected).
        if (file == null) {
            showAlert("温馨提示", "请上传一张靓照吧~", "好的");
        } else {
            // Kept final so the nested login callback can reuse it.
            final String pwd = etPwd.getText().toString().trim();
            if (etPwd.getText().toString().trim().length() > 16 || etPwd.getText().toString().trim().length() < 6) {
                showAlert("温馨提示","您设置的密码长度不符合要求，请输入6-16位的密码哦！", "好的");
            } else {
                // Sends the phone, the trimmed password, the image string and the literal format
                // "jpg".
                LoginServer.register(phone, etPwd.getText().toString().trim(), file, "jpg", new HttpResult<String>() {
                    @Override
                    public void onSuccess(String aString) {
                        // Registration has already succeeded here, so both login outcomes below
                        // post register and close this screen.
                        showToast(aString);
                        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
                        progressDialog.setMessage("正在加载");
                        progressDialog.show();
                        LoginServer.login(mActivity, phone, pwd, new HttpResult<UserModel>() {
                            @Override
                            public void onSuccess(final UserModel userModel) {
                                progressDialog.dismiss();
                                HdxmApplication.userModel = userModel;
                                // These keys, including the plain username and password, are what
                                // BindActivity.autoLogin reads later.
                                PreferencesUtil.putStringContent("token", userModel.token);
                                PreferencesUtil.putStringContent("uid", userModel.uid);
                                PreferencesUtil.putStringContent("username", phone);
                                PreferencesUtil.putStringContent("password", pwd);
                                LoginEvent loginEvent = new LoginEvent();
                                loginEvent.register = true;
                                // The success screen is started before the event is posted,
                                // because the event finishes this activity.
                                intent2Activity(RegistSuccessActivity.class);
                                EventBus.getDefault().post(loginEvent);
                            }

                            @Override
                            public void onFailure(String string) {
                                progressDialog.dismiss();
                                // Login failure still ends registration; the user is asked to log
                                // in manually.
                                showToast("注册成功请重新登陆");
                                LoginEvent loginEvent = new LoginEvent();
                                loginEvent.register = true;
                                EventBus.getDefault().post(loginEvent);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String string) {
                        // A registration failure only shows the message and leaves the form open
                        // for another try.
                        showToast(string);
                    }
                });
            }
        }
    }

    @OnClick(R.id.btnchocsehead)
    public void chooseHeader(View view) {
        showDialog();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA:
                    String pickedPhotoPath = ChoosePhotoUtil.getPath(context, data);
                    // A null path skips straight to closing the dialog. An empty path shows a
                    // toast and breaks early, which leaves the dialog open.
                    if (null != pickedPhotoPath) {
                        if (pickedPhotoPath.isEmpty()) {
                            Toast.makeText(mActivity, "未在存储卡中找到该照片",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            BitmapHelper.getBitmapUtils(this).display(imgHead, pickedPhotoPath);
                            file = ImageUtil.getBase64StrFromImageFileBySize(pickedPhotoPath, 200, 200);

                        }
                    }
                    chooseDialog.dismiss();
                    break;

                case CAMERA_WITH_DATA:
                    // Relies on mCurrentPhotoFile, which is set by the camera button or restored
                    // from the saved state; the camera wrote the image there, so the data intent
                    // is not read.
                    String tempPath = mCurrentPhotoFile.getPath();
                    // 将其保存下来
                    BitmapHelper.getBitmapUtils(this).display(imgHead, tempPath);
                    file = ImageUtil.getBase64StrFromImageFileBySize(tempPath, 200, 200);
                    // The dialog may be null if the activity was recreated while the camera was
                    // open.
                    if (chooseDialog != null) {
                        chooseDialog.dismiss();
                    }
                    break;

                case CAMERA_CROP_DATA:
                    // 将其保存下来
                    String PATH = data.getStringExtra("PATH");
                    BitmapHelper.getBitmapUtils(this).display(imgHead, PATH);
                    file = ImageUtil.getBase64StrFromImageFileBySize(PATH, 200, 200);
                    break;
                default:
                    break;
            }

        }
    }


    private void showDialog() {
        // The first call builds the dialog and wires its two buttons after showing it; later calls
        // just show the same dialog again.
        if (chooseDialog == null) {
            chooseDialog = new CustomDialog(this, R.style.MyDialog, R.layout.dialog_choose);
            chooseDialog.setCanceledOnTouchOutside(true);
            chooseDialog.show();
            Button dialogBtn1 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
            Button dialogBtn2 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);
            dialogBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each capture gets a new file under external storage in hdxm/image/, named by
                    // the current time in milliseconds plus ".jpg".
                    String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/";
                    mFileName = mFileName + System.currentTimeMillis()
                            + ".jpg";
                    mCurrentPhotoFile = new File(mFileName);
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE, null);
                    // EXTRA_OUTPUT makes the camera write the full image to that file, which is
                    // why the result branch reads the file path.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(mCurrentPhotoFile));
                    startActivityForResult(intent, CAMERA_WITH_DATA);
                }
            });
            dialogBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for any openable image; the returned data is turned into a file path by
                    // ChoosePhotoUtil.getPath.
                    Intent intent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent,
                            PHOTO_PICKED_WITH_DATA);
                }
            });
        } else {
            chooseDialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target path so onCreate can restore it after recreation.
        if (mCurrentPhotoFile != null) {
            outState.putString("photoPath", mCurrentPhotoFile.getPath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
