/*
 * Shows the signed-in user's profile page and lets the user change their avatar. The view is built
 * once and then reused. With no user in HdxmApplication.userModel, the page shows a not-logged-in
 * state and any tap opens the login screen. Otherwise the profile is fetched from the server, the
 * page is filled in, and the navigation listeners are wired up. An avatar change runs as a chain:
 * tapping the logo opens a camera/gallery dialog, onActivityResult gets the image path, uploadlogo
 * posts the image, and save then posts the personal settings with the returned image name. The
 * fields path, imgName, mCurrentPhotoFile and waitDialog carry state between those steps.
 */
package com.caltetro.healthsport.activitys.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.common.GenerationOrActiyity;
import com.caltetro.healthsport.activitys.login.BindingNumberActivity;
import com.caltetro.healthsport.activitys.login.LoginActivity;
import com.caltetro.healthsport.activitys.main.MainActivity;
import com.caltetro.healthsport.activitys.organization.activity.ApplyOrgActivity;
import com.caltetro.healthsport.activitys.person.activity.AvocationActivity;
import com.caltetro.healthsport.activitys.person.activity.MessageActivity;
import com.caltetro.healthsport.activitys.person.utils.PersonUtils;
import com.caltetro.healthsport.activitys.physicaleducation.guessbodytest.GuessBodyTestActivity;
import com.caltetro.healthsport.activitys.physicaleducation.pelesson.HistoricalRecordsActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.model.SportslModel;
import com.caltetro.healthsport.model.UserModel;
import com.caltetro.healthsport.thirdview.cricle.CircularImage;
import com.caltetro.healthsport.util.BitmapHelper;
import com.caltetro.healthsport.util.ChoosePhotoUtil;
import com.caltetro.healthsport.util.ImageUtil;
import com.caltetro.healthsport.util.SystemUtils;
import com.caltetro.healthsport.widget.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoFragment extends BaseFragment {
    private View rootview;
    private ImageView imgSetting, imgOrg;
    private RelativeLayout imgMessage;//消息
    private CircularImage imgLogo;//用户logo
    private TextView tvTitle, tvjointimes, tvpublishtimes, tvearnmoney,
            tvRenzhenxx;//用户名，参加活动次数， 发起活动次数，获得赞助金额
    private LinearLayout llBinding, llEventScore, llMyInterests, llOrgmasterinfo, llVersionCode,
            llCustomPhone, llhistory;//校园认证，活动积分,兴趣,公益管理员，在线版本号,客服电话
    private TextView tvMessagenumber, tvEventScore, tvVersionCode;//消息数量,活动积分,在线版本号
    private Button btLoginout;//退出登录

    private CustomDialog chooseDialog;//选择相册/拍照弹框
    private Button dialogBtn1, dialogBtn2;//选择相册，选择拍照
    private TextView tvIntro;//用户介绍
    /**
     * Local file path of the chosen or captured image. It is set in onActivityResult, encoded by
     * uploadlogo, and shown as the new avatar by save on success.
     */
    private String path;
    /**
     * Request codes that onActivityResult uses to tell the gallery, camera and settings results
     * apart, so all three values must stay distinct.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 1101;
    private static final int CAMERA_WITH_DATA = 1102;

    private Intent intent;
    /**
     * A new instance is created for each upload. It is dismissed by the upload's error paths and
     * by save's callbacks.
     */
    private ProgressDialog waitDialog;
    private View callview;
    private ImageView imgCall;
    private TextView tvQiandao;
    private TextView tvQiandaotimes;
    private LinearLayout llMyQR;
    private LinearLayout llOnlinetest, llbodytest;
    private LinearLayout llQR;
    private static final int CHANGE_INFO = 11001;
    /**
     * Target file handed to the camera through EXTRA_OUTPUT. The camera writes the full image
     * here, so its path is read back when CAMERA_WITH_DATA returns.
     */
    private File mCurrentPhotoFile;
    /**
     * Name the upload service gives the new image. save sends it as "logo" and stores it in the
     * shared user model.
     */
    private String imgName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only on the first call. Later calls return the same view, so its
        // listeners and loaded data carry over.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_personinfo, null);
            initview();
        }
        // A reused view may still be attached to its previous container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }


    /**
     * 获取控件
     */
    private void initview() {
        imgSetting = (ImageView) rootview.findViewById(R.id.imgSetting);
        imgMessage = (RelativeLayout) rootview.findViewById(R.id.imgMessage);
        imgOrg = (ImageView) rootview.findViewById(R.id.imgorg);
        tvMessagenumber = (TextView) rootview.findViewById(R.id.tvMessageNumber);
        tvEventScore = (TextView) rootview.findViewById(R.id.tvEventScore);
        tvQiandao = (TextView) rootview.findViewById(R.id.tvQiandao);
        tvQiandaotimes = (TextView) rootview.findViewById(R.id.tvQiandaotimes);
        // Sign-in: on success the server's message is shown and the count becomes the cached
        // signCount plus one. The model's signCount itself is not changed here.
        tvQiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonUtils.sign(new HttpResult<String>() {
                    @Override
                    public void onSuccess(String str) {
                        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                        tvQiandaotimes.setText((HdxmApplication.userModel.signCount + 1) + "");

                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        imgLogo = (CircularImage) rootview.findViewById(R.id.imgLogo);
        tvIntro = (TextView) rootview.findViewById(R.id.tvIntro);
        tvTitle = (TextView) rootview.findViewById(R.id.tvTitle);
        tvjointimes = (TextView) rootview.findViewById(R.id.tvjointimes);
        tvpublishtimes = (TextView) rootview.findViewById(R.id.tvpublishtimes);
        tvearnmoney = (TextView) rootview.findViewById(R.id.tvEarnMoney);
        llBinding = (LinearLayout) rootview.findViewById(R.id.llBangding);
        llEventScore = (LinearLayout) rootview.findViewById(R.id.llactivity);
        llMyInterests = (LinearLayout) rootview.findViewById(R.id.llMyInterests);
        llOrgmasterinfo = (LinearLayout) rootview.findViewById(R.id.llRenzhen);
        tvRenzhenxx = (TextView) rootview.findViewById(R.id.tvrenzhenxx);
        llhistory = (LinearLayout) rootview.findViewById(R.id.llhistory);
        llOnlinetest = (LinearLayout) rootview.findViewById(R.id.llOnlinetest);
        llbodytest = (LinearLayout) rootview.findViewById(R.id.llbodytest);
        llVersionCode = (LinearLayout) rootview.findViewById(R.id.llversioncode);
        tvVersionCode = (TextView) rootview.findViewById(R.id.tvVersionCode);
        llMyQR = (LinearLayout) rootview.findViewById(R.id.llmyQR);
        // Tapping the version row asks the update agent to check for a new version right away.
        llVersionCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUpdateAgent.forceUpdate(getActivity());
            }
        });
        llCustomPhone = (LinearLayout) rootview.findViewById(R.id.llCustomPhone);
        llCustomPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone();
            }
        });
        btLoginout = (Button) rootview.findViewById(R.id.btLoginout);
        btLoginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout overwrites the stored "username" and "password" with null and clears the
                // shared user model. It then finishes the host activity and starts MainActivity
                // again. commit writes synchronously, so the cleared values are on disk before the
                // restart.
                SharedPreferences mySP = context.getSharedPreferences("hdxm", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySP.edit();
                editor.putString("username", null);
                editor.putString("password", null);
                editor.commit();
                HdxmApplication.userModel = null;
                Intent it = new Intent();
                it.setClass(getActivity(), MainActivity.class);
                getActivity().finish();
                startActivity(it);
                Toast.makeText(context, "退出成功", Toast.LENGTH_SHORT).show();
            }
        });
        // Login state is checked only when the view is first built. With no user, initdata is
        // never called, so initListener never runs and the profile rows get no click handlers.
        if (HdxmApplication.userModel == null) {
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
            btLoginout.setVisibility(View.GONE);
            tvTitle.setText("未登录");
        } else {
            initdata();//初始化数据
        }
    }

    /**
     * 联系客服 打电话
     */
    private void callPhone() {
        // The dialog view is inflated once and its call listener is attached once. Any dialog
        // already holding the view is removed before it is shown again.
        if (callview == null) {
            callview = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call, null);
            imgCall = (ImageView) callview.findViewById(R.id.imgcall);
            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4001234567"));
                    startActivity(intent);
                }
            });
        }
        AbDialogUtil.removeDialog(callview);
        AbDialogUtil.showAlertDialog(callview);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled. A cancelled pick or capture leaves the choose dialog open and
        // uploads nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA:
                    // ChoosePhotoUtil turns the returned content into a file path. An empty result
                    // means no file was found, so a message is shown and the dialog stays open.
                    path = ChoosePhotoUtil.getPath(context, data);
                    if (path.isEmpty()) {
                        Toast.makeText(getActivity(), "未在存储卡中找到该照片", Toast.LENGTH_SHORT).show();
                    } else {
                        chooseDialog.dismiss();
                        uploadlogo();
                    }
                    break;
                case CAMERA_WITH_DATA:
                    // The camera returns no path in the intent; the image is in the file passed as
                    // EXTRA_OUTPUT.
                    path = mCurrentPhotoFile.getPath();
                    uploadlogo();
                    chooseDialog.dismiss();
                    break;
                // Coming back from the settings screen, the name, signature and logo are read
                // again from the shared user model. The logo URL is the fixed image host followed
                // by the stored logo name.
                case CHANGE_INFO:
                    tvTitle.setText(HdxmApplication.userModel.nickname);
                    tvIntro.setText(HdxmApplication.userModel.signature);
                    BitmapHelper.getBitmapUtils(getActivity().getApplicationContext())
                            .display(imgLogo, "http://img.sportsapp.example/" + HdxmApplication.userModel.logo);//用户logo
                    break;
            }
        }
    }

    /**
     * Called only from initdata's success callback, so these rows respond only after the profile
     * has loaded.
     */
    private void initListener() {
        llMyInterests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AvocationActivity.class);
                startActivity(intent);
            }
        });
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent();
                intent.setClass(getContext(), ChangePersonInfoActivity.class);
                // Started for a result so that onActivityResult can refresh the header under
                // CHANGE_INFO.
                startActivityForResult(intent, CHANGE_INFO);
            }
        });

        imgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent messageIntent = new Intent();
                messageIntent.setClass(context, MessageActivity.class);
                startActivity(messageIntent);
            }
        });
        llMyQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hotIntent = new Intent(getActivity(), GenerationOrActiyity.class);
                // The user's uid is passed under the "url" extra key.
                hotIntent.putExtra("url", HdxmApplication.userModel.uid);
                startActivity(hotIntent);
            }
        });
        /**
         * 体质监测
         */
        enterPE();
    }

    /**
     * 体质监测
     */
    private void enterPE() {
        // Wires the fitness-test rows. The online test row only shows a "coming soon" message.
        llbodytest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GuessBodyTestActivity.class));
            }
        });
        llhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HistoricalRecordsActivity.class);
                startActivity(intent);
            }
        });
        llOnlinetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Loads the profile through PersonUtils. On success the UI is filled in first and the
     * listeners are registered after it. On failure the error is shown and any open wait dialog is
     * closed. The duration 0 equals Toast.LENGTH_SHORT.
     */
    private void initdata() {
        PersonUtils.getPersonInfoFromServer(new HttpResult<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                changeui(userModel);
                initListener();
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(getActivity(), error, 0).show();
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * 用户信息刷新
     *
     * @param userModel 服务端返回数据
     */
    private void changeui(UserModel userModel) {
        // The counts come from the server response, with a unit suffix appended to each.
        tvjointimes.setText(userModel.activitiesCount + "次");
        tvpublishtimes.setText(userModel.createActivityCount + "次");
        tvearnmoney.setText(userModel.sponsorAmount + "元");
        tvQiandaotimes.setText(userModel.signCount + "");
        //判断是否已绑定校园
        if (HdxmApplication.userModel.isBindSchool) {
            llBinding.setVisibility(View.GONE);
        } else {
            llBinding.setVisibility(View.VISIBLE);
            llBinding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindingNumberActivity.class);
                    startActivity(intent);
                }
            });
        }

        tvEventScore.setText(userModel.activityPoints);
        // A null or empty org list shows the invitation text and makes the row open
        // ApplyOrgActivity; imgRenzhen is hidden and imgOrg shown. Otherwise only the first org's
        // name is shown and no click handler is set here.
        if (userModel.masterMassorgs == null || userModel.masterMassorgs.size() == 0) {
            tvRenzhenxx.setText("社团入驻校园体育，分享运动体验");
            llOrgmasterinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ApplyOrgActivity.class));
                }
            });
            rootview.findViewById(R.id.imgRenzhen).setVisibility(View.GONE);
            imgOrg.setVisibility(View.VISIBLE);
        } else {
            llOrgmasterinfo.setVisibility(View.VISIBLE);
            tvRenzhenxx.setText(userModel.masterMassorgs.get(0));
            imgOrg.setVisibility(View.GONE);
        }

        // The avatar is loaded from the image host plus the logo name. The version row shows the
        // installed version name.
        BitmapHelper.getBitmapUtils(getActivity().getApplicationContext())
                .display(imgLogo, "http://img.sportsapp.example/" + userModel.logo);//用户logo
        tvIntro.setText(userModel.signature);//用户介绍
        tvVersionCode.setText(SystemUtils.getVersionName(getContext().getApplicationContext()));
        // The logo gets its tap handler only after a successful load, so the avatar can't be
        // changed before the profile arrives.
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();//弹出对话框 选择图片
            }
        });
    }

    /**
     * 弹出用户图片选择对话框
     */
    private void showDialog() {
        // The dialog and its button handlers are created on first use. Later calls just show the
        // same dialog again.
        if (chooseDialog == null) {
            chooseDialog = new CustomDialog(getActivity(), R.style.MyDialog, R.layout.dialog_choose);
            chooseDialog.show();
            dialogBtn1 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
            dialogBtn2 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);
            dialogBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first button starts the camera. The file name is a millisecond timestamp
                    // under hdxm/image on external storage, and mkdirs creates the folder if it
                    // does not exist yet.
                    String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/" + System.currentTimeMillis() + ".jpg";
                    mCurrentPhotoFile = new File(mFileName);
                    mCurrentPhotoFile.getParentFile().mkdirs();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A file Uri in EXTRA_OUTPUT makes the camera write the full-size image to
                    // mCurrentPhotoFile instead of returning a thumbnail.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                    startActivityForResult(intent, CAMERA_WITH_DATA);
                }
            });
            dialogBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second button opens a picker for any openable image; its result comes
                    // back as PHOTO_PICKED_WITH_DATA.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                }
            });
        } else {
            chooseDialog.show();
        }

    }


    /**
     * 上传用户图片
     */
    private void uploadlogo() {
        // The wait dialog can be cancelled by the user, but cancelling does not stop the request.
        waitDialog = new ProgressDialog(getActivity());
        waitDialog.setMessage("正在加载中，请稍后...");
        waitDialog.setCancelable(true);
        waitDialog.show();
        HttpUtils httpUtil = new HttpUtils();
        RequestParams params = new RequestParams();
        // ImageUtil scales the image using the 100 and 100 size arguments and encodes it as
        // Base64. A null path sends an empty string.
        params.addBodyParameter("images", path == null ? "" : ImageUtil.getBase64StrFromImageFileBySize(path, 100, 100));
        params.addBodyParameter("suffix", "JPG");
        httpUtil.send(HttpRequest.HttpMethod.POST, "http://appsrv.sportsapp.example/service/images/base64", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // On "success", the first entry of the "images" array supplies the server
                    // image name. That name is kept in imgName and the chain continues into save.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jArray = (JSONArray) jsonObject.get("images");
                        JSONObject jObject = (JSONObject) jArray.get(0);
                        imgName = jObject.getString("imageName");
                        save();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The message shown is the letter "e" followed by the library's error text.
                Toast.makeText(getActivity(), "e" + s, Toast.LENGTH_SHORT).show();
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 提交用户个人设置，用户头像上传成功时
     */
    private void save() {
        // Nickname and signature are taken from what the page currently shows, so the header text
        // is sent back unchanged along with the new logo.
        String cont = tvTitle.getText().toString().trim();
        String signature = tvIntro.getText().toString().trim();//用户介绍
        StringBuffer sb = new StringBuffer();
        String sbsString = "";
        // Interest ids are joined with commas and the trailing comma is cut off, so ids 3 and 7
        // give "3,7," and then "3,7". A null or empty list sends "". interests is a static field
        // of UserModel.
        if (UserModel.interests != null && UserModel.interests.size() > 0) {
            for (SportslModel sm : UserModel.interests) {
                sb.append(sm.id + ",");
            }
            sbsString = sb.toString().substring(0, sb.toString().length() - 1);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("nickname", cont);
        params.addBodyParameter("signature", signature);
        params.addBodyParameter("items", sbsString);
        params.addBodyParameter("logo", imgName);
        // The token and uid from the shared model identify the user to the settings endpoint.
        params.addBodyParameter("token", HdxmApplication.userModel.token);
        params.addBodyParameter("uid", HdxmApplication.userModel.uid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appsrv.sportsapp.example/auth/change/personal/setting", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonobject = new JSONObject(responseInfo.result);
                    // This endpoint reports its result under "isSuccess", while the upload
                    // endpoint uses "success".
                    boolean isSuccess = jsonobject.getBoolean("isSuccess");
                    if (isSuccess) {
                        waitDialog.dismiss();
                        // On success, the new image name is stored in the shared model and the
                        // local file is shown directly, without downloading it again.
                        HdxmApplication.userModel.logo = imgName;
                        BitmapHelper.getBitmapUtils(getActivity().getApplicationContext()).display(imgLogo, path);
                    } else {
                        waitDialog.dismiss();
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    waitDialog.dismiss();
                    Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only closes the wait dialog and shows no message.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Builds an update prompt. "Update now" opens the updata_url string resource through
     * gotoUpdata, and "Not now" just closes the dialog, since AlertDialog buttons dismiss it by
     * themselves.
     */
    private void showUpdata() {
        Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("更新提示").setMessage("亲爱的用户你好，本软件有系统更新，请立即前往更新，以免影响您的使用")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        gotoUpdata(getString(R.string.updata_url));
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Sends an ACTION_VIEW intent with the given URL so the system picks an app to open it.
     * startActivity throws ActivityNotFoundException if no app can handle it.
     */
    private void gotoUpdata(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }
}
