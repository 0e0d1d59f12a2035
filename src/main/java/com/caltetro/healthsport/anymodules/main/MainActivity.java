/*
 * Hosts the app's four main tab fragments in a ViewPager, switched by a bottom bar of four
 * LinearLayouts, plus a publish button that opens a full-screen popup anchored at the bottom. On
 * creation it records the display size in static fields. If HdxmApplication.userModel is already
 * set, it builds the fragments at once. Otherwise it tries an auto-login from stored preferences
 * on a worker thread and builds the fragments when the `handler` field receives any message. Once
 * a user is known, showcommunity posts to the server on another thread and reports, through the
 * `Handler` field, whether group publishing is allowed (ismaster). Login screens started with
 * LOGIN_CODE restart this activity when they return.
 */
package com.caltetro.healthsport.anymodules.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.common.FragmentListener;
import com.caltetro.healthsport.anymodules.event.MainEventFM;
import com.caltetro.healthsport.anymodules.event.publish.ChooseSportItemActivity;
import com.caltetro.healthsport.anymodules.login.activity.LoginActivity;
import com.caltetro.healthsport.anymodules.organization.fragment.OrganizationFM;
import com.caltetro.healthsport.anymodules.person.PersonInfoFragment;
import com.caltetro.healthsport.anymodules.physicaleducation.PhysicalEducationFM;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.anymodules.event.model.CreateEventModel;
import com.caltetro.healthsport.common.model.SportslModel;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.PreferencesUtil;
import com.caltetro.healthsport.widget.CustomDialog;
import com.caltetro.healthsport.widget.LoadingView;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FragmentListener, but every listener method in this class has an empty body, so
 * fragments calling them get no effect here.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        FragmentListener {

    // 底部主/社/器/我
    private LinearLayout mainLL, communityLL, equipmentLL, myLL, releaseLL;
    /**
     * Tab icons, swapped between normal and current drawables by the page-change listener set in
     * initFragment.
     */
    private ImageView mainImg, communityImg, equipmentImg, myImg;
    /**
     * Tab labels, recolored together with the icons when the selected page changes.
     */
    private TextView mainTV, communityTv, equipmentTV, myTV;
    // fragment
    private FragmentManager fragmentManager;
    /**
     * Holds the fragment manager from initi; the pager adapter is built from
     * getSupportFragmentManager() directly.
     */
    private BaseFragment currentFragment;

    /**
     * Bottom tabs in page order: 0 main, 1 community, 2 equipment, 3 my. The main_my click handler
     * indexes 0..3, so the list needs the four entries initView adds.
     */
    private ArrayList<LinearLayout> lvs = new ArrayList<LinearLayout>();

    /**
     * Replaced with a fresh instance each time initFragment runs.
     */
    private MainEventFM mainFragment;

    View popview;

    /**
     * Starts false and becomes true only after showcommunity gets a non-empty list. The group
     * publish button refuses while it is false.
     */
    private boolean ismaster = false;

    PopupWindow popupWindow;

    private AlertDialog add_addressdlg;
    View add_addressdlgView;
    private CustomDialog chooseDialog = null;

    /**
     * Message code sent when showcommunity gets no list, an empty list or an error.
     */
    private final static int NO_MEMBER = 1100;

    /**
     * Message code sent when showcommunity parses at least one entry.
     */
    private final static int RECEIVE_COMMUNITYSUCESS = 1111;

    /**
     * Created on the thread that constructs the activity, so handleMessage runs there. Inside this
     * class the name Handler refers to this field rather than the class, which is how
     * showcommunity's Handler.sendMessage reaches it.
     */
    Handler Handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECEIVE_COMMUNITYSUCESS:
                    ismaster = true;
                    break;
                case NO_MEMBER:
                    ismaster = false;
                    break;
            }

        };
    };

    /**
     * Screen size in pixels, written once in initi and readable from any class after onCreate.
     */
    public static int deviceWidth;
    public static int deviceHeight;
    /**
     * True between onResume and onPause.
     */
    public static boolean isForeground = false;

    // 社
    private LoadingView loadingView;
    /**
     * Rows inside the publish popup, looked up when the popup is first built.
     */
    private LinearLayout ll1, ll2;
    private OrganizationFM organizationFM;
    // 器
    private PhysicalEducationFM physicalFM;
    // 我
    private PersonInfoFragment myMainFM;

    private ViewPager viewpager;
    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

    /**
     * Reacts to any message the same way and ignores msg.what, so autoLogin's 1101 (success) and
     * 1102 (any failure) both build the fragments and hide the loading view. The community check
     * only runs when the login actually stored a user.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initFragment();
            loadingView.setVisibility(View.GONE);
            if (HdxmApplication.userModel != null) {
                showcommunity();
            }
        }
    };

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initi looks up views by id.
        setContentView(R.layout.activity_main);        
        mContext=this;
         
        // Update check runs before the rest of setup.
        checkUpdata();
        init();

        // Does the view setup, the login-or-build decision and the receiver registration.
        initi();
    }

    public void initi() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's metrics. Example: a 1080x1920 screen gives
        // deviceWidth 1080 and deviceHeight 1920.
        manager.getDefaultDisplay().getMetrics(dm);
        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;

        fragmentManager = getSupportFragmentManager();
        // Must run before initFragment, which uses viewpager and the tab icons and labels assigned
        // here.
        initView();

        loadingView = (LoadingView) findViewById(R.id.loadView);
        // 判断是否登录，登录执行autologin()
        if (HdxmApplication.userModel == null) {
            // Any message autoLogin sends is only handled after onCreate returns, so making the
            // loading view visible on the next line still happens before the handler hides it.
            autoLogin();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // A user is already known, so the tabs are built directly and the publish permission
            // is checked right away.
            initFragment();
            showcommunity();
        }

        // Always reached from onCreate, which lets onDestroy unregister mMessageReceiver
        // unconditionally.
        registerMessageReceiver();

    }

    private void initView() {
        
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        mainLL = (LinearLayout) findViewById(R.id.main_home);
        mainLL.setOnClickListener(this);

        communityLL = (LinearLayout) findViewById(R.id.main_community);
        communityLL.setOnClickListener(this);

        releaseLL = (LinearLayout) findViewById(R.id.main_release);

        equipmentLL = (LinearLayout) findViewById(R.id.main_equipment);

        myLL = (LinearLayout) findViewById(R.id.main_my);

        releaseLL.setOnClickListener(this);
        myLL.setOnClickListener(this);
        equipmentLL.setOnClickListener(this);

        mainImg = (ImageView) findViewById(R.id.main_home_img);
        communityImg = (ImageView) findViewById(R.id.main_community_img);
        equipmentImg = (ImageView) findViewById(R.id.main_equipment_img);
        myImg = (ImageView) findViewById(R.id.main_my_img);

        mainTV = (TextView) findViewById(R.id.main_home_tv);
        communityTv = (TextView) findViewById(R.id.main_community_tv);
        equipmentTV = (TextView) findViewById(R.id.main_equipment_tv);
        myTV = (TextView) findViewById(R.id.main_my_tv);

        // This instance is discarded when initFragment creates the pager's fragments.
        mainFragment = new MainEventFM();
        
        lvs.add(mainLL);
        lvs.add(communityLL);
        lvs.add(equipmentLL);
        lvs.add(myLL);
        
    }

    /**
     * Request code for LoginActivity launches; onActivityResult matches on it.
     */
    public static final int LOGIN_CODE = 1111;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home:
            {
                viewpager.setCurrentItem(0);
            }
            
                break;
            case R.id.main_community:
            {
                // The community tab starts LoginActivity without a request code, so returning from
                // that login does not trigger the restart in onActivityResult.
                if (HdxmApplication.userModel == null) {
                    Toast.makeText(MainActivity.this, "您还没有登陆,请先登陆",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    viewpager.setCurrentItem(1);
                }
            }
            
                break;
            case R.id.main_release:
                publish(MainActivity.this);
                break;
            case R.id.main_equipment:
            {
                if (HdxmApplication.userModel == null) {
                    Toast.makeText(MainActivity.this, "您还没有登陆,请先登陆",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    // Launched for result, so when the login screen closes, onActivityResult
                    // restarts this activity.
                    startActivityForResult(intent, LOGIN_CODE);
                } else {
                    viewpager.setCurrentItem(2);
                }
            }            
            
                break;
            case R.id.main_my:
            {
                
                // Sets all four bottom tabs clickable again before deciding whether to switch
                // page.
                for (int i = 0; i < 4; i++) {
                    lvs.get(i).setClickable(true);
                }

                if (HdxmApplication.userModel == null) {
                    Toast.makeText(MainActivity.this, "您还没有登陆,请先登陆",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_CODE);
                } else {
                    viewpager.setCurrentItem(3);
                }
            }
                
                break;

            default:
                break;
        }
    }

    Button individualBtn;
    Button groupBtn;
    Button cancelBtn;

    /**
     * 打开登录页，登录后重建主页
     */
    public void login() {
        // The LOGIN_CODE result leads onActivityResult to start a new MainActivity and finish this
        // one.
        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), LOGIN_CODE);
    }

    @SuppressLint("NewApi")
    private void publish(Context context) {
        // The popup, its view and its button listeners are created only once; later calls reuse
        // them and only show the popup again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            // 在android中 popWindow默认情况不会获取焦点
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 背景必须设置，如果不设置，则触摸外部，无法让popWindow消失,背景设置透明
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 必须设置focusable，如果不设置为true，则点击按钮不能消失
            popupWindow.setFocusable(true);
            // 设置点击外部区域否消失popuWindow
            popupWindow.setOutsideTouchable(true);

            // 从xml中获取视图，作为 popuWindow的内容
            popview = LayoutInflater.from(context).inflate(
                    R.layout.alertdialog_navigation, null);
            // Kept in fields after lookup.
            ll1 = (LinearLayout) popview.findViewById(R.id.ll1);
            ll2 = (LinearLayout) popview.findViewById(R.id.ll2);
            individualBtn = (Button) popview.findViewById(R.id.individual_btn);
            individualBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (HdxmApplication.userModel == null) {
                        Toast.makeText(MainActivity.this, "您还没有登陆,请先登陆",
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MainActivity.this,
                                LoginActivity.class);
                        startActivityForResult(intent, LOGIN_CODE);
                    } else {
                        Intent back = new Intent(MainActivity.this,
                                ChooseSportItemActivity.class);
                        // Opens the sport chooser with tag 0; the group button passes 1 instead.
                        back.putExtra("tag",0);
                        startActivity(back);
                        popupWindow.dismiss();
                    }
                }
            });
            groupBtn = (Button) popview.findViewById(R.id.group_btn);
            groupBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (HdxmApplication.userModel == null) {
                        Toast.makeText(MainActivity.this, "您还没有登陆,请先登陆",
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MainActivity.this,
                                LoginActivity.class);
                        startActivityForResult(intent, LOGIN_CODE);
                    } else if (!ismaster) {
                    	showToast("对不起你不是社团负责人，不能发布，请申请成为社团负责人");
                    }else {
                        Intent back = new Intent(MainActivity.this,
                                ChooseSportItemActivity.class);
                        back.putExtra("tag",1);
                        startActivity(back);
                        // The popup closes only when an activity is actually started; the login
                        // and refusal branches leave it open.
                        popupWindow.dismiss();
                    }
                }
            });
            cancelBtn = (Button) popview.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        // 设置显示的视图
        popupWindow.setContentView(popview);
        // 在屏幕底部显示 popuWindow
        popupWindow.showAtLocation(releaseLL, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        // Applies the bottom slide-in animation to the popup content each time it is shown.
        popview.setAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                R.anim.push_bottom_in));
    }

	/**
	 * Posts uid and token with nature GROUP_ACTIVITY on a new thread and sends exactly one message
	 * per run to the `Handler` field. A null or empty reply, an empty parsed list, an IOException
	 * or a JSONException each send NO_MEMBER. At least one parsed model sends
	 * RECEIVE_COMMUNITYSUCESS. Example: a reply parsing to 3 models sets ismaster true. It reads
	 * HdxmApplication.userModel on the worker thread, so callers invoke it only after checking
	 * that the user is non-null.
	 */
	public void showcommunity() {
		Thread Thread = new Thread() {
			// One Message per thread instance; every path sends it at most once, so it is never
			// reused after being queued.
			Message msg = new Message();

			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject jsonret = new JSONObject();
				String uid = HdxmApplication.userModel.uid;
				String token = HdxmApplication.userModel.token;
				params.put("nature", "GROUP_ACTIVITY");
				params.put("uid", uid);
				params.put("token", token);
				
			    String strUrl = "https://api.campus-sport.example/auth/activity/GROUP_ACTIVITY/index";
	    		try {
	    			String returnData = HttpUtil.postParams(strUrl, params);
	                if(returnData == null || returnData.equals(""))
	     	        {
	    		    	msg.what = NO_MEMBER;
	    		    	Handler.sendMessage(msg);
	    		    	return;
	     	        } 
	    			
	    				// Parsing can throw JSONException, which is caught below and reported as
	    				// NO_MEMBER.
	    				List<CreateEventModel> newModels = CreateEventModel.getCommunityListJson(returnData);
	    				List<CreateEventModel> recommentModels = new ArrayList<CreateEventModel>();
	    				for (CreateEventModel model : newModels) {
	    					recommentModels.add(model);
	    				}
	    				if (recommentModels != null && recommentModels.size() > 0) {
	    					// The list rides along in msg.obj, though the receiving handler only
	    					// looks at msg.what.
	    					msg.obj =recommentModels;
	    					msg.what = RECEIVE_COMMUNITYSUCESS;
	    					Handler.sendMessage(msg);
	    				}else{
	    					msg.what = NO_MEMBER;
	    					Handler.sendMessage(msg);
	    				}
	    		} catch (IOException e) {
	    	    	e.printStackTrace();
					msg.what = NO_MEMBER;
					Handler.sendMessage(msg);
	    	    } catch (JSONException e) {
	    	    	e.printStackTrace();
					msg.what = NO_MEMBER;
					Handler.sendMessage(msg);
	    	    }
			}
		};
		Thread.start();
	}
	

    /**
     * Rebuilds all four fragments and a new adapter each call, so the pager always shows fresh
     * instances. The order of the adds defines the page indices used by onClick and
     * onPageSelected.
     */
    public void initFragment() {
        // Clearing first keeps the list at exactly four entries when this runs more than once.
        fragments.clear();
        viewpager.removeAllViews();
       
        mainFragment = new MainEventFM();
        organizationFM = new OrganizationFM();
        physicalFM = new PhysicalEducationFM();
        myMainFM = new PersonInfoFragment();
        fragments.add(mainFragment);
        fragments.add(organizationFM);
        fragments.add(physicalFM);
        fragments.add(myMainFM);
       
        // The adapter reads the fragments list live, so it must be filled before this line.
        viewpager.setAdapter(new Mypageadapter(getSupportFragmentManager()));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For the selected page, that tab gets its current icon and color #E95531 and the
                // other three get normal icons and #9C9C9C. Example: swiping to position 2
                // highlights the equipment tab only. This runs only on a page change, not for the
                // initial page.
                switch (position) {
                    case 0:
                    	mainImg.setBackgroundResource(R.drawable.tab_activity_current);
                    	communityImg.setBackgroundResource(R.drawable.tab_corporation_normal);
                    	equipmentImg.setBackgroundResource(R.drawable.tab_equip_normal);
                    	myImg.setBackgroundResource(R.drawable.tab_me_normal);
                    	mainTV.setTextColor(Color.parseColor("#E95531"));
                    	communityTv.setTextColor(Color.parseColor("#9C9C9C"));
                    	equipmentTV.setTextColor(Color.parseColor("#9C9C9C"));
                    	myTV.setTextColor(Color.parseColor("#9C9C9C"));
                        break;
                    case 1:
                    	mainImg.setBackgroundResource(R.drawable.tab_activity_normal);
                    	communityImg.setBackgroundResource(R.drawable.tab_corporation_current);
                    	equipmentImg.setBackgroundResource(R.drawable.tab_equip_normal);
                    	myImg.setBackgroundResource(R.drawable.tab_me_normal);
                    	mainTV.setTextColor(Color.parseColor("#9C9C9C"));
                    	communityTv.setTextColor(Color.parseColor("#E95531"));
                    	equipmentTV.setTextColor(Color.parseColor("#9C9C9C"));
                    	myTV.setTextColor(Color.parseColor("#9C9C9C"));
                        break;
                    case 2:
                    	mainImg.setBackgroundResource(R.drawable.tab_activity_normal);
                    	communityImg.setBackgroundResource(R.drawable.tab_corporation_normal);
                    	equipmentImg.setBackgroundResource(R.drawable.tab_equip_current);
                    	myImg.setBackgroundResource(R.drawable.tab_me_normal);
                    	mainTV.setTextColor(Color.parseColor("#9C9C9C"));
                    	communityTv.setTextColor(Color.parseColor("#9C9C9C"));
                    	equipmentTV.setTextColor(Color.parseColor("#E95531"));
                    	myTV.setTextColor(Color.parseColor("#9C9C9C"));
                        break;
                    case 3:
                    	mainImg.setBackgroundResource(R.drawable.tab_activity_normal);
                    	communityImg.setBackgroundResource(R.drawable.tab_corporation_normal);
                    	equipmentImg.setBackgroundResource(R.drawable.tab_equip_normal);
                    	myImg.setBackgroundResource(R.drawable.tab_me_current);
                    	mainTV.setTextColor(Color.parseColor("#9C9C9C"));
                    	communityTv.setTextColor(Color.parseColor("#9C9C9C"));
                    	equipmentTV.setTextColor(Color.parseColor("#9C9C9C"));
                    	myTV.setTextColor(Color.parseColor("#E95531"));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // 极光
    private void init() {
        // Initialises the push library with the application context so it is not tied to this
        // activity's lifetime.
        JPushInterface.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        // Set before the push library's resume hook and the superclass call.
        isForeground = true;       

        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;

        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The receiver is always registered in initi during onCreate, so it is non-null here.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority so this receiver is placed ahead of lower-priority receivers for this
        // action.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in registerMessageReceiver is handled. It reads the
            // message text and the id, which defaults to 0 when absent, and passes them to
            // setCostomMsg.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String s = intent.getStringExtra(KEY_TITLE);
                int id = intent.getIntExtra(KEY_ID, 0);
                setCostomMsg(messge, id);
            }
        }
    }

    /**
     * Action string shared by the filter in registerMessageReceiver and the receiver's check.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_ID = "id";
    /**
     * Assigned in registerMessageReceiver and released in onDestroy.
     */
    private MessageReceiver mMessageReceiver;

    @Override
    public void changeFragment(BaseFragment fragment, Bundle args) {

    }

    @Override
    public void skipFragment(BaseFragment fragment, Bundle args) {

    }

    @Override
    public void skipFragmentAndKillCurrentFM(BaseFragment fragment, Bundle args) {

    }

    @Override
    public void back() {

    }

    @Override
    public void changeRightViewState() {

    }

    /**
     * getCount and getItem read the outer fragments list, so the page count follows
     * fragments.size(), which is four after initFragment.
     */
    private class Mypageadapter extends FragmentPagerAdapter {

        public Mypageadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }
    }

    private void setCostomMsg(final String msg, final int id) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// While the publish popup is showing, Back only dismisses it and the exit dialog
            	// is not shown.
            	if(popupWindow != null && popupWindow.isShowing()){
            		popupWindow.dismiss();
            		return false;
            	}
                // Otherwise Back asks for confirmation. Confirming finishes the activity and kills
                // the process; cancelling just closes the dialog. Returning true consumes the key
                // so the superclass does not also handle it.
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示：")
                        .setMessage("您确定退出程序吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                return true;
            default:
                break;
        }
        // Keys other than Back get the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 
     * 登陆返回数据的处理
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Any result for LOGIN_CODE, including a cancelled login, starts a new MainActivity and
        // finishes this one. The new instance runs onCreate again and picks up whatever
        // HdxmApplication.userModel now holds.
        switch (requestCode) {
            case LOGIN_CODE:
            	startActivity(new Intent(MainActivity.this,MainActivity.class));
            	this.finish();
                break;
        }
    }
    
    
    /**
     * Callback type for passing a URL string back to a registered listener.
     */
    public interface IsGetUrlListener{
    	void getUrl(String url);
    }
    
    /**
     * Set through setIsGetUrlListener; starts null.
     */
    private IsGetUrlListener isGetUrlListener;
    
    public void setIsGetUrlListener(IsGetUrlListener is){
    	this.isGetUrlListener = is;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
    	// Delegates straight to the superclass.
    	super.addContentView(view, params);
    }

    
    /**
     * Shared static list, public to other classes; not assigned in this class.
     */
    public static ArrayList<SportslModel> sportslModels ;
    private String userName, password;
    private UserModel userModel;
    /**
     * Reads the stored username and password, and only sends a network login when the username is
     * non-empty, passes checkPhone (11 characters) and the password is 6 to 12 characters. Every
     * failing check sends 1102 to `handler`, which still builds the tabs. Example: username
     * "12345678901" and password "abc" (3 characters) send 1102 without any request.
     */
    public void autoLogin() {
        userName = PreferencesUtil.getStringByKey(this, "username");
        password = PreferencesUtil.getStringByKey(this, "password");
        if (userName != null && !"".equals(userName)) {
	        if (checkPhone(userName)) {
	            if (password != null && !"".equals(password)) {
	                if (!"".equals(password) && password.length() >= 6
	                        && password.length() <= 12) {
	                    Thread thread = new Thread() {
	                        Message msg = new Message();
	
	                        @Override
	                        public void run() {
	                            Map<String, String> params = new HashMap<String, String>();
	                            JSONObject jsonret = new JSONObject();
	                            // 将用户名和密码加入Map中，便于发送请求
	                            params.put("username", userName);
	                            params.put("password", password);
	                            String strUrl = "https://api.campus-sport.example/login";
	
	                            try {
	                                String returnData = HttpUtil.postParams(strUrl, params);
	                                // A null reply, a null parse result or loginStatus false all
	                                // send 1102.
	                                if (returnData != null) {
	                                	UserModel newModel = UserModel.getLoginMemberModelBYParseJson(returnData);
	                                	if(newModel!=null && newModel.loginStatus){
	                                		// The user is stored before 1101 is sent, so the
	                                		// handler's null check sees it and starts
	                                		// showcommunity.
	                                		HdxmApplication.userModel = newModel;
	                                		handler.sendEmptyMessage(1101);
	                                	} else {
	                                		handler.sendEmptyMessage(1102);
	                                	}
	                                } else {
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
	                    handler.sendEmptyMessage(1102);
	                }
	            } else {
	                handler.sendEmptyMessage(1102);
	            }
	        } else {
	            handler.sendEmptyMessage(1102);
	        }
        } else {
            handler.sendEmptyMessage(1102);
        }
    }

    /**
     * The return value depends only on whether the string has exactly 11 characters. A null
     * argument would throw on length(), which is why autoLogin checks for null first.
     */
    public static boolean checkPhone(String phone) {

        String telRegex = "^(13[0-9]|15[0-9]|153|15[6-9]|180|18[23]|18[5-9])\\d{8}$";

        Pattern p = Pattern.compile(telRegex);
        p.matcher(phone);

        // 只校验长度，正则结果未使用
        if (phone.length() != 11) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Public static flag, initially false; not changed in this class.
     */
    public static boolean hasupdate=false;
    /**
     * 检查更新
     */
	public void checkUpdata() {
		// Update check is delegated to UmengUpdateAgent with this activity as context.
		UmengUpdateAgent.update(this);
	}
    
    /**
     * Builds and shows an update prompt. The positive button opens the URL from the updata_url
     * string resource through gotoUpdata, and the negative button only closes the dialog.
     */
    private void showUpdata(){
    	Dialog dialog = new AlertDialog.Builder(this)
    							.setTitle("更新提示")
    							.setMessage("亲爱的用户你好，本软件有系统更新，请立即前往更新，以免影响您的使用")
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
	 * Starts an ACTION_VIEW intent with the parsed URI, letting the system choose an app that can
	 * open it.
	 */
	private void gotoUpdata(String string) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url=Uri.parse(string);
		intent.setData(content_url);
		startActivity(intent);		
	}

}
