/*
 * Lets a signed-in user apply to create an organization. The form collects a name, a logo, a level
 * from two radio buttons, a category from a list loaded from the server, an optional entry fee,
 * and photos of the front and back of a certificate. All three image slots share one picker
 * dialog. The tapped slot is remembered in currentChooseImageView and currentChoosedResId so
 * onActivityResult knows which path field to fill, and both survive activity recreation through
 * the saved state. Submitting runs three chained POSTs: the logo is uploaded, then both
 * certificate photos, then the application with the returned image names. One progress dialog,
 * opened before the first request, spans the whole chain.
 */
package com.caltetro.healthsport.anymodules.organization.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.CommonSelectModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.ChoosePhotoUtil;
import com.caltetro.healthsport.common.util.ImageUtil;
import com.caltetro.healthsport.widget.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the logo row and both certificate images through onClick. The apply button
 * gets its own listener, and so does the category row once its list has loaded.
 */
public class ApplyOrgActivity extends BaseActivity implements View.OnClickListener {
    private EditText etOrgname, etEnterMoney;
    private LinearLayout llChooseLogo, llChooseClassify;
    private RadioGroup rgOrgLevel;
    private RadioButton rbSchool, rbCampus;
    private ImageView imgLogo, imgfont, imgback;
    private Button btApply;
    /**
     * level is 0 for the school button and 1 for the campus button, and stays 0 until the radio
     * group reports a change. classifyId stays 0 until a category is picked, and check treats 0 as
     * no category chosen.
     */
    private int level = 0, classifyId;
    private String name = null;
    /**
     * pathlogo, pahtfont and pathback hold local paths of the chosen pictures. logo receives the
     * server's image name for the uploaded logo, and enterFee holds the fee text sent with the
     * application.
     */
    private String logo, pathlogo, pahtfont, pathback, enterFee;
    /**
     * Server image names for the certificate front and back, set by uploadfontback just before
     * apply runs.
     */
    private String certfont, certback;
    private static final int PHOTO_PICKED_WITH_DATA = 3021;// 从图库取照片
    private static final int CAMERA_WITH_DATA = 3023;// 从相机中获得照片
    /*
     * 用户当前拍照图片存取路径
	 */
    private File mCurrentPhotoFile;
    /**
     * Created on the first call to choosephoto and reused afterwards; its two buttons start the
     * gallery or the camera.
     */
    private CustomDialog chooseDialog;
    /**
     * Category drop-down, built on first use by showOrgList.
     */
    private PopupWindow pop;
    private Button dialogBtn1, dialogBtn2;
    // 当前选择的图片对应的控件id
    private int currentChoosedResId;
    /**
     * Shows the chosen picture; after recreation it is looked up again from currentChoosedResId.
     */
    private ImageView currentChooseImageView;
    /**
     * Shared by the three upload steps; created in uploadlogo and dismissed by the later handlers.
     */
    private ProgressDialog waitDialog;
    // 社团分类
    private View popView;
    private TextView tvClassify;
    private ListView dropList;
    /**
     * Category display names for the drop-down rows, alongside schoolorgModels, which supplies the
     * id and name of a picked row.
     */
    private ArrayList<String> schoolOrgs = new ArrayList<>();
    private ArrayList<CommonSelectModel> schoolorgModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_org);
        initview();
        // After recreation, for example while the gallery or camera was open, this restores the
        // pending camera file and the target slot so the returning result still lands in the right
        // place.
        if (savedInstanceState != null) {
            String photo = savedInstanceState.getString("currentPhotoFile");
            if (photo != null)
                mCurrentPhotoFile = new File(photo);
            // 0 means no slot was chosen yet; the lookup works because initview has already set
            // the layout.
            currentChoosedResId = savedInstanceState.getInt("currentChoosedResId");
            if (currentChoosedResId != 0)
                currentChooseImageView = (ImageView) findViewById(currentChoosedResId);
        }
        initdata();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null)
            outState.putString("currentPhotoFile", mCurrentPhotoFile.getPath());
        // Saved even when it is 0, so a restore can tell that no slot was selected.
        outState.putInt("currentChoosedResId", currentChoosedResId);
    }

    private void initdata() {
        getdata();
    }

    private void initview() {
        inittitle(getString(R.string.text_apply_org));
        etOrgname = (EditText) findViewById(R.id.etOrgName);
        llChooseLogo = (LinearLayout) findViewById(R.id.llChooseLogo);
        llChooseLogo.setOnClickListener(this);
        imgLogo = (ImageView) findViewById(R.id.imgOrgLogo);
        rgOrgLevel = (RadioGroup) findViewById(R.id.rgOrgLevel);
        rgOrgLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbSchool:
                        level = 0;
                        break;
                    case R.id.rbCampus:
                        level = 1;
                        break;
                }
            }
        });
        rbSchool = (RadioButton) findViewById(R.id.rbSchool);
        rbCampus = (RadioButton) findViewById(R.id.rbCampus);
        // Until getdata succeeds, this row uses the activity's onClick, which has no case for it,
        // so taps do nothing before the category list arrives.
        llChooseClassify = (LinearLayout) findViewById(R.id.llClassify);
        llChooseClassify.setOnClickListener(this);
        tvClassify = (TextView) findViewById(R.id.tvClassify);
        etEnterMoney = (EditText) findViewById(R.id.etEnterMoney);
        imgfont = (ImageView) findViewById(R.id.imgfont);
        imgfont.setOnClickListener(this);
        imgback = (ImageView) findViewById(R.id.imgBack);
        imgback.setOnClickListener(this);
        btApply = (Button) findViewById(R.id.btApply);
        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    /**
     * Checks run in order: name, logo, category, then certificates; the first failure shows a
     * toast and stops. Example: name "Chess", a logo chosen, classifyId 5, a blank fee and both
     * certificate photos set give enterFee "0" and start uploadlogo.
     */
    private void check() {
        name = etOrgname.getText().toString().trim();
        if (name.isEmpty()) {
            showToast("社团名称不能为空");
        } else if (pathlogo == null) {
            showToast("请选择社团头像");
        } else if (classifyId == 0) {
            showToast("请选择社团分类");
        } else {
            String en = etEnterMoney.getText().toString().trim();
            if (en.equals(""))
                enterFee = "0";
            else
                enterFee = en;
            if (pahtfont != null && pathback != null) {
                uploadlogo();
            } else {
                showToast("请上传证书正反面");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llChooseLogo:
                choosephoto(imgLogo);
                break;
            case R.id.imgfont:
                choosephoto(imgfont);
                break;
            case R.id.imgBack:
                choosephoto(imgback);
                break;
        }
    }

    /**
     * Records which slot the picture is for before the dialog opens, because the result arrives
     * later in onActivityResult. The dialog and its button listeners are built once; later calls
     * only show it again.
     */
    private void choosephoto(ImageView imgLogo) {
        currentChooseImageView = imgLogo;
        currentChoosedResId = imgLogo.getId();
        if (chooseDialog == null) {
            chooseDialog = new CustomDialog(this, R.style.MyDialog, R.layout.choosedialog);
            chooseDialog.show();
            dialogBtn1 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
            dialogBtn2 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);
            dialogBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUtil.choosePhoto(ApplyOrgActivity.this, PHOTO_PICKED_WITH_DATA);
                }
            });
            dialogBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera writes to a timestamped file under hdxm/image on external
                    // storage. The path is kept in mCurrentPhotoFile because the result handler
                    // reads it from this field rather than from the returned intent.
                    String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/" + System.currentTimeMillis() + ".jpg";
                    mCurrentPhotoFile = new File(mFileName);
                    ImageUtil.takePhoto(ApplyOrgActivity.this, CAMERA_WITH_DATA, Uri.fromFile(mCurrentPhotoFile));
                }
            });
        }
        chooseDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        // A cancelled pick leaves every path unchanged and the dialog open.
        if (resultCode == RESULT_OK) {
            String path = null;
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA: {
                    // For a gallery pick the file path is resolved from the returned intent; an
                    // empty path shows a toast and assigns nothing.
                    path = ChoosePhotoUtil.getPath(context, imageReturnIntent);
                    if (path.isEmpty()) {
                        showToast("未在存储卡中找到该照片");
                        return;
                    }
                    break;
                }
                case CAMERA_WITH_DATA: {
                    // Relies on mCurrentPhotoFile, which onSaveInstanceState keeps across
                    // recreation.
                    path = mCurrentPhotoFile.getPath();
                    break;
                }
            }
            // The stored id routes the path into the field that check inspects: logo, certificate
            // front, or certificate back.
            switch (currentChoosedResId) {
                case R.id.imgOrgLogo:
                    pathlogo = path;
                    break;
                case R.id.imgfont:
                    pahtfont = path;
                    break;
                case R.id.imgBack:
                    pathback = path;
                    break;
            }
            // Shows the picture in the tapped slot, then closes the chooser.
            BitmapHelper.getBitmapUtils(getApplicationContext()).display(currentChooseImageView, path);
            if (chooseDialog != null)
                chooseDialog.dismiss();
        }
    }

    /**
     * First step of the submit chain. It sends the logo as base64 with size arguments 300 and 300
     * into the masslogo folder. The first entry of a successful reply's images array supplies the
     * name kept in logo, and then uploadfontback starts.
     */
    private void uploadlogo() {
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage("正在加载中，请稍后...");
        waitDialog.setCancelable(true);
        waitDialog.show();
        HttpUtils httpUtil = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("images", pathlogo == null ? "" : ImageUtil.getBase64StrFromImageFileBySize(pathlogo, 300, 300));

        params.addBodyParameter("suffix", "JPG");
        params.addBodyParameter("dir", "masslogo");
        httpUtil.send(HttpRequest.HttpMethod.POST, "https://api.example/service/images/base64", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject jObject = (JSONObject) ((JSONArray) jsonObject.get("images")).get(0);
                        logo = jObject.getString("imageName");
                        uploadfontback();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure ends the chain here, so apply is never reached and the dialog is
                // closed.
                Toast.makeText(ApplyOrgActivity.this, "e" + msg, Toast.LENGTH_SHORT).show();
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Second step. It encodes the front and then the back with size arguments 720 and 960 and
     * sends both in one images parameter to the masscert folder. The reply's images array is read
     * in order, so entry 0 becomes certfont and entry 1 becomes certback, matching the order the
     * files were added.
     */
    private void uploadfontback() {
        ArrayList<String> files = new ArrayList<>();
        files.add(pahtfont);
        files.add(pathback);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("suffix", "JPG");
        ArrayList<String> imgs = new ArrayList<>();
        for (String s1 : files) {
            String base64 = ImageUtil.getBase64StrFromImageFileBySize(s1, 720, 960);
            imgs.add(base64);
        }
        StringBuffer buffer = new StringBuffer();
        // A comma goes only between items. For two encoded images A and B the value is "A,B", with
        // no trailing comma.
        for (int i = 0; i < imgs.size(); i++) {
            String img = imgs.get(i);
            if (i == imgs.size() - 1) {
                buffer.append(img);
            } else {
                buffer.append(img + ",");
            }
        }
        params.addBodyParameter("images", buffer.toString());
        params.addBodyParameter("dir", "masscert");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/service/images/base64", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ArrayList<String> imgs = new ArrayList<>();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray imgages = jsonObject.getJSONArray("images");
                        for (int i = 0; i < imgages.length(); i++) {
                            imgs.add(imgages.getJSONObject(i).getString("imageName"));
                        }
                        certfont = imgs.get(0);
                        certback = imgs.get(1);
                        // Starts the last request only after both certificate names are stored,
                        // because apply sends them.
                        apply();
                    } else {
                        showToast("上传失败");
                        waitDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("解析失败" + e.toString());
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("连接错误" + msg);
                waitDialog.dismiss();
            }
        });

    }

    /**
     * Final step. It posts the form fields and the uploaded image names, plus schoolId, token and
     * uid from the application's userModel; the school id also appears in the request path.
     * Numbers are sent as strings, for example level 1 and classifyId 5 become "1" and "5".
     */
    private void apply() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("schoolId", HdxmApplication.userModel.schoolId + "");
        params.addBodyParameter("name", name);
        params.addBodyParameter("logo", logo);
        params.addBodyParameter("certFace", certfont);
        params.addBodyParameter("certBack", certback);
        params.addBodyParameter("level", level + "");
        params.addBodyParameter("massClassify", classifyId + "");
        params.addBodyParameter("enterFee", enterFee + "");
        params.addBodyParameter("token", HdxmApplication.userModel.token);
        params.addBodyParameter("uid", HdxmApplication.userModel.uid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/auth/massorg/" + HdxmApplication.userModel.schoolId + "/apply", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jobject;
                        Log.e("result==", responseInfo.result);
                        try {
                            jobject = new JSONObject(responseInfo.result);
                            // This reply is read through the isSuccess key, while the two upload
                            // replies use success.
                            boolean isSuccess = jobject.getBoolean("isSuccess");
                            if (isSuccess) {
                                waitDialog.dismiss();
                                showToast("申请创建社团成功");
                                // Closes the screen only when the server accepts the application;
                                // a rejection keeps the form so the user can try again.
                                finish();
                            } else {
                                waitDialog.dismiss();
                                showToast("创建失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("创建失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast(msg);
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * Loads the category list. On success it stores the models and their names and replaces the
     * category row's listener so taps open the drop-down; on failure the row stays inert.
     */
    private void getdata() {
        //加载社团分类列表
        CommonInterface.getOrgClassifies(new HttpResult<ArrayList<CommonSelectModel>>() {
            @Override
            public void onSuccess(ArrayList<CommonSelectModel> resultData) {
                schoolorgModels = resultData;
                schoolOrgs = CommonSelectModel.formStringArrayList(schoolorgModels);
                llChooseClassify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOrgList(v);
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    //点击分类栏后显示社团分类列表
    private void showOrgList(View view) {
        // The popup is built once and reused. Its content fills the screen, and a tap on the
        // surrounding view closes it.
        if (pop == null) {
            //分类列表弹窗
            pop = new PopupWindow();
            //分类列表布局
            popView = LayoutInflater.from(this).inflate(R.layout.pupwindow_sport_time_show, null);
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            //分类列表listview
            dropList = (ListView) popView.findViewById(R.id.sports_time_show_lv);
            pop.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // A background drawable, together with outside touch and focus, lets a tap outside the
            // list or the back key dismiss the popup.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.setContentView(popView);
        }

        //给分类list赋值
        dropList.setAdapter(new ArrayAdapter<>(this, R.layout.item_sporttimelist, schoolOrgs));
        //分类list点击事件
        dropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into schoolorgModels, while the rows show the
                // strings from schoolOrgs.
                tvClassify.setText(schoolorgModels.get(position).name);
                classifyId = schoolorgModels.get(position).id;
                pop.dismiss();
            }
        });
        //在点击的控件下方显示分类列表
        pop.showAsDropDown(view);
    }
}
