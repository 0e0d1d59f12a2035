/*
 * Runs a registration screen that checks a phone number and password, asks the server whether the
 * number is already registered, and on confirmation requests an SMS code before moving to the
 * phone verification screen. It also lets the user set a head image from the gallery or the
 * camera. Every network reply and every decoded image comes back as a message to the single
 * Handler built in initView, keyed by the int codes below. That Handler is the only place the wait
 * dialog is closed and the only place UI results are applied.
 */
package com.caltetro.healthsport.anymodules.login.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.login.PhoneVerificationActivity;
import com.caltetro.healthsport.anymodules.newlogin.loginsrv.LoginServer;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.util.ChoosePhotoUtil;
import com.caltetro.healthsport.common.util.ImageUtil;
import com.caltetro.healthsport.common.util.PreferencesUtil;
import com.caltetro.healthsport.common.util.SystemUtils;
import com.caltetro.healthsport.widget.CustomDialog;
import com.caltetro.healthsport.widget.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RegistActivity extends BaseActivity implements OnClickListener {

    private static Typeface typefacebold= Typeface.create("微软雅黑",Typeface.BOLD);
    private Button dialogBtn1, dialogBtn2;
    private TextView dialogTitle;
    private CustomDialog chooseDialog = null;
    /**
     * Message codes for Handler. NO_MEMBER is sent for any failed HTTP request, whether it was the
     * phone check or the SMS request.
     */
    private static final int NO_MEMBER = 0;
    private static final int REGIST_SUCESS = 1;
    private static final int VERIFICATION = 2;
    private static final int SEND_VERIFICATION_OK = 3;
    private static final int COMPRESS_IMG_SUCCESS = 4;

    String path;
    /**
     * tag keeps the "isRegister" flag and tag1 keeps the "success" flag from the last reply. If
     * parsing throws, the earlier value is kept, which is false before any reply.
     */
    boolean tag;
    boolean tag1;
    private String requestData;
    private LinearLayout mCancel;
    private LinearLayout mConfirm;
    private Thread Thread;
    private String phone;
    private String password;
    private LinearLayout nextBtn;
    private RelativeLayout rlBack;
    private EditText registPhone;
    private EditText registPassword;
    private RoundImageView headIV;
    /**
     * Path of the last chosen or captured image, set on the worker thread just after its bitmap is
     * posted.
     */
    private String imgPath1;
    private TextView titileTV;

    private Handler Handler;
    private AlertDialog add_addressdlg;
    View add_addressdlgView;
    private ProgressDialog waitDialog;

    /**
     * ImageView that receives the decoded bitmap; showDialog sets it before the chooser opens.
     */
    private ImageView currentChooseImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from opening on its own when the screen starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_regist);

        initView();
    }

    // 初始化页面
    public void initView() {
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        nextBtn = (LinearLayout) findViewById(R.id.regist_nextBtn);
        registPhone = (EditText) findViewById(R.id.regist_phonenumber);
        registPassword = (EditText) findViewById(R.id.regist_password);
        headIV = (RoundImageView) findViewById(R.id.regist_takephoto);
        waitDialog = new ProgressDialog(this);
        // Reads the fields while they are still empty; verification and alertDialog read them
        // again when they are used.
        phone = registPhone.getText().toString().trim();
        password = registPassword.getText().toString().trim();
        rlBack.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        headIV.setOnClickListener(this);

        // Created here on the main thread, so handleMessage runs on the UI thread even for
        // messages posted from the image worker threads.
        Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Any incoming message ends the current wait, so the progress dialog is cancelled
                // before the switch.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.cancel();
                }

                switch (msg.what) {
                    case VERIFICATION:
                        String result = (String) msg.obj;
                        try {
                            JSONObject object = new JSONObject(result);
                            tag = object.getBoolean("isRegister");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A false "isRegister" means the number is new, so the confirmation dialog
                        // is shown; otherwise the user is told the number is taken.
                        if (!tag) {
                            alertDialog(context);
                        } else if (tag) {
                            Toast.makeText(RegistActivity.this, "该手机已注册过!",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    case SEND_VERIFICATION_OK:// 获取验证码并跳转到验证码页面
                        String resultsend = (String) msg.obj;
                        String results = null;
                        try {
                            JSONObject object1 = new JSONObject(resultsend);
                            tag1 = object1.getBoolean("success");
                            results = object1.getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // On a failed SMS request the confirm button is enabled again and the
                        // dialog is closed, so the user can submit again from the form.
                        if (!tag1) {
                            Toast.makeText(RegistActivity.this, "注册码发送失败!" + results,
                                    Toast.LENGTH_LONG).show();
                            // 按钮恢复启用
                            mConfirm.setClickable(true);
                            //关闭dialog
                            add_addressdlg.dismiss();
                        } else if (tag1) {
                            Toast.makeText(RegistActivity.this, "注册码已发送到手机!",
                                    Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(RegistActivity.this,
                                    PhoneVerificationActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen, so Back from the verification screen
                            // does not return here.
                            finish();
                        }
                        break;

                    case NO_MEMBER:
                        Toast.makeText(RegistActivity.this, "网络请求失败，请重试!",
                                Toast.LENGTH_LONG).show();
                        // mConfirm is still null when the failure comes from the phone check
                        // before the dialog was ever created.
                        if (mConfirm != null) {
                            mConfirm.setClickable(true);
                        }
                        break;

                    case COMPRESS_IMG_SUCCESS:
                        currentChooseImageView.setImageBitmap((Bitmap) msg.obj);
                        break;
                }
            }
        };

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden and the photo chooser is closed on every click, so choosing
        // gallery or camera also dismisses the chooser.
        hideTheKeyboard(v);
        if (chooseDialog != null) {
            if (chooseDialog.isShowing()) {
                chooseDialog.cancel();
            }
        }
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
            //放图片
            case R.id.regist_takephoto:
                showDialog(headIV);
                break;
            case R.id.regist_nextBtn:
                verification();
                break;
            // The chooser buttons use this activity as their listener; the request codes 1 and 2
            // are the ones onActivityResult tells apart.
            case R.id.dialog_choose_btn1:
                 //选择图片从相册
                choosePhoto(1);
                break;
            case R.id.dialog_choose_btn2:
                //选择相机 照相
                takePhoto(2);
                break;
        }
    }

    // 判断信息是否填写正确
    public void verification() {

        // Checks run in order: phone not empty, phone length 11, password not empty, password
        // length. Only input that passes all of them sends the request.
        phone = registPhone.getText().toString().trim();
        password = registPassword.getText().toString().trim();
        if (phone != null && !"".equals(phone)) {
            if (checkPhone(phone)) {
                if (password != null && !"".equals(password)) {
                    // Only the length is tested, with both bounds included: 6 and 16 characters
                    // pass, 5 and 17 fail.
                    if (!"".equals(password) && password.length() >= 6
                            && password.length() <= 16) {
                        get(LoginServer.CHECK_PHONE + "?photoNumber=" + phone, VERIFICATION);
                        waitDialog.setMessage("正在注册，请等待...");
                        waitDialog.setCancelable(true);
                        waitDialog.show();

                    } else {
                        Toast.makeText(RegistActivity.this,
                                "密码不符合要求,请填入6到16位的数字或字母!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RegistActivity.this, "请输入您的密码",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(RegistActivity.this, "手机号格式不正确，请填入正确的手机号!",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(RegistActivity.this, "请输入您的手机号！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    // 征询框
    @SuppressLint("NewApi")
    private void alertDialog(Context context) {

        LayoutInflater factory = LayoutInflater.from(context);
        // Not cancelable, so only the cancel layout or a failed SMS reply closes the dialog.
        add_addressdlg = new AlertDialog.Builder(this).setCancelable(false).create();
        add_addressdlgView = factory.inflate(R.layout.alertdialog_signup, null);
        add_addressdlg.setView(add_addressdlgView);
        add_addressdlg.show();

        Window window = add_addressdlg.getWindow();
        add_addressdlg.setContentView(R.layout.alertdialog_signup);
        window.findViewById(R.id.AlertDialogContent_Layout);
        TextView phoneTV = (TextView) window.findViewById(R.id.phone_tv);
        // Reads the number again so the dialog shows exactly what will be sent.
        phone = registPhone.getText().toString().trim();
        phoneTV.setText(phone);
        TextView confirmTV = (TextView) window.findViewById(R.id.ok_btn_txt);
        TextView CancelTV = (TextView) window.findViewById(R.id.cancle_btn_txt);
        mCancel = (LinearLayout) window.findViewById(R.id.cancle_btn_layout);
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                add_addressdlg.dismiss();
            }
        });

        mConfirm = (LinearLayout) window.findViewById(R.id.ok_btn_layout);
        mConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按钮禁用
                mConfirm.setClickable(false);
                get(String.format(LoginServer.SEND_SMS_CODE, 1) + "?username=" + phone
                        + "&uuid=" + SystemUtils.getDeviceUUID(context), SEND_VERIFICATION_OK);
                // sp保存登录信息
                PreferencesUtil.putStringContent("phone", phone);
                PreferencesUtil.putStringContent("password", password);
            }
        });

    }

    // GET请求，返回结果交给Handler
    private void get(String url, final int what) {
        // On success the response body is posted with the caller's code; every failure is posted
        // as NO_MEMBER without a body.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Handler.obtainMessage(what, responseInfo.result).sendToTarget();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Handler.sendEmptyMessage(NO_MEMBER);
            }
        });
    }

    /**
     * Builds the chooser once and shows it again on later calls, so the button listeners are
     * attached only once.
     */
    private void showDialog(ImageView currentChooseImageView) {
        this.currentChooseImageView = currentChooseImageView;
        if (chooseDialog == null) {
            chooseDialog = new CustomDialog(this, R.style.MyDialog,
                    R.layout.choosedialog);
            chooseDialog.show();
            dialogBtn1 = (Button) chooseDialog
                    .findViewById(R.id.dialog_choose_btn1);
            dialogBtn2 = (Button) chooseDialog
                    .findViewById(R.id.dialog_choose_btn2);

            dialogBtn1.setOnClickListener(this);
            dialogBtn2.setOnClickListener(this);
        } else {
            chooseDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent are ignored. Code 1 is the gallery and
        // code 2 is the camera.
        if (resultCode == RESULT_OK && data != null) {
            // 1：相册选取，2：相机拍照
            if (requestCode == 1) {
                afterChoosePhoto(data);
            } else if (requestCode == 2) {
                afterTakePhoto(data);
            }
        }
    }

    private void afterTakePhoto(Intent data) {
        // Saving the photo needs mounted external storage; otherwise the user is told and nothing
        // is saved.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "sd卡无法进行读写操作,请重新拔插后重试!", Toast.LENGTH_SHORT)
                    .show();
            Log.i("TestFile",
                    "SD card is not avaiable/writeable right now.");

            return;
        } else if (data == null) {
            Toast.makeText(context, "sd卡不可用,请重新拔插后重试!", Toast.LENGTH_SHORT)
                    .show();

            return;
        }

        new DateFormat();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // The name is the current date and time with a 12-hour clock ("hh") plus ".jpg". Two
        // photos taken in the same second get the same name.
        String name = DateFormat.format("yyyyMMdd_hhmmss", calendar) + ".jpg";

        Bundle extras = data.getExtras();
        // The capture Intent has no output Uri, so the camera returns only a small bitmap in the
        // "data" extra.
        Bitmap bitmap = (Bitmap) extras.get("data");
        FileOutputStream out = null;
        File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/");
        // Creates any missing folders under external storage; the FileOutputStream below needs
        // them to exist.
        destDir.mkdirs();

        final String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/" + name;

        try {
            out = new FileOutputStream(fileName);
            // Quality 100 writes the JPEG at the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Flushing and closing happen in finally, so the stream is released even when compress
            // fails.
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //压缩一下手机拍摄的照片。
        waitDialog = new ProgressDialog(this);
        // A new dialog replaces the field, so the Handler cancels this one when the
        // COMPRESS_IMG_SUCCESS message arrives.
        waitDialog.setMessage("正在加载中，请稍后...");
        waitDialog.setCancelable(true);
        waitDialog.show();

        // Decoding runs off the main thread; the bitmap goes back through Handler, which sets it
        // on currentChooseImageView.
        Thread thread = new Thread() {
            public void run() {
                Bitmap bitmap = getBitmapFormFile(fileName);
                Message msg = new Message();
                msg.what = COMPRESS_IMG_SUCCESS;
                msg.obj = bitmap;
                Handler.sendMessage(msg);
                imgPath1 = fileName;
            }
        };
        thread.start();
    }

    private void afterChoosePhoto(Intent data) {
        if (data != null) {
            path = null;
            // Resolves the returned Uri to a file path. A null or empty path ends the flow with no
            // dialog and no decoding.
            path = ChoosePhotoUtil.getPath(context, data);
            if (path != null && !"".equals(path)) {
                waitDialog = new ProgressDialog(this);
                waitDialog.setMessage("正在加载中，请稍后...");
                waitDialog.setCancelable(true);
                waitDialog.show();

                Thread thread = new Thread() {
                    public void run() {
                        Bitmap bitmap = getBitmapFormFile(path);
                        Message msg = new Message();
                        msg.what = COMPRESS_IMG_SUCCESS;
                        msg.obj = bitmap;
                        Handler.sendMessage(msg);
                        imgPath1 = path;
                    }
                };
                thread.start();
            }
        }
    }

    private Bitmap getBitmapFormFile(String fileName) {
        // Decodes through ImageUtil with fixed arguments and caches the result under the file path
        // as its key.
        Bitmap mBitmap = ImageUtil.getBitmapFromFile(fileName, 200, 200, 1);
        HdxmApplication.addBitmapToMemoryCache(fileName, mBitmap);
        return mBitmap;
    }

    private void takePhoto(int requestCode) {
        // Starts the camera with request code 2; afterTakePhoto handles the returned thumbnail.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCode);
    }

    private void choosePhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Accepts any image MIME type from any openable source.
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    // 判断手机格式是否正确
    public static boolean checkPhone(String num) {
        // Only the length is checked, so any 11-character string is accepted, digits or not.
        if (num.length() != 11) {
            return false;
        }
        return true;
    }

    private void hideTheKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(INPUT_METHOD_SERVICE);
        // The input method service may be unavailable, so the null check skips hiding the keyboard
        // in that case.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


}
