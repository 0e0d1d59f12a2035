/*
 * Drives the personal profile tab: it builds the view once, then fills it with the signed-in
 * user's data or a signed-out state, and sends each tap to the matching screen. Login state is the
 * shared HdxmApplication.userModel, where null means signed out. initview binds the widgets and,
 * when a user exists, calls initdata, which fetches the profile, caches it locally, then runs
 * changeui and initListener. EventBus events re-run initview after login, update the unread badge,
 * and toggle the new-exam marker. Two longer flows run through callbacks: changing the avatar
 * (showDialog, onActivityResult, uploadlogo, save) and entering an online exam (toOnlineExam, then
 * a notice dialog).
 */
package com.caltetro.healthsport.anymodules.person;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.common.GenerationOrActiyity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.message.activity.MessageActivity;
import com.caltetro.healthsport.anymodules.message.model.MessageEvent;
import com.caltetro.healthsport.anymodules.newlogin.activity.BindActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.FindPwdActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.anymodules.newlogin.event.LoginEvent;
import com.caltetro.healthsport.anymodules.organization.activity.ApplyOrgActivity;
import com.caltetro.healthsport.anymodules.person.activity.AvocationActivity;
import com.caltetro.healthsport.anymodules.person.utils.PersonUtils;
import com.caltetro.healthsport.anymodules.physicaleducation.guessbodytest.GuessBodyTestActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.model.ExamModel;
import com.caltetro.healthsport.anymodules.physicaleducation.onlineexam.ExamServer;
import com.caltetro.healthsport.anymodules.physicaleducation.onlineexam.OnLineExamActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.pelesson.BodySideActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.viewmodel.ExamPushResult;
import com.caltetro.healthsport.anymodules.service.activity.MyLessonActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.SportslModel;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.ChoosePhotoUtil;
import com.caltetro.healthsport.common.util.ImageUtil;
import com.caltetro.healthsport.common.util.SystemUtils;
import com.caltetro.healthsport.rong.RongUtils;
import com.caltetro.healthsport.widget.CustomDialog;
import com.caltetro.healthsport.widget.RoundImageView;
import com.caltetro.healthsport.widget.WaitDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most tap handlers read HdxmApplication.userModel directly, so the fragment shows whatever that
 * global model holds when a handler runs, not a copy made when the view was built.
 */
