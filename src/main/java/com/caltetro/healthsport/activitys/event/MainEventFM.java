/*
 * Drives the event browsing screen: a three-page pager of event lists, filtered by school, sport,
 * sort type and classification, plus a top-left menu that opens a QR scanner for shared links or
 * for signing in to an event. The school comes from the logged-in user's binding when there is
 * one. Otherwise it comes from the first school returned for the device's first GPS or network
 * fix, or from the school picker's result. Every filter change writes its value into a static
 * field and calls initdata, which replaces the three list fragments and bumps pagerGeneration so
 * MyAdapter hands out fresh item ids. Each popup is built on first click and set to null when its
 * root view is touched, so the next click rebuilds it; its dismiss listener restores its trigger's
 * look.
 */
package com.caltetro.healthsport.activitys.event;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.event.adapter.SportsListAdapter;
import com.caltetro.healthsport.activitys.event.appsrv.EventSrv;
import com.caltetro.healthsport.activitys.event.detail.EventDetailActivity;
import com.caltetro.healthsport.activitys.login.LoginActivity;
import com.caltetro.healthsport.activitys.login.MainChoiceSchoolActivity;
import com.caltetro.healthsport.activitys.main.MainActivity;
import com.caltetro.healthsport.activitys.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.model.ActivityModel;
import com.caltetro.healthsport.model.ClassifiesModel;
import com.caltetro.healthsport.model.SchoolModel;
import com.caltetro.healthsport.model.SportslModel;
import com.caltetro.healthsport.thirdview.qr_codescan.MipcaActivityCapture;
import com.caltetro.healthsport.widget.tabview.PagerTitleTab;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MainEventFM extends BaseFragment {
    //选择学校返回码
    public static final int CHOOSE_SCHOOL_REQUEST_CODE = 10;
    //二维码扫码返回码
    public static final int CAPTURE_REQUEST_CODE = 101;
    //签到返回码
    private static final int SIGN_CODE = 8080;

    /**
     * schoolId, currentSportid, sortType and classfyId hold the active filters. Because they are
     * static they outlive this instance, so a new MainEventFM starts with the previous values. -1
     * is the value the "all" choices set for sport and classification.
     */
    public static String schoolId;
    public static int currentSportid = -1;
    public static String sortType = "auto";
    /**
     * Last school list from the location lookup; showSchool assigns it before its null check, so a
     * parse failure leaves it null.
     */
    public static List<SchoolModel> models;
    public static boolean needUpdata = true;

    private View contentView;//当前布局
    private RelativeLayout rlMenu;
    private View btMenu;
    private TextView tvTitle;
    private LinearLayout llChooseSchool;
    private SchoolModel currentSLModel;//当前的学校
    private PagerTitleTab pagetab;
    /**
     * Titles for the three pages, in the same order as the list fragments initdata creates with
     * indices 0, 1 and 2.
     */
    private ArrayList<String> tabs = new ArrayList<String>();
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Incremented by each initdata, so MyAdapter.getItemId produces ids that no earlier set of
     * fragments used.
     */
    private int pagerGeneration;
    private ViewPager viewpager;//事件列表视图容器

    private PopupWindow menupop;//左上方项目弹框
    private View menu;//左上方显示二维码跟扫码布局
    private ClipboardManager mClipboard = null;

    private ActivityModel model;

    public IWXAPI api;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信分享APPID

    //底部无规律排序集合等的布局
    private LayoutInflater inflater;
    private View popView;
    private PopupWindow popupwindow;
    private Button weixin;
    private Button qq_friends;
    private Button qq_space;
    private Button sina_weibo;
    private Button friends_circle;
    private Button cancle;
    private Button copymessage;
    private View popClassfyView;
    private PopupWindow popClassfy;

    private GridView gvInterest;
    private SportsListAdapter interestAdapter;
    private GridView sportGV;
    private SportsListAdapter allAdapter;
    private ListView sportstimeLV;
    private TextView allSportTV;
    /**
     * getUserItem replaces interests with a new list, while showSport appends to recommentModels,
     * the list handed to the all-sports grid adapter.
     */
    private List<SportslModel> interests = new ArrayList<SportslModel>();
    private List<SportslModel> recommentModels = new ArrayList<SportslModel>();
    private static int[] dateCount = {-1, 0, 1, 2};
    private int currentDateCount = -1;
    private static String[] date = {"热门活动", "免费活动", "收费活动"};
    private RelativeLayout rlchooseMore;

    //location
    private double latitude;
    private double longitude;
    private LocationClient mLocationClient;
    /**
     * Kept in a field so onDestroy can unregister the same instance that startGetLocation
     * registered.
     */
    private MyLocationListenner myListener = new MyLocationListenner();

    public static PopupWindow popupWindow;

    RelativeLayout rlchooseItem;
    TextView tvProject;
    ImageView imgProject;
    private TextView tvClassfy;
    private TextView tvMoreswop;
    private ImageView imgClassfy;
    private ImageView imgMoreswop;
    private RelativeLayout rlClassfy;
    private LinearLayout llMoreSelect;
    private LinearLayout llClassfy;

    private String sportname;


    /**
     * Parallel to ClassifiesModels: row i of the classification list maps to
     * ClassifiesModels.get(i), with the "all" entry at index 0.
     */
    private ArrayList<String> ClassifiesNames = new ArrayList<>();
    public static int classfyId = -1;
    private ArrayList<ClassifiesModel> ClassifiesModels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView runs once per instance even when the fragment's
        // view is requested again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.main_fragment, null);
            initView(contentView);
        }
        // The cached view may still be attached to the parent from an earlier onCreateView. A view
        // can have only one parent, so it is detached before being returned.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;

    }

    private void initView(View view) {
        rlMenu = (RelativeLayout) view.findViewById(R.id.rlMenu);
        btMenu = view.findViewById(R.id.btmenu);
        // Opens the menu popup and turns the menu icon 45 degrees about its centre. fillAfter
        // keeps it turned until the dismiss listener in showMenuPop rotates it back.
        rlMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuPop();
                RotateAnimation animation = new RotateAnimation(0, 45,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setFillAfter(true);
                btMenu.startAnimation(animation);
            }
        });

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        llChooseSchool = (LinearLayout) view.findViewById(R.id.llChooseSchool);
        llChooseSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen school comes back through onActivityResult under
                // CHOOSE_SCHOOL_REQUEST_CODE.
                Intent back = new Intent(getActivity(), MainChoiceSchoolActivity.class);
                startActivityForResult(back, CHOOSE_SCHOOL_REQUEST_CODE);
            }
        });
        //pagerTitle点击切换
        pagetab = (PagerTitleTab) view.findViewById(R.id.pagetab);
        //pagerTitle的内容
        tabs.add(context.getString(R.string.unstart));
        tabs.add(context.getString(R.string.during));
        tabs.add(context.getString(R.string.ended));
        pagetab.setTitle(tabs);
        // The same colour is passed for both selected-state arguments.
        int color = getResources().getColor(R.color.possible_result_points);
        pagetab.setSelectedColor(color, color);
        //当前页的于下角标选中状态
        pagetab.setOntabChangeListener(new PagerTitleTab.OntabChangeListener() {
            @Override
            public void ontabChange(int position) {
                // Tab taps drive the pager, and the page listener below drives the tab indicator,
                // keeping the two in step.
                viewpager.setCurrentItem(position);
            }
        });
        //ViewPager显示
        viewpager = (ViewPager) view.findViewById(R.id.eventviewpager);

        //ViewPager滑动切换pagertitle下角标
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // positionOffset runs from 0 to 1 while the user drags from position toward
                // position + 1, so the indicator slides with the finger.
                pagetab.setoffset(position, positionOffset);

            }

            @Override
            public void onPageSelected(int position) {

                pagetab.changeTitle(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the first tab before any adapter exists; initdata later moves both the tab
        // and the pager to page 1.
        pagetab.changeTitle(0);
        //判断当前用户是否绑定学校
        if (HdxmApplication.userModel!=null){
            // A bound school loads its events at once. For anyone else the school waits for
            // showSchool's location lookup or the picker.
            if (HdxmApplication.userModel.isBindSchool) {
                schoolId = HdxmApplication.userModel.schoolId + "";
                tvTitle.setText(HdxmApplication.userModel.schoolName);
                initdata();
            }
        }
        // Location, the three popups' triggers and the classification request are set up whether
        // or not a school is known yet.
        startGetLocation();
        inititempop();
        initMore();
        getEventClassifies();
    }


    /**
     * 初始化活动项目选择菜单View
     */
    private void inititempop() {
        // Both requests are asynchronous. interests is read only when the sports popup is built,
        // so a list that getUserItem stores afterwards shows only once the popup is rebuilt.
        showSport();
        getUserItem();

        tvProject = (TextView) contentView.findViewById(R.id.tvProject);
        imgProject = (ImageView) contentView.findViewById(R.id.imgProject);

        rlchooseItem = (RelativeLayout)contentView.findViewById(R.id.activity_project);
        rlchooseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds or reuses the popup, then highlights the trigger; the popup's dismiss
                // listener restores gray text and the stateless icon.
                sportsPopupWindowView();
                tvProject.setTextColor(getResources().getColor(R.color.title_background));
                imgProject.setImageResource(R.drawable.icon_stateful);
            }
        });

    }

    /**
     * 设置活动项目选择菜单View
     */
    public void sportsPopupWindowView() {
        // Built once and reused; it is recreated only after a touch on its root view sets
        // popupwindow to null.
        if (popupwindow == null) {
            final View customView = LayoutInflater.from(context).inflate(R.layout.pupwindow_sport_show, null);
            LinearLayout popuplayout = (LinearLayout) customView.findViewById(R.id.popupLayout);
            popupwindow = new PopupWindow(popuplayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupwindow.setFocusable(true);
            popupwindow.setOutsideTouchable(true);
            popupwindow.setBackgroundDrawable(new BitmapDrawable());
            customView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dismisses and drops the popup so the next click builds it afresh. Returning
                    // false leaves the event unconsumed.
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                        popupwindow = null;
                    }
                    return false;
                }
            });
            LinearLayout llmyInterests = (LinearLayout) customView.findViewById(R.id.myInterests);
            gvInterest = (GridView) customView.findViewById(R.id.glMyInterest);
            // 没有我的兴趣时隐藏该区域
            if (interests.size() == 0) {
                gvInterest.setVisibility(View.GONE);
                llmyInterests.setVisibility(View.GONE);
            }
            interestAdapter = new SportsListAdapter(interests);
            gvInterest.setAdapter(interestAdapter);
            gvInterest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picking the sport that is already active only closes the popup. A different
                    // sport becomes currentSportid, relabels the trigger and reloads the pages.
                    popupwindow.dismiss();
                    int sportid = interests.get(i).id;
                    if (sportid != currentSportid) {
                        currentSportid = interests.get(i).id;
                        sportname = interests.get(i).name ;
                        tvProject.setText(sportname);
                        initdata();
                    }
                }
            });
            sportGV = (GridView) customView.findViewById(R.id.famous_show_gv);
            allAdapter = new SportsListAdapter(recommentModels);
            sportGV.setAdapter(allAdapter);
            sportGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Same flow as the interest grid, but indexed into recommentModels.
                    popupwindow.dismiss();
                    int sportid = recommentModels.get(position).id;
                    if (sportid != currentSportid) {
                        currentSportid = recommentModels.get(position).id;
                        sportname = recommentModels.get(position).name;
                        tvProject.setText(sportname);
                        initdata();
                    }
                }
            });

            allSportTV = (TextView) customView.findViewById(R.id.choose_all_sports_tv);
            allSportTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popupwindow.dismiss();
                    // Choosing all sports resets currentSportid to -1 and restores the default
                    // label. It reloads only if a sport filter was set.
                    if (-1 != currentSportid) {
                        currentSportid = -1;
                        tvProject.setText("活动项目");
                        initdata();
                    }

                }
            });
            popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvProject.setTextColor(getResources().getColor(R.color.gray));
                    imgProject.setImageResource(R.drawable.icon_stateless);
                }
            });
        }

        popupwindow.showAsDropDown(rlchooseItem);
    }

    /**
     * 初始化无规律排序View
     */
    private void initMore() {
        // popupWindow is static, so it is cleared here. Otherwise this instance would reuse a
        // popup whose listeners captured an earlier MainEventFM and update that fragment's views.
        popupWindow = null;
        tvMoreswop = (TextView) contentView.findViewById(R.id.tvMoreswop);
        imgMoreswop = (ImageView) contentView.findViewById(R.id.imgMoreswop);
        rlchooseMore = (RelativeLayout) contentView.findViewById(R.id.rlChooseMore);
        rlchooseMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreSeletPop();
                tvMoreswop.setTextColor(getResources().getColor(R.color.title_background));
                imgMoreswop.setImageResource(R.drawable.icon_stateful);
            }
        });

    }


    /**
     * 设置无规律排序View
     */
    public void showMoreSeletPop() {
        // This popup is kept in a public static field and is rebuilt after an outside touch or
        // a new MainEventFM's initMore sets it to null.
        if (popupWindow == null) {
            final View customView = LayoutInflater.from(context).inflate(R.layout.pupwindow_sport_time_show, null);
            LinearLayout popuplayout = (LinearLayout) customView.findViewById(R.id.popupLayout);
            popupWindow = new PopupWindow(popuplayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            customView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                }
            });
            sportstimeLV = (ListView) customView.findViewById(R.id.sports_time_show_lv);
            // The rows are the three labels in date, so valid positions are 0 to 2.
            sportstimeLV.setAdapter(new ArrayAdapter<String>(context, R.layout.item_sporttimelist, date));
            sportstimeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    popupWindow.dismiss();
                    // Positions follow the date array: 0 to "hot", 1 to "free", 2 to "joinfee".
                    // Any other position keeps the previous sortType.
                    switch (position) {
                        case 0:
                            sortType = "hot";
                            break;
                        case 1:
                            sortType = "free";
                            break;
                        case 2:
                            sortType = "joinfee";
                            break;
                    }
                    // The trigger shows the chosen label. The pages reload even when the same row
                    // is picked again, because no comparison with the old sortType is made.
                    tvMoreswop.setText(date[position]);
                    initdata();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvMoreswop.setTextColor(getResources().getColor(R.color.gray));
                    imgMoreswop.setImageResource(R.drawable.icon_stateless);
                }
            });
        }
        popupWindow.showAsDropDown(rlchooseMore);
    }

    /**
     * 活动项目
     */
    public void showSport() {
        String URL = "http://api.example/service/sport/item/list";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Appends every parsed sport to recommentModels and publishes that same list
                    // as MainActivity.sportslModels. The cast holds because the field is created
                    // as an ArrayList. A parse error or a failed request leaves the list
                    // unchanged.
                    List<SportslModel> sportsModels = SportslModel.getSportsListJson(responseInfo.result);
                    for (SportslModel model : sportsModels) {
                        recommentModels.add(model);
                    }
                    MainActivity.sportslModels = (ArrayList<SportslModel>) recommentModels;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    /**
     * 设置我的兴趣GridView
     */
    public void getUserItem (){
        // Only a logged-in user has interests. Otherwise interests stays empty and the sports
        // popup hides its interest section.
        if (HdxmApplication.userModel != null) {
            String url = "http://api.example/service/sport/item/" + HdxmApplication.userModel.user_id + "/mylist";
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("================", "=======================" + responseInfo.result);
                    try {
                        // Replaces the list reference instead of filling the existing one; on a
                        // parse error the previous list is kept.
                        interests = SportslModel.parseJson(responseInfo.result);
                        Log.e("======", interests.toArray().toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e("======", e1.toString());
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }

    }

    /**
     * 活动分类选择
     */
    private void getEventClassifies() {
        tvClassfy = (TextView) contentView.findViewById(R.id.tvChooseClassfy);
        imgClassfy = (ImageView) contentView.findViewById(R.id.imgChooseClassfy);

        rlClassfy = (RelativeLayout) contentView.findViewById(R.id.rlChooseClassfy);
        rlClassfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgClassfy.setImageResource(R.drawable.icon_stateful);
                tvClassfy.setTextColor(getResources().getColor(R.color.title_background));
                showClassifies();
            }
        });

        CommonInterface.getEventClassifies(new HttpResult<ArrayList<ClassifiesModel>>() {
            @Override
            public void onSuccess(ArrayList<ClassifiesModel> classifiesModels) {
                // ClassifiesModels becomes the very list received, so the loop below also sees the
                // "all" entry inserted at index 0, and names line up with models index for index.
                // For example, with server entries A and B the models are [all, A, B] and the
                // names are ["查看全部", A, B]. On failure nothing is added, so the popup has no rows.
                ClassifiesModels = classifiesModels;
                ClassifiesModel all = new ClassifiesModel();
                all.classifyId = -1;
                all.classifyName = "查看全部";
                ClassifiesModels.add(0, all);
                for (int i = 0; i < classifiesModels.size(); i++) {
                    ClassifiesNames.add(classifiesModels.get(i).classifyName);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void showClassifies() {
        // Reuses the sort popup's layout and the sportstimeLV field, so that field refers to
        // whichever of the two lists was built last.
        if (popClassfy == null) {
            popClassfyView = LayoutInflater.from(context).inflate(R.layout.pupwindow_sport_time_show, null);
            LinearLayout popuplayout = (LinearLayout) popClassfyView.findViewById(R.id.popupLayout);
            popClassfy = new PopupWindow(popuplayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popClassfy.setFocusable(true);
            popClassfy.setOutsideTouchable(true);
            popClassfy.setBackgroundDrawable(new BitmapDrawable());
            popClassfyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popClassfy != null && popClassfy.isShowing()) {
                        popClassfy.dismiss();
                        popClassfy = null;
                    }
                    return false;
                }
            });
            sportstimeLV = (ListView) popClassfyView.findViewById(R.id.sports_time_show_lv);
            // The adapter is given ClassifiesNames itself, the list that the callback in
            // getEventClassifies fills.
            sportstimeLV.setAdapter(new ArrayAdapter<String>(context, R.layout.item_sporttimelist, ClassifiesNames));
            sportstimeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    popClassfy.dismiss();
                    // The row position indexes ClassifiesModels directly; the "all" row at 0 sets
                    // classfyId to -1. Every pick reloads the pages, even a repeat.
                    classfyId = ClassifiesModels.get(position).classifyId;
                    tvClassfy.setText(ClassifiesModels.get(position).classifyName);
                    initdata();
                }
            });
            popClassfy.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvClassfy.setTextColor(getResources().getColor(R.color.gray));
                    imgClassfy.setImageResource(R.drawable.icon_stateless);
                }
            });
        }
        popClassfy.showAsDropDown(rlClassfy);
    }

    /**
     * 设置显示学校
     */
    public void showSchool() {
        // Stopping the client first means the first usable fix triggers a school lookup. The
        // coordinates go out as plain query parameters.
        mLocationClient.stop();
        String URL = "http://api.example/service/locateschools";
        String url = URL + "?latitude=" + latitude + "&longitude=" + longitude;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<SchoolModel> newModels = null;
                try {
                    newModels = SchoolModel.getAllGoodsModelBYParseJson(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                models = newModels;
                if (newModels == null) {
                    return;
                }
                List<SchoolModel> recommentModels = new ArrayList<SchoolModel>();
                for (SchoolModel model : newModels) {
                    recommentModels.add(model);
                }
                //判断当前用户是否绑定学校
                if ((HdxmApplication.userModel == null || !HdxmApplication.userModel.isBindSchool)
                        && !recommentModels.isEmpty()) {
                    SchoolModel model = recommentModels.get(0);
                    schoolId = model.id;
                    tvTitle.setText(model.schoolname);
                    initdata();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // Moves the tab highlight and indicator to the middle tab to match setCurrentItem(1)
        // below.
        pagetab.changeTitle(1);
        pagetab.setoffset(0, 1);
        // Clearing fragments and bumping pagerGeneration before the new adapter is set gives
        // MyAdapter new item ids. The FragmentManager then creates these fragments instead of
        // returning ones it cached under the old ids.
        fragments.clear();
        pagerGeneration++;
        //当前页面分为三个fragment
        fragments.add(new CommentEventListFragment(0, MainEventFM.this));
        fragments.add(new CommentEventListFragment(1, MainEventFM.this));
        fragments.add(new CommentEventListFragment(2, MainEventFM.this));
        viewpager.setAdapter(new MyAdapter(getFragmentManager()));
        viewpager.setCurrentItem(1);
    }

    /**
     * 处理当前Fragment点击的返回值
     *
     * @param requestCode 接收的请求码
     * @param resultCode  结果码
     * @param data        返回保存的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Activity activity = getActivity();
        // Cancelled or failed results are ignored; data is read only for RESULT_OK.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_SCHOOL_REQUEST_CODE:
                    SchoolModel sModel = (SchoolModel) data.getSerializableExtra("school_model");
                    // Reloads when this instance has not yet stored a picked school or when the
                    // picked id differs. The bound-school and location paths never set
                    // currentSLModel, so the first pick always reloads, and picking the same
                    // school again does nothing.
                    if (currentSLModel == null || (sModel != null && !sModel.id.equals(currentSLModel.id))) {
                        currentSLModel = sModel;
                        tvTitle.setText(currentSLModel.schoolname);
                        schoolId = sModel.id;
                        initdata();

                    }
                    break;
                case CAPTURE_REQUEST_CODE:
                    // 显示扫描到的内容
                    String resultString = data.getStringExtra("capture_str");
                    // Links are told apart by the share prefix they contain. The id passed on is
                    // the text from the last "/" to the end of the scanned string.
                    if (resultString.indexOf("http://api.example/share/massorg/") != -1) {
                        //扫描团体

                        Intent resultIntent = new Intent(getActivity(), OrganizationDetailsActivity.class);
                        OrganizationModel organizationModel = new OrganizationModel();
                        organizationModel.id = resultString.substring(resultString.lastIndexOf("/"), resultString.length());

                        resultIntent.putExtra("organizationModel", organizationModel);
                        startActivity(resultIntent);
                    } else if (resultString.indexOf("http://api.example/share/activity/") != -1) {
                        //扫描事件
                        Intent resultIntent = new Intent(getActivity(), EventDetailActivity.class);
                        ActivityModel activityModel = new ActivityModel();
                        activityModel.id = resultString.substring(resultString.lastIndexOf("/"), resultString.length());

                        resultIntent.putExtra("model", activityModel);
                        startActivity(resultIntent);
                    } else if (resultString.indexOf("http://api.example/share/activity/") != -1) {

                    }
                    break;
                case SIGN_CODE:
                    // Signing in to an event needs a user. Without one, the login screen is opened
                    // from the host activity with request code 1111 and the scanned text is
                    // dropped.
                    if (HdxmApplication.userModel == null) {
                        getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1111);
                        return;
                    }
                    String result = data.getStringExtra("capture_str");
                    // The server's message, or its error text, is shown as a short toast either
                    // way.
                    EventSrv.sign(result, HdxmApplication.userModel.user_id, new HttpResult<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String error) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开始获取地址
     */
    public void startGetLocation() {
        // The listener and options are set before start, so fixes are delivered to myListener with
        // these settings.
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(myListener);
        setLocationOption();
        mLocationClient.start();
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener and stops the client; showSchool may already have stopped it.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll requests coordinates in Baidu's own latitude/longitude system, which showSchool
        // sends on unchanged.
        option.setCoorType("bd09ll");
        // A 1000 ms scan span keeps asking for fixes until showSchool or onDestroy stops the client.
        int span = 1000;
        option.setScanSpan(span);
        // The remaining options request address, location description and POI data, allow GPS and
        // simulated GPS, and set the kill-process and cache-exception flags to false.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(true);
        mLocationClient.setLocOption(option);
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            // GPS定位结果或网络定位结果
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                showSchool();
            }


        }


        /**
         * Not marked as an override; it returns on null and does nothing otherwise.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null) {
                return;
            }
        }
    }

    public void showMenuPop() {
        // Built once; a touch on its root view dismisses it and sets menupop to null, so the next
        // click rebuilds it.
        if (menupop == null) {
            menu = LayoutInflater.from(getActivity()).inflate(R.layout.drop_down, null);
            menu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (menupop != null && menupop.isShowing()) {
                        menupop.dismiss();
                        menupop = null;
                    }
                    return false;
                }
            });
            RelativeLayout reQR = (RelativeLayout) menu.findViewById(R.id.rlQR);
            // Scanning a shared link and scanning to sign in open the same scanner screen and
            // differ only by request code, which onActivityResult switches on.
            reQR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MipcaActivityCapture.class);
                    startActivityForResult(intent, CAPTURE_REQUEST_CODE);
                    menupop.dismiss();
                }
            });
            RelativeLayout rlQh = (RelativeLayout) menu.findViewById(R.id.rlSign);
            rlQh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent back = new Intent(getActivity(), MipcaActivityCapture.class);
                    startActivityForResult(back, SIGN_CODE);
                    menupop.dismiss();
                }
            });
            menupop = new PopupWindow(menu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            menupop.setOutsideTouchable(true);
            menupop.setFocusable(true);
            menupop.setBackgroundDrawable(new BitmapDrawable());
            // Turns the menu icon back from 45 to 0 degrees whenever the popup closes, whichever
            // way it closes.
            menupop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    RotateAnimation animation = new RotateAnimation(45, 0,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    btMenu.startAnimation(animation);
                }
            });
        }
        // Anchored below the menu icon.
        menupop.showAsDropDown(btMenu);
    }

    //自定义适配器适配三个排序
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Pages come straight from fragments, which initdata fills before setting this
            // adapter.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // Generation times page count plus position gives each rebuild its own id range. With
            // 3 pages, generation 2 yields ids 6, 7 and 8 and generation 3 yields 9, 10 and 11, so
            // FragmentPagerAdapter never matches an old fragment by its id-based tag.
            return (long) pagerGeneration * getCount() + position;
        }

    }

}
