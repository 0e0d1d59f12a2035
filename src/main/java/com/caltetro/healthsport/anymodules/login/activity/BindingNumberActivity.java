/*
 * Collects a student's school, number, name and front and back photos of a student card, uploads
 * both photos, then sends a binding request; on success it updates the shared user model and tries
 * an automatic login. Photos come either from the camera, which writes to fixed files on external
 * storage, or from a gallery picker. Both routes decode a downscaled bitmap on a worker thread,
 * post it to the main-thread handler, then record the file path for the image view being edited.
 * That view is tracked in currentChooseImageView and currentChoosedResId, which are set when the
 * picker dialog opens and read by every later step. upload() sends the two images as separate
 * requests and calls binding() once both returned ids are in certs; the handler then reads the
 * JSON reply.
 */
package com.caltetro.healthsport.anymodules.login.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.ChoosePhotoUtil;
import com.caltetro.healthsport.common.util.ImageUtil;
import com.caltetro.healthsport.common.util.PreferencesUtil;
import com.caltetro.healthsport.widget.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定学号
 *
 */
@Deprecated
public class BindingNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for the handler; COMPRESS_IMG_SUCCESS shares the value 1 with CHOOSE_SCHOOL,
     * but one is a Message.what and the other an activity request code, so they never meet.
     */
    private static final int BINDING_SUCESS = 2;
    private static final int BINDING_FAIL = 3;
    private static final int COMPRESS_IMG_SUCCESS = 1;
    /**
     * Request code for the school picker; camera requests use 2 and 3, and gallery requests use 12
     * and 13, chosen in onClick.
     */
    private static final int CHOOSE_SCHOOL = 1;
    private Button backBtn;

    private EditText choiceschoolET;
    private EditText numberET;
    private EditText nameET;
    private TextView skipTV;
    private LinearLayout nextBtn;
    /**
     * School id sent as schoolId and also formatted into the binding address; it starts from the
     * intent extra and is replaced by the school picker result.
     */
    private String id;
    private String name;
    /**
     * Last path resolved from the gallery; the worker thread in afterChoosePhoto reads this field
     * when it runs, not a copy.
     */
    private String path;
    private Handler handler;
    private ImageView currentChooseImageView;
    /**
     * Request parameters reused across binding attempts; binding() overwrites keys on each call
     * and its worker thread reads the map.
     */
    Map<String, String> params = new HashMap<String, String>();
    private ImageView imageBtn1;
    private ImageView imageBtn2;
    private String studentname;
    private String studentnumber;
    private Thread thread;
    private Boolean tag;
    /**
     * Stored paths of the front and back images; upload() refuses to start unless both are
     * non-null.
     */
    private String imgPath1;
    private String imgPath2;
    /**
     * Dialog shown while a picked or captured image loads; the binding progress dialog is the
     * separate field waitdialog.
     */
    private ProgressDialog waitDialog;
    private String userName;
    private String password;
    /**
     * Fixed camera output files for the front and back images; each new capture replaces the
     * earlier file.
     */
    private String path1;
    private String path2;
    private CustomDialog chooseDialog = null;
    private Button dialogBtn1;
    private Button dialogBtn2;
    private Button dialogBtnDel;
    /**
     * Stays -1 until a picker dialog is first opened, then holds the id of the ImageView being
     * edited; it selects the file, request code and path slot in later steps.
     */
    private int currentChoosedResId = -1;
    private ProgressDialog waitdialog;
    /**
     * Server ids of uploaded images, filled by upload callbacks; binding starts when it holds two.
     */
    private ArrayList<String> certs = new ArrayList<String>();
    private String cert1;
    private String cert2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_bindingnumber);
        initView();
        // Camera output paths take the absolute path of external storage; takePhoto and
        // afterTakePhoto pick one by the current image view.
        path1 = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/hdxm/image/image1.jpgx";
        path2 = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/hdxm/image/image2.jpgx";
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message dismisses the image-loading dialog first, including binding
                // replies.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                switch (msg.what) {
                    // The bitmap goes to whichever image view is current when the message is
                    // handled.
                    case COMPRESS_IMG_SUCCESS:
                        if (null != currentChooseImageView) {
                            currentChooseImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                        break;
                    // tag defaults to false; if the reply is not valid JSON, object becomes empty,
                    // so the else branch's getString("reason") throws and the generic failure
                    // toast is shown.
                    case BINDING_SUCESS:
                        waitdialog.dismiss();
                        String returnData = (String) msg.obj;
                        Log.e("askdflkasdf;", returnData.toString());
                        tag = false;
                        JSONObject object = null;
                        try {
                            object = new JSONObject(returnData);

                            Log.e("binding", object.toString());
                            tag = object.getBoolean("success");

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            object = new JSONObject();
                        }
                        if (tag) {
                            Toast.makeText(BindingNumberActivity.this, "绑定成功!", Toast.LENGTH_LONG).show();
                            //用户信息保存到缓存中
                            HdxmApplication.userModel.isBindSchool = true;
                            // Values are read from the fields at reply time, untrimmed, not the
                            // trimmed values that binding() sent.
                            HdxmApplication.userModel.sno = numberET.getText().toString();
                            HdxmApplication.userModel.name = nameET.getText().toString();
                            HdxmApplication.userModel.schoolName = choiceschoolET.getText().toString();
                            //自动登录
                            autoLogin();
                            //把返回的展示负责人信息保存到本地缓存
                            try {
                                // spclasses is stored as a one-element set; if the key is missing,
                                // only this save is skipped and the success path goes on.
                                String spclasses = object.getString("spclasses");
                                Set<String> tags = new HashSet<String>();
                                tags.add(spclasses);
                                PreferencesUtil.putSetContent("spclassTag", tags);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // RESULT_OK tells the caller that binding succeeded before the screen
                            // closes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            try {
                                // Re-enables the next button so the user can retry; the server's
                                // reason is shown both as a toast and as an alert.
                                nextBtn.setClickable(true);
                                Toast.makeText(BindingNumberActivity.this, object.getString("reason"), Toast.LENGTH_LONG).show();
                                // reason字段
                                showAlert("温馨提示", object.getString("reason"), "确定");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                nextBtn.setClickable(true);
                                Toast.makeText(BindingNumberActivity.this, "绑定失败，请重新登陆或者联系客服", Toast.LENGTH_LONG).show();
                            }

                        }
                        break;
                    // Sent when the post returned null or threw IOException.
                    case BINDING_FAIL:
                        waitdialog.dismiss();
                        nextBtn.setClickable(true);
                        Toast.makeText(BindingNumberActivity.this,
                                "绑定失败，网络异常", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
    }

    /**
     * Binds the views and wires clicks to this activity; school id and name come from the "id" and
     * "name" intent extras, and tapping the school field opens the school picker.
     */
    public void initView() {
        backBtn = (Button) findViewById(R.id.binding_back);
        choiceschoolET = (EditText) findViewById(R.id.school_name_LL);
        numberET = (EditText) findViewById(R.id.student_number_ET);
        nameET = (EditText) findViewById(R.id.student_name_ET);
        skipTV = (TextView) findViewById(R.id.skipTV);
        nextBtn = (LinearLayout) findViewById(R.id.binding_nextBtn);
        backBtn.setOnClickListener(this);
        choiceschoolET.setOnClickListener(this);
        skipTV.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        choiceschoolET.setText(name);
        imageBtn1 = (ImageView) findViewById(R.id.positive_ig);
        imageBtn2 = (ImageView) findViewById(R.id.opposite_ig);

        imageBtn1.setOnClickListener(this);
        imageBtn2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click first closes the picker dialog, so a tap on a dialog button also closes it
        // before acting.
        if (null != chooseDialog && chooseDialog.isShowing()) {
            chooseDialog.cancel();
        }
        int index = view.getId();
        switch (index) {
            // Back and skip both go to MainActivity and finish this screen.
            case R.id.binding_back:
                Intent skip = new Intent(BindingNumberActivity.this,
                        MainActivity.class);
                startActivity(skip);
                finish();
                break;
            case R.id.skipTV:
                startActivity(new Intent(BindingNumberActivity.this,
                        MainActivity.class));
                finish();
                break;
            case R.id.school_name_LL:
                Intent choiceschool = new Intent(BindingNumberActivity.this,
                        BindChoiceSchoolActivity.class);
                startActivityForResult(choiceschool, CHOOSE_SCHOOL);
                break;
            case R.id.positive_ig:
                // Passing the tapped view makes it the current target for the dialog's camera and
                // gallery buttons.
                chooseDialog(false, imageBtn1);
                break;
            case R.id.opposite_ig:
                chooseDialog(false, imageBtn2);
                break;
            case R.id.binding_nextBtn:
                // Next stays disabled while uploading and binding; every failure path sets it
                // clickable again.
                nextBtn.setClickable(false);
                upload();
                break;
            case R.id.dialog_choose_btn1:
                // Maps the current image view to a gallery request code: front gives 12, back
                // gives 13, e.g. tapping the back image then the first dialog button sends 13.
                int requestCode2 = -1;
                switch (currentChoosedResId) {
                    case R.id.positive_ig:
                        requestCode2 = 12;
                        break;
                    case R.id.opposite_ig:
                        requestCode2 = 13;
                        break;
                }
                choosePhoto(requestCode2);
                break;
            case R.id.dialog_choose_btn2:
                // Camera request codes: front gives 2, back gives 3.
                int requestCode = -1;
                switch (currentChoosedResId) {
                    case R.id.positive_ig:
                        requestCode = 2;
                        break;
                    case R.id.opposite_ig:
                        requestCode = 3;
                        break;
                }
                takePhoto(requestCode);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the image and paths unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CHOOSE_SCHOOL:
                    // The school picker returns the chosen school's id and name as extras.
                    id = data.getStringExtra("id");
                    choiceschoolET.setText(data.getStringExtra("name"));
                    break;
                // 拍照返回
                case 2:
                case 3:
                case 4:
                case 5:
                    // Camera results ignore the returned intent because the photo was already
                    // written to path1 or path2.
                    afterTakePhoto(data);
                    break;
                // 相册返回
                case 12:
                case 13:
                case 14:
                case 15:
                    // Gallery results carry the picked content in the intent, which
                    // afterChoosePhoto resolves to a file path.
                    afterChoosePhoto(data);
                    break;
            }
        }
    }

    /**
     * Needs mounted external storage; otherwise it only logs, and the image and path stay
     * unchanged.
     */
    private void afterTakePhoto(Intent data) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.i("TestFile",
                    "SD card is not avaiable/writeable right now.");
        } else {
            waitDialog = new ProgressDialog(BindingNumberActivity.this);
            waitDialog.setMessage("正在加载中，请稍后...");
            waitDialog.setCancelable(true);
            waitDialog.show();
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Chooses the file the camera wrote: path1 for the front view, path2 for the
                    // back.
                    String path = null;
                    switch (currentChoosedResId) {
                        case R.id.positive_ig:
                            path = path1;
                            break;
                        case R.id.opposite_ig:
                            path = path2;
                            break;
                    }
                    Bitmap bitmap = getBitmapFormFile(path);
                    Message msg = new Message();
                    msg.what = COMPRESS_IMG_SUCCESS;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                    // The path is recorded only after the bitmap message is sent, on the worker
                    // thread.
                    savePath(path);
                }
            };
            thread.start();
        }
    }

    private void afterChoosePhoto(Intent data) {
        if (null != data) {
            // Resolves the picked content to a file path; a null or empty result does nothing.
            path = null;
            path = ChoosePhotoUtil.getPath(context, data);
            if (null != path && !"".equals(path)) {
                waitDialog = new ProgressDialog(BindingNumberActivity.this);
                waitDialog.setMessage("正在加载中，请稍后...");
                waitDialog.setCancelable(true);
                waitDialog.show();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // Reads the path field when the thread runs, so a later pick could change
                        // what it loads.
                        Bitmap bitmap = getBitmapFormFile(path);
                        Message msg = new Message();
                        msg.what = COMPRESS_IMG_SUCCESS;
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                        savePath(path);
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Stores the path in the slot of the current image view; any other id leaves both slots
     * unchanged.
     */
    private void savePath(String path) {
        switch (currentChoosedResId) {
            case R.id.positive_ig:
                imgPath1 = path;
                break;
            case R.id.opposite_ig:
                imgPath2 = path;
                break;
        }
    }

    /**
     * Returns the stored path for the current image view, or null when no view has been chosen
     * yet.
     */
    private String getPath() {
        switch (currentChoosedResId) {
            case R.id.positive_ig:
                return imgPath1;
            case R.id.opposite_ig:
                return imgPath2;
        }
        return null;
    }

    /**
     * Restores the placeholder image and clears the current slot, so upload() refuses until that
     * side is picked again.
     */
    private void deletePath() {
        if (null != currentChooseImageView)
            currentChooseImageView
                    .setImageResource(R.drawable.infor_uploadpic_xml);
        switch (currentChoosedResId) {
            case R.id.positive_ig:
                imgPath1 = null;
                break;
            case R.id.opposite_ig:
                imgPath2 = null;
                break;
        }
    }

    /***
     * 拍照获取临时文件
     *
     * @param requestCode
     */
    private void takePhoto(int requestCode) {
        // Camera intent with EXTRA_OUTPUT, so the full image is written to the fixed file and the
        // result intent carries no image.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String path = null;
        switch (currentChoosedResId) {
            case R.id.positive_ig:
                path = path1;
                break;
            case R.id.opposite_ig:
                path = path2;
                break;
        }
        Uri imageUri = Uri.fromFile(new File(path));
        // 指定照片保存路径（SD卡），每次拍照后这个图片都会被替换
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCode);
    }

    /***
     * 获取相册照片
     *
     * @param requestCode
     */
    private void choosePhoto(int requestCode) {
        // Opens a picker for openable images; the chosen content comes back to onActivityResult
        // under the given request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, requestCode);
    }

    /***
     * 上传图片显示的dialog
     *
     * @param isChooseVideo
     * @param currentChooseImageView
     */
    private void chooseDialog(boolean isChooseVideo, ImageView currentChooseImageView) {
        // Records the target view and its id before showing; later dialog button clicks depend on
        // both.
        this.currentChooseImageView = currentChooseImageView;
        currentChoosedResId = currentChooseImageView.getId();
        // The dialog is built once, on first use, with its buttons wired to this activity's
        // onClick; later calls just show it again.
        if (null == chooseDialog) {
            chooseDialog = new CustomDialog(this, R.style.MyDialog,
                    R.layout.choosedialog);
            chooseDialog.show();
            dialogBtn1 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
            dialogBtn2 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);
            dialogBtn1.setOnClickListener(this);
            dialogBtn2.setOnClickListener(this);
        } else {
            chooseDialog.show();
        }
    }

    /**
     * 从文件中获取压缩的位图
     *
     * @param filePath
     * @return
     */
    private Bitmap getBitmapFormFile(String filePath) {
        // Decodes the file through ImageUtil with these size arguments and caches the bitmap in
        // the application memory cache, keyed by file path.
        Bitmap mBitmap = ImageUtil.getBitmapFromFile(filePath, 200, 200, 1);
        HdxmApplication.addBitmapToMemoryCache(filePath, mBitmap);
        return mBitmap;
    }


    /**
     * 上传学生证正反面，全部上传成功后发起绑定
     */
    private void upload() {
        // Both the front and back paths must be set; otherwise a toast is shown and the next
        // button is enabled again.
        List<String> imgs = new ArrayList<String>();
        if (imgPath1 != null && imgPath2 != null) {
            imgs.add(imgPath1);
            imgs.add(imgPath2);

        } else {
            Toast.makeText(mActivity, "绑定学号需先上传学生证正反面", Toast.LENGTH_SHORT).show();
            nextBtn.setClickable(true);
            return;
        }

        // Clearing certs keeps ids from an earlier attempt from counting toward the two needed.
        certs.clear();
        waitdialog = new ProgressDialog(this);
        waitdialog.setMessage("绑定中...");
        waitdialog.show();
        // Each image is uploaded in its own call; temp fixes which slot it fills: index 0 fills
        // cert1 (front), index 1 fills cert2 (back). Callbacks may come back in any order, e.g.
        // back first gives certs size 1, then front gives size 2 and binding() runs.
        for (int i = 0; i < imgs.size(); i++) {
            ArrayList<String> images = new ArrayList<String>();
            images.add(imgs.get(i));

            final int temp = i;
            CommonInterface.uploadImages(images, new HttpResult<ArrayList<String>>() {
                @Override
                public void onSuccess(ArrayList<String> strings) {
                    if (temp == 0) {
                        cert1 = strings.get(0);
                        certs.add(cert1);
                    } else {
                        cert2 = strings.get(0);
                        certs.add(cert2);
                    }
                    if (certs.size() == 2) {
                        binding();
                    }
                }

                @Override
                public void onFailure(String error) {
                    showToast(error);
                    waitdialog.dismiss();
                    nextBtn.setClickable(true);
                }
            });

        }

    }

    /***
     * 绑定学号请求
     */
    public void binding() {
        // Reads the trimmed name and number when both uploads have finished, not when next was
        // tapped.
        studentname = nameET.getText().toString().trim();
        studentnumber = numberET.getText().toString().trim();
        // uid and token are added only when a logged-in user model exists.
        if ((HdxmApplication.userModel != null)) {
            String uid = HdxmApplication.userModel.uid;
            String token = HdxmApplication.userModel.token;
            params.put("uid", uid);
            params.put("token", token);
        }
        params.put("schoolId", id);
        params.put("sno", studentnumber);
        params.put("name", studentname);
        // certFace and certBack are added only when the matching upload id is set.
        if(cert1 == null) {
            cert1 = "";
        } else {
            params.put("certFace", cert1);
        }
        if(cert2 == null) {
            cert2 = "";
        } else {
            params.put("certBack", cert2);
        }

        // The message is created with the thread object; each run sends exactly one message,
        // success or failure.
        thread = new Thread() {
            Message msg = new Message();

            @Override
            public void run() {
                try {
                    // Posts the parameters to the binding endpoint with the school id in its path;
                    // a null reply is treated as failure.
                    String returnData = HttpUtil.postParams(
                            String.format("https://appsrv.sportsbind.example/auth/bind/%s/user", id), params);
                    if (null != returnData) {

                        msg.what = BINDING_SUCESS;
                        msg.obj = returnData;
                        handler.sendMessage(msg);
                    } else {

                        msg.what = BINDING_FAIL;
                        handler.sendMessage(msg);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = BINDING_FAIL;
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();
    }

    /***
     * 自动登陆的请求
     */
    public void autoLogin() {
        // Reads saved credentials and contacts the server only when both are non-empty and the
        // password has 6 to 12 characters inclusive; e.g. a 5-character password sends 1102 at
        // once.
        userName = PreferencesUtil.getStringByKey(this, "username");
        password = PreferencesUtil.getStringByKey(this, "password");
        if (userName != null && !"".equals(userName)) {
            if (password != null && !"".equals(password)) {

                if (!"".equals(password) && password.length() >= 6 && password.length() <= 12) {
                    Thread thread = new Thread() {
                        Message msg = new Message();

                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<String, String>();
                            JSONObject data = new JSONObject();

                            params.put("username", userName);
                            params.put("password", password);

                            try {
                                String returnData = HttpUtil.postParams(
                                        "https://appsrv.sportsbind.example/login", params);
                                if (null != returnData) {
                                    // A parsed model replaces the shared user model; if parsing
                                    // returns null, no message is sent.
                                    UserModel newModel = UserModel.getLoginMemberModelBYParseJson(returnData);
                                    if (null != newModel) {
                                        HdxmApplication.userModel = newModel;
                                        // 自动登录成功
                                        handler.sendEmptyMessage(1101);
                                    }
                                } else {
                                    // 自动登录失败
                                    handler.sendEmptyMessage(1102);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(1102);
                            }
                        }

                    };
                    thread.start();
                } else {
                    // handleMessage has no case for 1101 or 1102, so these messages only dismiss
                    // the image-loading dialog if it is showing.
                    handler.sendEmptyMessage(1102);
                }
            } else {
                handler.sendEmptyMessage(1102);
            }
        } else {
            handler.sendEmptyMessage(1102);

        }
    }

}