public class PersonInfoFragment extends BaseFragment {
    private LinearLayout llJoinActivities, llPublishActivities, llEarnMoney;
    private ImageView imgSetting, imgOrg;
    private RoundImageView imgLogo;
    private TextView tvIntro, tvTitle, tvjointimes, tvpublishtimes, tvearnmoney, tvMessagenumber;
    private LinearLayout llBinding, llEventScore, llMyInterests, llOrgmasterinfo, llCustomPhone, llHistory, llOnlinetest, llVersionCode;
    private RelativeLayout imgMessage;
    private TextView tvEventScore, tvQiandao, tvQiandaotimes, tvRenzhenxx, tvVersionCode, tvNew;
    private LinearLayout llbodytest, llMyQR, llmyOrder, llChangePwd;
    private Button btLoginout;
    private View rootview, callview;
    private ImageView imgCall;
    private AlertDialog dialog;
    /**
     * Request code for the gallery picker started from the avatar dialog; onActivityResult
     * resolves it to a file path.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 1101;
    /**
     * Request code for the camera capture; the photo is written to mCurrentPhotoFile, not returned
     * in the result intent.
     */
    private static final int CAMERA_WITH_DATA = 1102;
    /**
     * Set when the camera button is pressed and read back in the CAMERA_WITH_DATA result, so the
     * two must happen in that order.
     */
    private File mCurrentPhotoFile;
    private CustomDialog chooseDialog;
    private Button dialogBtn1, dialogBtn2;
    /**
     * Request code for ChangePersonInfoActivity; an OK result refreshes the name, signature and
     * avatar from the global user model.
     */
    private static final int CHANGE_INFO = 11001;
    /**
     * Shared by the settings icon and the title tap handler, which both build a fresh intent into
     * it before starting the edit screen.
     */
    private Intent intent;
    /**
     * Image name returned by the upload service; save sends it as the new logo and copies it into
     * userModel.logo on success.
     */
    private String imgName;
    /**
     * Local path of the chosen or captured photo, used for the upload and then to show the new
     * avatar without downloading it.
     */
    private String path;
    /**
     * Request code used when starting OnLineExamActivity from the exam notice dialog.
     */
    public static final int TO_ONLINE_EXAM_CODE = 8585;
    /**
     * Latest exam returned by EnterExam; the start button reads it when tapped, so it always
     * starts the most recently fetched exam.
     */
    private ExamModel mExamModel;
    /**
     * Replaced by a new instance on every initview call and on every toOnlineExam call, so cancel
     * acts on whichever instance was created last.
     */
    private WaitDialog waitDialog;
    //考试弹框的布局
    private AlertDialog examDialog;
    private View examNotification;
    private TextView tvNotification, tvStartTime, tvEndTime, tvCancel, tvStuInfo, tvExamInfo, tvTimeLeft, tvStart, tvTimeLefts;
    private LinearLayout llTimeLefts, llExamMinutes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so inflating, binding and EventBus
        // registration run once per fragment instance, matching the single unregister in
        // onDestroy.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_personinfo, null);
            initview();
            EventBus.getDefault().register(this);
        }
        // A kept view may still be attached to its previous container; Android refuses to add a
        // view that already has a parent, so it is detached first.
        if (rootview.getParent() != null) {
            ((ViewGroup) rootview.getParent()).removeView(rootview);
        }
        return rootview;
    }

    /**
     * EventBus calls this on the posting thread. After a successful login it re-runs initview so
     * the signed-in branch loads the profile; the guards skip the work when the view was never
     * built or the fragment is detached.
     */
    public void onEvent(LoginEvent loginEvent) {
        if (rootview == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        if (loginEvent.login) {
            initview();
        }
    }

    /**
     * Runs on the main thread, so it can update the badge directly: a count of 3 shows "3", while
     * zero or any negative count hides it.
     */
    public void onEventMainThread(MessageEvent message) {
        if (message.number > 0) {
            tvMessagenumber.setVisibility(View.VISIBLE);
            tvMessagenumber.setText(message.number + "");
        } else {
            tvMessagenumber.setVisibility(View.GONE);
        }
    }

    /**
     * Can run more than once (on first creation and after each login event); every run looks up
     * the views again, replaces their listeners, and picks the signed-in or signed-out branch from
     * the current global user.
     */
    public void initview() {
        if (rootview == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        waitDialog = new WaitDialog();
        imgSetting = (ImageView) rootview.findViewById(R.id.imgSetting);
        imgMessage = (RelativeLayout) rootview.findViewById(R.id.imgMessage);
        imgOrg = (ImageView) rootview.findViewById(R.id.imgorg);
        tvMessagenumber = (TextView) rootview.findViewById(R.id.tvMessageNumber);
        tvEventScore = (TextView) rootview.findViewById(R.id.tvEventScore);
        tvQiandao = (TextView) rootview.findViewById(R.id.tvQiandao);
        tvQiandaotimes = (TextView) rootview.findViewById(R.id.tvQiandaotimes);
        llJoinActivities = (LinearLayout) rootview.findViewById(R.id.llJoinActivities);
        llJoinActivities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvQiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host activity is MainActivity, which owns the login flow.
                if (HdxmApplication.userModel==null) {
                    ((MainActivity) getActivity()).login();
                } else {
                    // When the user has already signed in for the day, nothing is sent, so
                    // repeated taps make no extra requests.
                    if(!HdxmApplication.userModel.isSigned){
                        PersonUtils.sign(new HttpResult<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
                                // The counter shows the cached signCount plus one instead of
                                // fetching it again: a cached 4 displays 5. signCount itself is
                                // left unchanged and isSigned is set so the handler stops sending.
                                tvQiandaotimes.setText((HdxmApplication.userModel.signCount+1) +"");
                                HdxmApplication.userModel.isSigned = true;
                                tvQiandao.setText("已签到");
                            }

                            @Override
                            public void onFailure(String error) {
                                Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        imgLogo = (RoundImageView) rootview.findViewById(R.id.imgLogo);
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
        llHistory = (LinearLayout) rootview.findViewById(R.id.llhistory);
        llOnlinetest = (LinearLayout) rootview.findViewById(R.id.llOnlinetest);
        tvNew = (TextView) rootview.findViewById(R.id.tvNew);

        llbodytest = (LinearLayout) rootview.findViewById(R.id.llbodytest);
        llVersionCode = (LinearLayout) rootview.findViewById(R.id.llversioncode);
        tvVersionCode = (TextView) rootview.findViewById(R.id.tvVersionCode);
        llMyQR = (LinearLayout) rootview.findViewById(R.id.llmyQR);
        llmyOrder = (LinearLayout) rootview.findViewById(R.id.llmyOrder);
        llChangePwd = (LinearLayout) rootview.findViewById(R.id.llchangepwd);
        llChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd();
            }
        });
        llVersionCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).checkUpdata();
            }
        });
        llCustomPhone = (LinearLayout) rootview.findViewById(R.id.llCustomPhone);
        llCustomPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });
        btLoginout = (Button) rootview.findViewById(R.id.btLoginout);
        btLoginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout clears the stored credentials in the private "hdxm" preferences and
                // deletes every cached UserModel row, so the next start has nothing to sign in
                // with automatically.
                SharedPreferences mySP = context.getSharedPreferences("hdxm", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySP.edit();
                editor.putString("username", null);
                editor.putString("password", null);
                editor.apply();

                DbUtils dbUtils = DbUtils.create(getContext().getApplicationContext());
                // A database failure is only printed; logout still goes on to clear the global
                // user and restart.
                try {
                    dbUtils.deleteAll(UserModel.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Clearing the global model, then finishing and restarting MainActivity, rebuilds
                // every screen in the signed-out state.
                HdxmApplication.userModel = null;
                Intent it = new Intent();
                it.setClass(getActivity(), MainActivity.class);
                getActivity().finish();
                startActivity(it);

                Toast.makeText(context, "退出成功", Toast.LENGTH_SHORT).show();
            }
        });
        // Signed out: the whole page becomes one tap target that opens login. initdata is not
        // called here, so the rows wired in initListener get no handlers until a profile has
        // loaded.
        if (HdxmApplication.userModel == null) {
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), NewLoginActivity.class));
                }
            });
            btLoginout.setVisibility(View.GONE);
            tvTitle.setText("未登录");
        } else {
            // Signed in: the signed-out tap target set on an earlier run is removed so taps reach
            // the individual rows.
            rootview.setOnClickListener(null);
            btLoginout.setVisibility(View.VISIBLE);
            initdata();
        }
    }

    /**
     * Password change needs a signed-in user; otherwise a toast explains why and the login screen
     * opens instead.
     */
    private void changePwd() {
        if (HdxmApplication.userModel == null) {
            Toast.makeText(getActivity(), "对不起你还没有登陆，请先登陆", Toast.LENGTH_SHORT).show();
            getActivity().startActivity(new Intent(getActivity(), NewLoginActivity.class));
        } else {
            getActivity().startActivity(new Intent(getActivity(), FindPwdActivity.class));
        }
    }

    /**
     * Builds the call dialog on first use and keeps it, so later taps only show the same dialog
     * again.
     */
    private void callPhone() {
        if (callview == null) {
            callview = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call, null);
            imgCall = (ImageView) callview.findViewById(R.id.imgcall);

            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the fixed service number to SystemUtils.callPhone with the hosting
                    // activity.
                    SystemUtils.callPhone(getActivity(), "4000000000");
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            dialog = builder.setView(callview).create();
        }
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A resultCode of -1 equals Activity.RESULT_OK, so cancelled pickers, camera sessions and
        // edits change nothing.
        switch (requestCode) {

            case PHOTO_PICKED_WITH_DATA:
                if (resultCode == -1) {
                    // The picker returns a content Uri; ChoosePhotoUtil turns it into a file path.
                    // An empty path shows a toast and leaves the choose dialog open so the user
                    // can try again.
                    path = ChoosePhotoUtil.getPath(context, data);

                    if (path.isEmpty()) {
                        Toast.makeText(getActivity(), "未在存储卡中找到该照片", Toast.LENGTH_SHORT).show();
                    } else {
                        chooseDialog.dismiss();
                        uploadlogo();
                    }
                }

                break;
            case CAMERA_WITH_DATA:
                if (resultCode == -1) {
                    // The camera wrote to the file named in EXTRA_OUTPUT, so its path comes from
                    // mCurrentPhotoFile rather than from the result intent.
                    path = mCurrentPhotoFile.getPath();
                    uploadlogo();
                    chooseDialog.dismiss();
                }

                break;
            case CHANGE_INFO:
                if (resultCode == -1) {
                    tvTitle.setText(HdxmApplication.userModel.nickname);
                    tvIntro.setText(HdxmApplication.userModel.signature);
                    // The edit screen updates the global model, so the view is refreshed from it;
                    // the logo URL is the image host, then the stored name, then the
                    // IMAGESIZE_100_100 suffix.
                    BitmapHelper.getBitmapUtils(getActivity().getApplicationContext()).display(imgLogo, "http://img.sportsapp.example/" + HdxmApplication.userModel.logo + HdxmApplication.IMAGESIZE_100_100);
                }
                break;
        }
    }

    /**
     * Called after every successful profile load, so each reload replaces these handlers rather
     * than adding more.
     */
    private void initListener() {
        llMyInterests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AvocationActivity.class);
                startActivity(intent);
            }
        });
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(getActivity(), ChangePersonInfoActivity.class);
                startActivityForResult(intent, CHANGE_INFO);
            }
        });
        imgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent messageIntent = new Intent();
                messageIntent.setClass(context, MessageActivity.class);
                startActivity(messageIntent);

                // Group data is requested with the application context right after the message
                // screen is started.
                RongUtils.getMyGroups(getActivity().getApplicationContext());
            }
        });

        llMyQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hotIntent = new Intent(getActivity(), GenerationOrActiyity.class);
                // The user's uid is passed under the "url" extra, the key GenerationOrActiyity
                // reads.
                hotIntent.putExtra("url", HdxmApplication.userModel.uid);
                startActivity(hotIntent);
            }
        });
        llmyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyLessonActivity.class);
                startActivity(intent);
            }
        });
        enterPE();

    }

    /**
     * The three physical-education rows share one gate, checked in order: signed out opens login,
     * no bound school opens BindActivity, otherwise the row's target opens. Checking for null
     * first keeps the isBindSchool read from running on a missing user.
     */
    @SuppressWarnings("deprecation")
    private void enterPE() {
        llbodytest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HdxmApplication.userModel == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewLoginActivity.class);
                    getActivity().startActivity(intent);
                } else if (!HdxmApplication.userModel.isBindSchool) {
                    getActivity().startActivity(new Intent(getActivity(), BindActivity.class));
                } else {
                            startActivity(new Intent(getActivity(), GuessBodyTestActivity.class));

                }
            }
        });
        llHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HdxmApplication.userModel == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewLoginActivity.class);
                    getActivity().startActivity(intent);
                } else if (!HdxmApplication.userModel.isBindSchool) {
                    getActivity().startActivity(new Intent(getActivity(), BindActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), BodySideActivity.class);
                    startActivity(intent);
                }
            }
        });
        llOnlinetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HdxmApplication.userModel == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewLoginActivity.class);
                    getActivity().startActivity(intent);
                } else if (!HdxmApplication.userModel.isBindSchool) {
                    getActivity().startActivity(new Intent(getActivity(), BindActivity.class));
                } else {
                        toOnlineExam();

                }
            }
        });
    }

    /**
     * Fetches the full profile. On success it caches the result with DbUtils.replace, which
     * inserts a new row or overwrites the existing one, closes the database, fills the UI, and
     * only then wires the rows in initListener.
     */
    private void initdata() {
        PersonUtils.getPersonInfoFromServer(new HttpResult<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel) {
                // The response can arrive after the fragment has been detached; with no context
                // there is nothing to cache or draw, so the result is dropped.
                if (getContext() == null) {
                    return;
                }
                DbUtils dbUtils = DbUtils.create(getContext().getApplicationContext());
                try {
                    dbUtils.replace(userModel);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                dbUtils.close();
                changeui(userModel);
                initListener();
            }

            @Override
            public void onFailure(String msg) {
                // Cancelling the wait dialog here is harmless even when it was never shown. The
                // toast is skipped when the fragment is detached.
                waitDialog.cancel();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Posted exam updates only decide whether the new-exam marker shows; see getexam.
     */
    public void onEvent(ExamModel examModel) {
        getexam(examModel);
    }

    /**
     * Fills the counters with unit suffixes: an activitiesCount of 12 shows as "12次". The sign-in
     * label and the school binding row are decided from HdxmApplication.userModel, not from the
     * userModel parameter.
     */
    private void changeui(UserModel userModel) {
        tvjointimes.setText(userModel.activitiesCount + "次");
        tvpublishtimes.setText(userModel.createActivityCount + "次");
        tvearnmoney.setText(userModel.sponsorAmount + "元");
        tvQiandaotimes.setText(userModel.signCount + "");
        tvTitle.setText(userModel.nickname);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(getActivity(), ChangePersonInfoActivity.class);
                startActivityForResult(intent, CHANGE_INFO);
            }
        });

        if (HdxmApplication.userModel.isSigned) {
            tvQiandao.setText("已签到");
        } else {
            tvQiandao.setText("签到");
        }

        // A bound school hides the binding row; otherwise the row is shown and opens BindActivity.
        if (HdxmApplication.userModel.isBindSchool) {
            llBinding.setVisibility(View.GONE);
        } else {
            llBinding.setVisibility(View.VISIBLE);
            llBinding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindActivity.class);
                    startActivity(intent);
                }
            });
        }
        tvEventScore.setText(userModel.activityPoints);

        // A null or empty masterMassorgs list means the user runs no club, so the row offers a
        // club application. Otherwise the first club name is shown and the icon swap is reversed.
        if (userModel.masterMassorgs == null || userModel.masterMassorgs.size() == 0) {
            tvRenzhenxx.setText("申请好动校园俱乐部");
            llOrgmasterinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // The avatar URL is the image host followed by the stored logo name, with no size suffix,
        // unlike the refresh after editing.
        BitmapHelper.getBitmapUtils(getActivity().getApplicationContext()).display(imgLogo, "http://img.sportsapp.example/" + userModel.logo);
        tvIntro.setText(userModel.signature);

        tvVersionCode.setText(SystemUtils.getVersionName(getActivity().getApplicationContext()));

        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * The choose dialog and its button listeners are built on first use only; later calls just
     * show the same dialog.
     */
    private void showDialog() {
        if (chooseDialog == null) {
            chooseDialog = new CustomDialog(getActivity(), R.style.MyDialog, R.layout.dialog_choose);
            chooseDialog.show();
            dialogBtn1 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
            dialogBtn2 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);
            dialogBtn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each capture gets a timestamped file under hdxm/image on external storage,
                    // for example a time of 12345 ms gives .../hdxm/image/12345.jpg, so earlier
                    // photos are not overwritten.
                    String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/";
                    mFileName += System.currentTimeMillis() + ".jpg";
                    mCurrentPhotoFile = new File(mFileName);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                    startActivityForResult(intent, CAMERA_WITH_DATA);
                }
            });

            dialogBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * First step of the avatar change: the photo at path is scaled to 200 by 200, Base64-encoded
     * and posted. The wait dialog stays open until save finishes or a failure branch cancels it.
     */
    private void uploadlogo() {
        waitDialog.show(getContext(), "上传中......");

        HttpUtils httpUtil = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("images", path == null ? "" : ImageUtil.getBase64StrFromImageFileBySize(path, 200, 200));
        params.addBodyParameter("suffix", "JPG");
        httpUtil.send(HttpRequest.HttpMethod.POST, "http://appsrv.sportsapp.example/service/images/base64",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jObject;
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The service reports success through a "success" flag and returns an
                            // "images" array; the new name is read from the first entry and passed
                            // on to save.
                            if (jsonObject.getBoolean("success")) {
                                JSONArray jArray = (JSONArray) jsonObject.get("images");
                                jObject = (JSONObject) jArray.get(0);
                                imgName = jObject.getString("imageName");
                                save();
                            } else {
                                waitDialog.cancel();
                                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            waitDialog.cancel();

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getActivity(), "e" + msg, Toast.LENGTH_SHORT).show();
                        waitDialog.cancel();
                    }
                });
    }

    /**
     * Second step: the settings endpoint takes the whole profile, so nickname, signature and
     * interests are sent back unchanged together with the new logo name.
     */
    private void save() {

        String nickname = HdxmApplication.userModel.nickname;
        String signature = tvIntro.getText().toString().trim();

        // Interest ids are joined with commas and the trailing comma is cut off: ids 3 and 7 build
        // "3,7," and send "3,7". With no interests, an empty string is sent.
        String sbsString = "";
        StringBuffer sb = new StringBuffer();
        if (UserModel.interests != null && UserModel.interests.size() > 0) {
            for (SportslModel sm : UserModel.interests) {
                sb.append(sm.id + ",");
            }
            sbsString = sb.toString().substring(0, sb.toString().length() - 1);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("signature", signature);
        params.addBodyParameter("items", sbsString);
        params.addBodyParameter("logo", imgName);
        params.addBodyParameter("token", HdxmApplication.userModel.token);
        params.addBodyParameter("uid", HdxmApplication.userModel.uid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appsrv.sportsapp.example/auth/change/personal/setting", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // This endpoint reports its result under "isSuccess", unlike the
                            // upload's "success".
                            if (json.getBoolean("isSuccess")) {
                                waitDialog.cancel();
                                // On success the global model takes the new logo name, and the
                                // avatar is drawn from the local file so no download is needed.
                                HdxmApplication.userModel.logo = imgName;
                                BitmapHelper.getBitmapUtils(getActivity().getApplicationContext()).display(imgLogo, path);
                            } else {
                                waitDialog.cancel();
                                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            waitDialog.cancel();
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        waitDialog.cancel();
                    }
                });
    }

    // 进入在线考试
    private void toOnlineExam() {
        // The row handler already checks login, but this guard keeps the method from dereferencing
        // a missing user if it is called from elsewhere.
        if (HdxmApplication.userModel == null) {
            return;
        }
        // A fresh wait dialog is created here, replacing the one made in initview.
        waitDialog = new WaitDialog();
        waitDialog.show(getContext(), "正在组卷...");
        ExamServer.EnterExam(new HttpResult<ExamModel>() {
            @Override
            public void onSuccess(ExamModel examModel) {
                waitDialog.cancel();
                mExamModel = examModel;
                // The response is checked in order: a null exam means no permission; an existing
                // examResult means the paper timed out and is submitted through ExamPushResult;
                // isAllowExam false shows the server message; otherwise the notice dialog opens.
                if (examModel == null) {
                    Toast.makeText(getActivity(), "你没有考试权限", Toast.LENGTH_SHORT).show();
                } else if (examModel.examResult != null) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "考试超时自动交卷", Toast.LENGTH_SHORT).show();
                    }
                    ExamPushResult.newInstance().push(getActivity(), examModel.examResult, llOnlinetest);

                } else if (!examModel.isAllowExam) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "对不起，您无法参加考试" + examModel.message, Toast.LENGTH_SHORT).show();
                    }
                } else { //可以考试
                    // The notice layout and dialog are inflated once and reused; only their texts
                    // and listeners are refreshed on each entry.
                    if (examNotification == null) {
                        examNotification = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exam_notification, null);
                        tvNotification = (TextView) examNotification.findViewById(R.id.tvNotification);
                        tvNotification.setMovementMethod(new ScrollingMovementMethod());
                        llExamMinutes = (LinearLayout) examNotification.findViewById(R.id.llExamMinutes);
                        tvStartTime = (TextView) examNotification.findViewById(R.id.tvStartTime);
                        tvCancel = (TextView) examNotification.findViewById(R.id.tvFinish);
                        tvStuInfo = (TextView) examNotification.findViewById(R.id.stuInfo);
                        tvTimeLeft = (TextView) examNotification.findViewById(R.id.tvTimeLeft);
                        tvExamInfo = (TextView) examNotification.findViewById(R.id.tvExamInfo);
                        tvEndTime = (TextView) examNotification.findViewById(R.id.tvEndTime);
                        tvStart = (TextView) examNotification.findViewById(R.id.tvStartExam);
                        tvTimeLefts = (TextView) examNotification.findViewById(R.id.tvTimeLefts);
                        llTimeLefts = (LinearLayout) examNotification.findViewById(R.id.llTimeLefts);
                        examDialog = new AlertDialog.Builder(getContext()).create();
                        examDialog.setView(examNotification);
                    }
                    // The start handler is set again on every entry, and it reads mExamModel, so
                    // it always opens the exam from the latest response.
                    tvStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            examDialog.dismiss();
                            Intent intent = new Intent(getActivity(), OnLineExamActivity.class);
                            intent.putExtra("exam", mExamModel);
                            startActivityForResult(intent, TO_ONLINE_EXAM_CODE);

                        }
                    });
                    tvNotification.setText(mExamModel.notices);
                    // An exam already in progress shows the continue label and the remaining-time
                    // row; a new one shows the start label and the duration row. Both rows show
                    // examMinutes.
                    if (examModel.isDuring) {  //正在考试中
                        tvStart.setText(R.string.continue_exam);
                        llTimeLefts.setVisibility(View.VISIBLE);
                        llExamMinutes.setVisibility(View.GONE);
                    } else {  //没在考试中可以考试
                        tvStart.setText(R.string.start_exam);
                        llExamMinutes.setVisibility(View.VISIBLE);
                        llTimeLefts.setVisibility(View.GONE);
                    }
                    tvTimeLefts.setText(examModel.examMinutes + "分钟");
                    tvStartTime.setText(mExamModel.startTime);
                    tvEndTime.setText(mExamModel.endTime);

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            examDialog.dismiss();
                        }
                    });
                    tvTimeLeft.setText(examModel.examMinutes + "分钟");
                    // The student line joins name, student number and item name with single
                    // spaces.
                    tvStuInfo.setText(mExamModel.studentName + " " + mExamModel.studentSno + " " + mExamModel.itemName);
                    tvExamInfo.setText(mExamModel.examPagerName);
                    examDialog.show();
                }
            }

            @Override
            public void onFailure(String msg) {
                waitDialog.cancel();
                // The failure message from the server is appended to the network hint.
                Toast.makeText(getActivity(), "请检查网络连接" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //有新考试
    private void getexam(ExamModel examModel) {
        // A null exam or one that does not allow entry hides the new-exam marker; only an allowed
        // exam shows it.
        if (examModel == null) {
            tvNew.setVisibility(View.GONE);
            return;
        }
        if (examModel.isAllowExam) {
            tvNew.setVisibility(View.VISIBLE);
        } else {
            tvNew.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, not onDestroyView, matching the one-time register on a root
        // view that outlives view teardown; events can therefore still arrive while the view is
        // detached.
        EventBus.getDefault().unregister(this);
    }
}
