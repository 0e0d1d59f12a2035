/*
 * Shows the signed-in user's profile page and lets the user replace the avatar. The user is
 * fetched from the server and kept both in the userModel field and in
 * HdxmApplication.personUserModel. That data fills the name, signature, activity count and avatar,
 * and sets up a two-page ViewPager switched by two tab layouts. A new avatar comes from the camera
 * or the gallery, is uploaded as base64, and the returned image name is then posted with the
 * profile fields to the personal-settings endpoint. Worker threads and network callbacks report
 * back only through handler, whose message codes 0 to 5 drive toasts, the view refresh and the
 * avatar display.
 */
package com.caltetro.healthsport.anymodules.person.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.event.detail.adapter.EventDetailPageAdapter;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.message.activity.MessageActivity;
import com.caltetro.healthsport.anymodules.person.utils.PersonUtils;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.model.SportslModel;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.ChoosePhotoUtil;
import com.caltetro.healthsport.common.util.ImageUtil;
import com.caltetro.healthsport.widget.CustomDialog;
import com.caltetro.healthsport.widget.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMainFM extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {
    /**
     * Handler codes; COMPRESS_IMG_SUCCESS is posted once the profile update with the new logo
     * succeeds, and COMPRESS_IMG_FAIL when that update cannot run or throws. All six codes (0 to
     * 5) must stay distinct because one switch dispatches them.
     */
    private static final int COMPRESS_IMG_SUCCESS = 2;
    private static final int COMPRESS_IMG_FAIL = 3;
    /**
     * Root view is inflated once and reused across onCreateView calls, so the widgets and
     * listeners below are bound only on the first call.
     */
    private View view;

    /**
     * 控件初始化定义
     */
    private LinearLayout linearLayout1,linearLayout2;
    private TextView tab1_1,tab1_2,tab2;
    private TextView nameView;
    private RoundImageView iconImg;
    private ViewPager viewPager;
    private LinearLayout messageBtn,settingBtn;
    private TextView signatureView;

    /**
     * 页面变量定义
     */
    private UserModel userModel;
    /**
     * Child pages are created on the first successful load and reused on later ones.
     */
    private MyBaseDetailFM myBaseDetailFM;
    private MySportFM mySportFM;
    private List<Fragment> fragments;
    private EventDetailPageAdapter adapter;
    /**
     * The handler's switch matches these two codes as the literals 0 and 1, so their values must
     * not change.
     */
    public static final int LOADDATA_FAIL = 0;
    public static final int LOADDATA_SUCESS = 1;
    private MainActivity mainActivity;

    /**
     * UPLOAD_SUCCESS carries the server's image name in msg.obj; both codes come from the camera
     * upload thread.
     */
    private static final int UPLOAD_SUCCESS = 4;
    private static final int UPLOAD_FAIL = 5;


    /**
     * File path resolved from the last gallery pick.
     */
    private String path;
    /**
     * Replaced by each load or upload; the handler dismisses whichever instance is current when
     * any message arrives.
     */
    private ProgressDialog waitDialog;
    /**
     * Set by showDialog; it is the view that receives iconBitmap when the profile update succeeds.
     */
    private RoundImageView currentChooseImageView;

    /**
     * 对话框
     */
    private CustomDialog chooseDialog;
    /**
     * 对话框控件初始化定义
     */
    private Button dialogBtn1,dialogBtn2;
    private TextView dialogTitle;
    private EditText nameEditView;
    /**
     * Scaled avatar bitmap, assigned on the UI thread and, for camera shots, again on the upload
     * thread; shown only on COMPRESS_IMG_SUCCESS.
     */
    private Bitmap iconBitmap;

    /**
     * Path of the last camera file, read by the upload thread to build the base64 payload.
     */
    private String imgPath1;

    /**
     * Created with no Looper argument while the fragment is constructed, so handleMessage runs on
     * that thread's looper. It first dismisses any open wait dialog for every code, then acts per
     * code.
     */
    public Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            if(waitDialog!=null&&waitDialog.isShowing()){
                waitDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    changeView();
                    break;
                case COMPRESS_IMG_SUCCESS:
                    currentChooseImageView.setImageBitmap(iconBitmap);
                    break;
                case COMPRESS_IMG_FAIL:
                    Toast.makeText(context, "更换头像失败", Toast.LENGTH_SHORT).show();
                    break;
                case UPLOAD_SUCCESS:
                    // The upload only yields a file name on the server; the avatar is not applied
                    // until the profile update in changeDataFromService succeeds.
                    String iconName=(String) msg.obj;
                    changeDataFromService(iconName);
                    break;
                case UPLOAD_FAIL:
                    Toast.makeText(context, "上传头像失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * 初始化控件
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
    // On later calls the cached view may still be attached to its old container; it is detached
    // first because a View can have only one parent.
    if (null == view)
    {
    //从当前xml中加载布局文件
        view = inflater.inflate(R.layout.fm_mymain, null);
        // initData starts an asynchronous fetch whose result reaches changeView, which relies on
        // the widgets that initView has already bound.
        initView();
        initData();
        initListener();
    } else if (view.getParent() != null)
    {
    ((ViewGroup) view.getParent()).removeView(view);
    }
    return view;
}

    /**
     * 初始化页面
     */
    private void initView(){
        // The signature text is bound to the money_tv id, and the two tab layouts to the
        // organization-detail ids from the shared layout.
        linearLayout1=(LinearLayout)view.findViewById(R.id.activity_organization_detail_linear1);
        linearLayout2=(LinearLayout)view.findViewById(R.id.activity_organization_detail_linear2);
        tab1_1 = (TextView)view.findViewById(R.id.tab1_1);
        tab1_2 = (TextView)view.findViewById(R.id.tab1_2);
        tab2 = (TextView)view.findViewById(R.id.tab2);
        nameView=(TextView)view.findViewById(R.id.fm_mymain_name);
        signatureView=(TextView)view.findViewById(R.id.money_tv);
        iconImg=(RoundImageView)view.findViewById(R.id.persion_iconimage_iv);
        viewPager=(ViewPager)view.findViewById(R.id.fm_mymain_viewpager);
        messageBtn=(LinearLayout)view.findViewById(R.id.fm_mymain_message);
        // The message entry opens MessageActivity directly instead of going through onClick.
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent messageIntent = new Intent();
                messageIntent.setClass(context, MessageActivity.class);
                startActivity(messageIntent);
            }
        });
    }
    /**
     * 加载数据
     */
    private void initData(){
        // Only triggers the server fetch; the widgets are filled later, when the handler receives
        // the result.
        getDataFromService();
    }
    /**
     * 初始化控件监听器
     */
    private void initListener(){
        // Name and signature clicks match no case in onClick's switch, so for them it only hides
        // the keyboard and cancels the dialog.
        viewPager.setOnPageChangeListener(this);
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        iconImg.setOnClickListener(this);
        nameView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Re-reads the shared model so that edits made elsewhere show on return; a nickname or
        // signature stored as the text "null" is shown as empty, and nothing changes while the
        // model is still null.
        super.onResume();
        //数据刷新
        UserModel userModel= HdxmApplication.personUserModel;
        if(userModel!=null){
            if(userModel.nickname!=null&&!userModel.nickname.equals("null")){
                nameView.setText(userModel.nickname);
            }else{
                nameView.setText("");
            }

            if(userModel.signature!=null&&!userModel.signature.equals("null")){
                signatureView.setText(userModel.signature);
            }else{
                signatureView.setText("");
            }
        }
    }

    /**
     * 刷新界面
     */
    private void changeView(){
        // Text fields come from the shared model, while the count and avatar come from the
        // userModel field; onSuccess sets both to the same object. For example, an activitiesCount
        // of 3 shows "(3)", and the avatar URL is the image host followed by logo.
        UserModel userModel=HdxmApplication.personUserModel;
        if(userModel!=null){
            if(userModel.nickname!=null&&!userModel.nickname.equals("null")){
                nameView.setText(userModel.nickname);
            }else{
                nameView.setText("");
            }
            if(userModel.signature!=null&&!userModel.signature.equals("null")){
                signatureView.setText(userModel.signature);
            }else{
                signatureView.setText("");
            }
        }
        tab1_2.setText("("+this.userModel.activitiesCount+")");
        BitmapHelper.getBitmapUtils(getContext().getApplicationContext())
                .display(iconImg,"http://img.sportsapp.example/"+this.userModel.logo);
        // The detail page receives the whole model; the sport page gets the fixed id "1".
        if(myBaseDetailFM==null){
            myBaseDetailFM=new MyBaseDetailFM();
        }

        myBaseDetailFM.setModel(this.userModel);
        if(mySportFM==null){
            mySportFM=new MySportFM();
        }
        mySportFM.setModelId("1");
        // Index 0 is the sport page and index 1 the detail page, matching the two tabs and the
        // positions tested in onPageSelected.
        fragments=new ArrayList<Fragment>();
        fragments.add(mySportFM);
        fragments.add(myBaseDetailFM);
        // The adapter is built only once, with the list from the first call; later calls rebuild
        // the list and reattach that same adapter.
        if(adapter==null){
            adapter=new EventDetailPageAdapter(getFragmentManager(), fragments);
        }
        viewPager.setAdapter(adapter);
        // Every refresh returns the pager to the first page.
        viewPager.setCurrentItem(0);
    }
    /**
     * 控件点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        //输入法隐藏
        hideTheKeyboard(view);
        // Every click, including the dialog's own buttons, closes the avatar dialog, so picking a
        // source also dismisses it.
        if(chooseDialog!=null&&chooseDialog.isShowing()){
            chooseDialog.cancel();
        }
        switch (v.getId()) {
            case R.id.persion_iconimage_iv:
                showDialog(iconImg);
                break;
            case R.id.activity_organization_detail_linear1:
                // Tab 1 is styled here as well as in onPageSelected; for tab 2 only part of the
                // styling is set here, and the rest comes from onPageSelected when the page
                // actually changes.
                viewPager.setCurrentItem(0);
                linearLayout1.setBackgroundResource(R.drawable.border_click);
                linearLayout2.setBackgroundResource(R.drawable.border_noclick);
                tab1_1.setTextColor(getResources().getColor(R.color.red));
                tab1_2.setTextColor(getResources().getColor(R.color.red));
                tab2.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.activity_organization_detail_linear2:
                currentFM = myBaseDetailFM;
                linearLayout1.setBackgroundResource(R.drawable.border_noclick);
                tab1_1.setTextColor(getResources().getColor(R.color.black));
                tab1_2.setTextColor(getResources().getColor(R.color.black));
                viewPager.setCurrentItem(1);
                break;
            // The camera uses request code 2 and the gallery request code 1; these must match the
            // cases in onActivityResult.
            case R.id.dialog_choose_btn1:
               takePhoto(2);
                break;
            case R.id.dialog_choose_btn2:
                choosePhoto(1);
                break;
        }
    }
    /**
     * 显示更换头像弹出框
     */
    private void showDialog(RoundImageView iconImageView){
        // The dialog is built once and its two buttons are bound to this fragment's onClick; later
        // calls only show it again.
        currentChooseImageView=iconImageView;
        if (chooseDialog==null){
            chooseDialog=new CustomDialog(getActivity(),R.style.MyDialog,R.layout.dialog_choose);
            chooseDialog.show();
            dialogBtn1=(Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
            dialogBtn2=(Button)chooseDialog.findViewById(R.id.dialog_choose_btn2);
            dialogBtn1.setOnClickListener(this);
            dialogBtn2.setOnClickListener(this);
        }else{
            chooseDialog.show();
        }
    }

    /**
     * PageChange接口实现
     * @param i
     * @param v
     * @param i2
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * Required by ViewPager.OnPageChangeListener; only page selection is handled.
     */
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent are ignored; code 1 comes from the
        // gallery and code 2 from the camera.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    afterChoosePhoto(data);
                    break;
                case 2:
                    afterTakePhoto(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 拍照获取照片之后
     */
    private void afterTakePhoto(final Intent data) {
        // The camera result is written to external storage before upload, so if storage is not
        // mounted the user only sees a toast.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "sd卡无法进行读写操作,请重新拔插后重试!", Toast.LENGTH_SHORT).show();
            Log.i("TestFile",
                    "SD card is not avaiable/writeable right now.");
        } else {
            if (data != null) {
             //=========进行压缩处理
                DateFormat formatter=new DateFormat();
                // The file name is built from the current time with a 12-hour hour field plus
                // ".jpg", and the file goes under hdxm/image in external storage.
                String ss = formatter.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
                // Without an output URI the capture intent returns only a small bitmap in the
                // "data" extra; that bitmap is written as JPEG at quality 100.
                Bitmap bitmap = (Bitmap)data.getExtras().get("data");
                FileOutputStream b = null;
                File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/");

                file.mkdirs();// 创建文件夹

                final String fileName =Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/"+ss;

                try {
                    b = new FileOutputStream(fileName);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        b.flush();
                        b.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //==============压缩完毕
                waitDialog=new ProgressDialog(getActivity());
                waitDialog.setMessage("正在加载中，请稍后...");
                waitDialog.setCancelable(true);
                waitDialog.show();
                // Decodes a scaled copy and caches it under the file path; the worker thread
                // decodes it again.
                iconBitmap=getBitmapFormFile(fileName);   //从文件找图片进行处理
                // The worker posts uid and token when logged in, plus the image as base64 scaled
                // by 300 by 300, in a blocking request. It reads success and then the imageName of
                // images[0]. A name yields UPLOAD_SUCCESS; an empty array, a JSON error or an
                // IOException yields UPLOAD_FAIL. When success is false, no message is posted.
                Thread thread=new Thread(){
                    public void run() {
                        imgPath1=fileName;
                        // A fresh Message per thread, because a Message can be sent only once.
                        Message msg=new Message();
                        //将指定路径的图片转换成bitmap
                        iconBitmap=getBitmapFormFile(fileName);
                        Map<String, String> params = new HashMap<String,String>();
                        JSONObject jsonObject=new JSONObject();
                        if (HdxmApplication.userModel != null){
                            String uid = HdxmApplication.userModel.uid;
                            String token = HdxmApplication.userModel.token;
                            params.put("uid", uid);
                            params.put("token", token);
                        }
                        params.put("images", imgPath1==null?"":ImageUtil.getBase64StrFromImageFileBySize(imgPath1, 300, 300));
                        try {
                            String URL="http://appsrv.sportsapp.example/service/images/base64";
                            String returnData= HttpUtil.postParams(URL,params);
                            try {
                                JSONObject   jsonObject1=new JSONObject(returnData);
                                if (jsonObject1.getBoolean("success")){
                                    JSONArray jsonArray=(JSONArray) jsonObject1.get("images");
                                    if(jsonArray!=null&&jsonArray.length()>0){
                                        JSONObject jsonObject2= (JSONObject) jsonArray.get(0);
                                        String imgName=jsonObject2.getString("imageName");
                                        Log.e("===","imgName==="+imgName);
                                        msg.what=UPLOAD_SUCCESS;
                                        msg.obj=imgName;
                                        handler.sendMessage(msg);
                                    }else{
                                        msg.what= UPLOAD_FAIL;
                                        handler.sendMessage(msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                msg.what= UPLOAD_FAIL;
                                handler.sendMessage(msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            msg.what=UPLOAD_FAIL;
                            handler.sendMessage(msg);
                        }

                    }
                };
                thread.start();
            } else {
                Toast.makeText(context, "sd卡不可用,请重新拔插后重试!", Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * 用新头像更新个人资料
     */
    private void changeDataFromService(final String imgName){
        // Runs off the UI thread and needs the loaded profile in the userModel field; without it,
        // it reports COMPRESS_IMG_FAIL at once. The current nickname and signature are resent with
        // the new logo.
        Thread thread=new Thread(){
            Message msg=new Message();
            public void run() {
                if (userModel == null) {
                    msg.what = COMPRESS_IMG_FAIL;
                    handler.sendMessage(msg);
                    return;
                }
                Map<String, String> params = new HashMap<String,String>();
                if (HdxmApplication.userModel != null){
                    String uid = HdxmApplication.userModel.uid;
                    String token = HdxmApplication.userModel.token;
                    params.put("uid", uid);
                    params.put("token", token);
                }
                params.put("nickname", userModel.nickname);
                params.put("signature", userModel.signature);
                params.put("logo", imgName);
                StringBuffer sb = new StringBuffer();
                String sbsString="";
                // Interest ids are joined with commas and the trailing comma is cut off; for
                // example, ids 3 and 7 give "3,7", and no interests give "".
                if(userModel.interests!=null&&userModel.interests.size()>0){
                    for (SportslModel sm : userModel.interests) {
                        sb.append(sm.id + ",");
                    }
                   sbsString=sb.toString().substring(0, sb.toString().length() - 1);
                }
                params.put("items",sbsString);
                String URL = "https://appsrv.sportsapp.example/auth/change/personal/setting";
                try {
                    String returnData= HttpUtil.postParams(URL, params);
                    JSONObject  jsonObject=new JSONObject(returnData);
                    // The settings reply uses the key isSuccess rather than success. On true, the
                    // logged-in model's logo is updated and the new bitmap is shown; on false,
                    // nothing is posted. Any exception, network or JSON, reports
                    // COMPRESS_IMG_FAIL.
                    if(jsonObject.getBoolean("isSuccess")){
                        HdxmApplication.userModel.logo=imgName;
                        msg.what=COMPRESS_IMG_SUCCESS;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = COMPRESS_IMG_FAIL;
                    handler.sendMessage(msg);
                }
            };
        };
          thread.start();
    }
    /**
     * 从文件加载缩略图并放入内存缓存
     * @param fileSRC
     * @return
     */
    private Bitmap getBitmapFormFile(String fileSRC){
        //进行压缩
        Bitmap mBitmap = ImageUtil.getBitmapFromFile(fileSRC, 200, 200, 1);
        // The cache key is the file path, so a later decode of the same path can be found in the
        // application's memory cache.
        HdxmApplication.addBitmapToMemoryCache(fileSRC, mBitmap);
        return mBitmap;
    }

    /**
     * The gallery path uses xUtils' asynchronous HttpUtils instead of a worker thread, with the
     * same form fields and payload as the camera upload.
     */
    private void uploadImage(String imgPath){
        HttpUtils httpUtil = new HttpUtils();
        final RequestParams params = new RequestParams();
        params.addBodyParameter("images",imgPath==null?"":ImageUtil.getBase64StrFromImageFileBySize(imgPath, 300, 300));
        if (HdxmApplication.userModel != null){
            String uid = HdxmApplication.userModel.uid;
            String token = HdxmApplication.userModel.token;
            params.addBodyParameter("uid", uid);
            params.addBodyParameter("token", token);
        }
        httpUtil.send(HttpRequest.HttpMethod.POST, "http://appsrv.sportsapp.example/service/images/base64", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed here directly because this result does not pass through
                // the handler; the profile update then reports back through the handler.
                waitDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    if(jsonObject.getBoolean("success")){
                        JSONArray jsonArray= (JSONArray) jsonObject.get("images");
                        JSONObject jsonObject1= (JSONObject) jsonArray.get(0);
                        String imgName=jsonObject1.getString("imageName");
                        changeDataFromService(imgName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast with the error text is shown; the wait dialog is left
                // for the user to cancel.
                Toast.makeText(getActivity(), "e" + s, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 获取照片之后的操作
     * @param data
     */
    private void afterChoosePhoto(Intent data) {

        if (data != null) {
            path = null;
            // A null path, an empty path or the marker "sdBug" from ChoosePhotoUtil means the file
            // could not be resolved, and the user sees a storage error toast.
            path =ChoosePhotoUtil.getPath(context, data);
            if(path != null && !"".equals(path)&&!path.equals("sdBug")){
                //======================图片上传
                waitDialog=new ProgressDialog(getActivity());
                waitDialog.setMessage("正在上传中，请稍后...");
                waitDialog.setCancelable(true);
                waitDialog.show();
                // The request runs asynchronously, so iconBitmap is decoded just after it starts
                // and is ready when the success message displays it.
                uploadImage(path);
                iconBitmap=getBitmapFormFile(path);
            }else{
                Toast.makeText(context,"您的SD卡已损毁，不能读取图片",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 拍照获取照片
     * @param takePhoto  请求码
     */
    private void takePhoto(int takePhoto){
        // No output URI is set, so the result carries only a thumbnail, which afterTakePhoto
        // reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, takePhoto);

    }
    /**
     * 从相册选择照片
     */
    private void choosePhoto(int choosePhoto){
        // Only openable image content is offered, so ChoosePhotoUtil can turn the result into a
        // file path.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, choosePhoto);
    }
    @Override
    public void onPageSelected(int position) {
        // Keeps the tab styling in step with swipes; the selected tab gets the click border and
        // red text, and the other gets the plain border and black text.
        if(position==0){
            linearLayout1.setBackgroundResource(R.drawable.border_click);
            linearLayout2.setBackgroundResource(R.drawable.border_noclick);
            tab1_1.setTextColor(getResources().getColor(R.color.red));
            tab1_2.setTextColor(getResources().getColor(R.color.red));
            tab2.setTextColor(getResources().getColor(R.color.black));
        }
        if(position==1){
            linearLayout2.setBackgroundResource(R.drawable.border_click);
            linearLayout1.setBackgroundResource(R.drawable.border_noclick);
            tab1_1.setTextColor(getResources().getColor(R.color.black));
            tab1_2.setTextColor(getResources().getColor(R.color.black));
            tab2.setTextColor(getResources().getColor(R.color.red));
        }
    }
    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // on attach.
        mainActivity=(MainActivity)activity;
        super.onAttach(activity);
    }
    /**
     * 初始化加载等待框
     */
    public void getDataFromService(){
        // The fetch is asynchronous; on success the model is stored in both the field and the
        // application before LOADDATA_SUCESS triggers changeView, so changeView can read both.
        PersonUtils.getPersonInfoFromServer(new HttpResult<UserModel>() {
            @Override
            public void onSuccess(UserModel model) {
                userModel = model;
                HdxmApplication.personUserModel = model;
                handler.sendEmptyMessage(LOADDATA_SUCESS);
            }

            @Override
            public void onFailure(String msg) {
                handler.sendEmptyMessage(LOADDATA_FAIL);
            }
        });
        // This dialog is created but not shown here; the handler dismisses it only if something
        // else has shown it.
        waitDialog=new ProgressDialog(context);
        waitDialog.setMessage("正在加载数据，请等待...");
        waitDialog.setCancelable(true);
    }
    //隐藏软键盘
    private void hideTheKeyboard(View view) {
        // Uses the root view's window token, so the keyboard is hidden for whichever field in this
        // page has focus.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
