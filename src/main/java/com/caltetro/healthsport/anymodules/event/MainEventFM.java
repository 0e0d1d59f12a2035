/*
 * Builds an event-browsing screen. It shows a three-page pager of service list fragments, filtered
 * by school, sport item, sort type and classification, with a drop-down picker for each filter and
 * a menu that opens a QR scanner. initView wires every view, starts the location client and sends
 * the network requests that fill the pickers. Each picker writes its choice into a field, mostly
 * public static, and calls initdata, which rebuilds the pager from scratch. A location fix leads
 * to showSchool, which picks the nearest school when the user has none bound, while scanner and
 * school-picker results come back through onActivityResult, keyed by the request code used at
 * launch.
 */
package com.caltetro.healthsport.anymodules.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.event.adapter.SportsListAdapter;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.SignListActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.event.model.ClassifiesModel;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.main.MainChoiceSchoolActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.anymodules.newlogin.event.LoginEvent;
import com.caltetro.healthsport.anymodules.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.anymodules.service.fragment.CommonServiceListFragment;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.SchoolModel;
import com.caltetro.healthsport.common.model.SportslModel;
import com.caltetro.healthsport.others.thirdview.qr_codescan.MipcaActivityCapture;
import com.caltetro.healthsport.widget.tabview.PagerTitleTab;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@Deprecated
public class MainEventFM extends BaseFragment {
    /**
     * Request code used when the menu opens the scanner for a plain scan. onActivityResult uses it
     * to send the result to the organization or event detail branch.
     */
    public static final int CAPTURE_REQUEST_CODE = 101;
    /**
     * Request code for a scan made to sign in. It sends the result to the sign call in
     * onActivityResult, so it must differ from the other two codes or the branches would collide.
     */
    private static final int SIGN_CODE = 8080;
    /**
     * Pages of the pager. initdata clears and refills it with three fragments, and MyAdapter reads
     * it by position, so its size must match tabs.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Request code for the school picker started from the title area.
     */
    public static final int CHOOSE_SCHOOL_REQUEST_CODE = 10;
    private ViewPager viewpager;
    private PagerTitleTab pagetab;
    /**
     * Page titles, three entries set in initView. MyAdapter.getPageTitle indexes it with the same
     * positions as fragments.
     */
    private ArrayList<String> tabs = new ArrayList<>();
    private RelativeLayout rlMenu;
    //当前项目id，-1代表全部项目
    public static int currentSportid = -1;
    private RelativeLayout rlchooseMore;
    RelativeLayout rlchooseItem;
    /**
     * Labels of the sort picker. Each entry's index matches a case in the click switch of
     * showMoreSeletPop, so reordering one requires reordering the other.
     */
    private static String[] date = {"热门活动", "免费活动", "收费活动"};
    private static int[] dateCount = {-1, 0, 1, 2};
    /**
     * This field is static, so it outlives the fragment instance. It is cleared by the touch
     * handler and in onDestroy().
     */
    public static PopupWindow popupWindow;
    /**
     * Instance popup for the sport item picker; it differs from the static sort popup above only
     * by letter case.
     */
    private PopupWindow popupwindow;
    //默认是自动排序
    public static String sortType = "auto";
    private LinearLayout llChooseSchool;
    private TextView tvTitle;

    /**
     * Selected school id as a string. It is set from the bound user, from the first located school
     * or from the picker result.
     */
    public static String schoolId;
    /**
     * Last school returned by the picker. Its id is compared so that picking the same school again
     * skips the reload.
     */
    private SchoolModel currentSLModel;
    /**
     * Schools from the latest location lookup. Each successful response replaces it with a new
     * list, which is empty if parsing failed.
     */
    public static List<SchoolModel> models;
    private GridView gvInterest;
    private SportsListAdapter interestAdapter;
    private View contentView;
    private double latitude;
    private double longitude;
    private LocationClient mLocationClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    private ListView sportstimeLV;
    private View menu, btMenu;
    private PopupWindow menupop;
    private MyAdapter adapter;
    private TabLayout tablayout;
    TextView tvProject;
    ImageView imgProject;
    //popupwindow
    private TextView allSportTV;
    /**
     * Sport items of the current user; getUserItem replaces the list as a whole.
     */
    private List<SportslModel> interests = new ArrayList<>();
    private SportsListAdapter allAdapter;
    /**
     * Sport items from the item list request. showSport appends to this list, and the all-items
     * grid adapter reads it.
     */
    private List<SportslModel> recommentModels = new ArrayList<>();
    private GridView sportGV;
    private String sportname;
    public static boolean needUpdata = true;
    private TextView tvClassfy;
    private ImageView imgClassfy;
    private RelativeLayout rlClassfy;
    /**
     * Selected classification id. The value -1 matches the prepended entry that stands for all
     * classifications.
     */
    public static int classfyId = -1;
    /**
     * Names shown in the classification picker, kept in the same order as ClassifiesModels so that
     * one list position indexes both.
     */
    private ArrayList<String> ClassifiesNames = new ArrayList<>();
    private ArrayList<ClassifiesModel> ClassifiesModels = new ArrayList<>();
    private PopupWindow popClassfy;
    private View popClassfyView;
    private TextView tvMoreswop;
    private ImageView imgMoreswop;

    /**
     * The root view is inflated and wired only once per fragment instance, and later calls reuse
     * it. EventBus registration happens only with that first inflation, matching the single
     * unregister in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.main_fragment, null);
            initView();
            EventBus.getDefault().register(this);
        }
        // A reused view may still be attached to the container of an earlier call. It is detached
        // first because a view that has a parent cannot be added again.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    /**
     * Releases what onCreateView and initView acquired: the EventBus subscription, the shared
     * static sort popup, and the location client, which would otherwise keep delivering fixes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * EventBus calls this for each posted LoginEvent. A successful login re-runs initView so the
     * title, school and user items match the new user. It is skipped before the view exists or
     * after the fragment is detached, because initView needs both.
     */
    public void onEvent(LoginEvent loginEvent) {
        if (contentView == null) return;
        if (getActivity() == null) return;
        if (loginEvent.login) {
            initView();
        }
    }

    /**
     * Finds and wires every view, then starts the data flow. It can run more than once, at
     * creation and after each login, so each step replaces listeners and lists instead of assuming
     * a fresh state. The page tab is looked up only on the first run.
     */
    public void initView() {
        View view = contentView;
        if (contentView != null) {
            if (getActivity() == null)
                return;

            rlMenu = (RelativeLayout) view.findViewById(R.id.rlMenu);
            //旋转view
            btMenu = view.findViewById(R.id.btmenu);
            // Opening the menu rotates the button to 45 degrees, and fillAfter keeps it there. The
            // dismiss listener in showMenuPop turns it back.
            rlMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMenuPop();

                    RotateAnimation animation = new RotateAnimation(0, 45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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
                    Intent back = new Intent(getActivity(), MainChoiceSchoolActivity.class);
                    startActivityForResult(back, CHOOSE_SCHOOL_REQUEST_CODE);
                }
            });

            if (pagetab == null) {
                pagetab = (PagerTitleTab) view.findViewById(R.id.pagetab);
            }
            tablayout = (TabLayout) view.findViewById(R.id.tablayout);
            // Three titles for the three pages that initdata creates; their order sets which page
            // each title labels.
            tabs = new ArrayList<>();
            tabs.add(context.getString(R.string.unstart));
            tabs.add(context.getString(R.string.during));
            tabs.add(context.getString(R.string.ended));
            pagetab.setTitle(tabs);
            int color = getResources().getColor(R.color.possible_result_points);
            pagetab.setSelectedColor(color, color);

            pagetab.setOntabChangeListener(new PagerTitleTab.OntabChangeListener() {
                @Override
                public void ontabChange(int position) {
                    viewpager.setCurrentItem(position);
                }

            });
            viewpager = (ViewPager) view.findViewById(R.id.eventviewpager);
            // Keeps the custom tab strip in step with swipes. The offset moves the indicator
            // during a drag, and changeTitle highlights the page once it settles.
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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
            pagetab.changeTitle(0);
            // A user already bound to a school loads events right away. Otherwise the pager stays
            // empty until the location lookup or the school picker supplies a school id.
            if (HdxmApplication.userModel != null && HdxmApplication.userModel.isBindSchool) {
                schoolId = HdxmApplication.userModel.schoolId + "";
                tvTitle.setText(HdxmApplication.userModel.schoolName);
                initdata();
            }
            // Location is requested even for a bound user, but showSchool changes the school only
            // when the user is unbound.
            startGetLocation();
            inititempop();
            initMore();
            getEventClassifies();
        }

    }

    /**
     * Both item requests start before the picker button is wired, so the lists may still be empty
     * the first time the popup opens.
     */
    private void inititempop(){
        showSport();
        getUserItem();
        tvProject=(TextView)contentView.findViewById(R.id.tvProject);
        imgProject=(ImageView)contentView.findViewById(R.id.imgProject);
        rlchooseItem = (RelativeLayout) contentView.findViewById(R.id.activity_project);
        rlchooseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sportsPopupWindowView();
                tvProject.setTextColor(getResources().getColor(R.color.title_background));
                imgProject.setImageResource(R.drawable.icon_stateful);

            }
        });
    }
    /**
     * Builds the item picker on first open and reuses it afterwards. It holds two grids, one for
     * the user's items and one for all items, plus an entry for all items. A pick stores the item
     * id in currentSportid and reloads the pages only when the id changed, so picking the current
     * item just closes the popup.
     */
    public void sportsPopupWindowView() {
        if (popupwindow == null) {
            View customView = LayoutInflater.from(context).inflate(R.layout.pupwindow_sport_show, null);
            LinearLayout popuplayout = (LinearLayout) customView.findViewById(R.id.popupLayout);
            popupwindow = new PopupWindow(popuplayout,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            popupwindow.setFocusable(true);
            popupwindow.setOutsideTouchable(true);
            popupwindow.setBackgroundDrawable(new BitmapDrawable());
            // A touch that reaches the popup's own content view dismisses it and clears the field,
            // so the next open inflates a new popup with the lists as they are then.
            customView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupwindow != null && popupwindow.isShowing()) {
                        // 隐藏窗口
                        popupwindow.dismiss();
                        popupwindow = null;

                    }
                    return false;
                }
            });

            LinearLayout llmyInterests = (LinearLayout) customView.findViewById(R.id.myInterests);
            gvInterest = (GridView) customView.findViewById(R.id.glMyInterest);
            // The interest section is hidden only when the list is empty at build time. A reply
            // that arrives later is shown after the popup is rebuilt.
            if (interests.size() == 0) {
                gvInterest.setVisibility(View.GONE);
                llmyInterests.setVisibility(View.GONE);
            }
            // The adapter holds whatever list object interests refers to now. getUserItem() later
            // replaces the field with a new list and hands that list to the grid.
            interestAdapter = new SportsListAdapter(interests);
            gvInterest.setAdapter(interestAdapter);
            gvInterest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    popupwindow.dismiss();
                    // With currentSportid at -1, tapping an item with id 7 sets it to 7 and
                    // reloads. Tapping the same item again leaves the pages alone.
                    int sportid = interests.get(i).id;
                    if (sportid != currentSportid) {
                        currentSportid = interests.get(i).id;
                        sportname = interests.get(i).name;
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
                    // -1 means all items, so choosing all when no item is selected only closes the
                    // popup.
                    if (-1 != currentSportid) {
                        currentSportid = -1;
                        tvProject.setText("活动项目");
                        initdata();
                    }
                }
            });
            // Any dismissal, including a tap outside, restores the idle text color and icon that
            // the button click changed.
            popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                //在dismiss中恢复文字颜色和图标
                public void onDismiss() {
                    tvProject.setTextColor(getResources().getColor(R.color.gray));
                    imgProject.setImageResource(R.drawable.icon_stateless);
                }
            });
        }
        // Shown below the item button each time, whether the popup was just built or reused.
        popupwindow.showAsDropDown(rlchooseItem);

    }
    /**
     * Wires the sort button; showMoreSeletPop builds the popup itself when it is needed.
     */
    private void initMore(){
        tvMoreswop=(TextView)contentView.findViewById(R.id.tvMoreswop);
        imgMoreswop=(ImageView)contentView.findViewById(R.id.imgMoreswop);
        rlchooseMore=(RelativeLayout) contentView.findViewById(R.id.rlChooseMore);
        rlchooseMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreSeletPop();
                tvMoreswop.setTextColor(getResources().getColor(R.color.title_background));
                imgMoreswop.setImageResource(R.drawable.icon_stateful);
            }
        });
    }

    /**
     * Builds the sort picker into the static popupWindow on first use. Each row sets a sortType
     * value by its position and always reloads the pages, even when the same sort is picked again.
     */
    public void showMoreSeletPop() {
        if (popupWindow == null) {
            View customView = LayoutInflater.from(context).inflate(R.layout.pupwindow_sport_time_show, null);
            LinearLayout popuplayout = (LinearLayout) customView.findViewById(R.id.popupLayout);
            popupWindow = new PopupWindow(popuplayout,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Behaves like the item picker: touching the content drops the static field, so the
            // next open builds a new popup.
            customView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        // 隐藏窗口
                        popupWindow.dismiss();
                        popupWindow = null;

                    }
                    return false;
                }
            });
            sportstimeLV = (ListView) customView.findViewById(R.id.sports_time_show_lv);
            sportstimeLV.setAdapter(new ArrayAdapter<>(context, R.layout.item_sporttimelist, date));
            sportstimeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    popupWindow.dismiss();
                    // Positions 0, 1 and 2 set "hot", "free" and "joinfee". Any other position
                    // leaves sortType unchanged.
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
                        default:
                            break;
                    }

                    // The label comes from date at the same position, so the text shown and the
                    // sort chosen stay paired.
                    tvMoreswop.setText(date[position]);
                    initdata();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                //在dismiss中恢复文字颜色和图标
                public void onDismiss() {
                    tvMoreswop.setTextColor(getResources().getColor(R.color.gray));
                    imgMoreswop.setImageResource(R.drawable.icon_stateless);
                }
            });
        }
        popupWindow.showAsDropDown(rlchooseMore);
}
    /**
     * Fetches the full sport item list with an HTTP GET and appends each parsed item to
     * recommentModels. It then publishes that same list object through MainActivity.sportslModels.
     * A parse error is printed and leaves the list as it was, and a failed request is ignored.
     */
    public void showSport(){
        String URL = "http://api.sportapp.example/service/sport/item/list";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    List<SportslModel> sportsModels = SportslModel.getSportsListJson(responseInfo.result);
                    for (SportslModel model : sportsModels) {
                        // Items are appended to the list the all-items adapter already holds, so
                        // the grid can show them without a new adapter.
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
     * Requests the current user's items, with the user id in the path. Nothing is sent when no
     * user is logged in.
     */
    public void getUserItem() {
        if (HdxmApplication.userModel != null) {
            String url = "http://api.sportapp.example/service/sport/item/" + HdxmApplication.userModel.user_id + "/mylist";
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // The field is reassigned to a new list, and the grid is given an adapter
                        // over it. A popup that is not showing is rebuilt on its next open.
                        interests = SportslModel.parseJson(responseInfo.result);
                        if (gvInterest != null) {
                            interestAdapter = new SportsListAdapter(interests);
                            gvInterest.setAdapter(interestAdapter);
                        }
                        if (popupwindow != null && !popupwindow.isShowing()) {
                            popupwindow = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * Wires the classification button, then requests the classification list. On success an extra
     * entry with id -1 is put at index 0, and the names are rebuilt from the same list, so the
     * picker's row positions line up with ClassifiesModels.
     */
    private void getEventClassifies() {
        tvClassfy = (TextView) contentView.findViewById(R.id.tvChooseClassfy);
        imgClassfy = (ImageView) contentView.findViewById(R.id.imgChooseClassfy);
        rlClassfy = (RelativeLayout) contentView.findViewById(R.id.rlChooseClassfy);
        rlClassfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgClassfy.setImageResource(R.drawable.icon_stateful);
                tvClassfy.setTextColor(getResources().getColor(R.color.title_background));
                showClassifies();
            }
        });
        CommonInterface.getEventClassifies(new HttpResult<ArrayList<ClassifiesModel>>() {
            @Override
            public void onSuccess(ArrayList<ClassifiesModel> classifiesModels) {
                // The received list becomes the field itself, so the entry added next also appears
                // in classifiesModels and the name loop below includes it. A reply with two
                // classifications gives three names, with the all entry first.
                ClassifiesModels = classifiesModels;

                ClassifiesModel all = new ClassifiesModel();
                all.classifyId = -1;
                all.classifyName = "查看全部";
                ClassifiesModels.add(0, all);

                // The names replace the previous contents of ClassifiesNames.
                ClassifiesNames.clear();
                for (int i = 0; i < classifiesModels.size(); i++) {
                    ClassifiesNames.add(classifiesModels.get(i).classifyName);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Builds the classification picker on first use and shows it below its button. A row's
     * position selects the model at the same index in ClassifiesModels, whose id goes to classfyId
     * before the pages reload.
     */
    private void showClassifies() {
        if (popClassfy == null) {
            popClassfyView = LayoutInflater.from(context).inflate(R.layout.pupwindow_sport_time_show, null);
            LinearLayout popuplayout = (LinearLayout) popClassfyView.findViewById(R.id.popupLayout);
            popClassfy = new PopupWindow(popuplayout,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            popClassfy.setFocusable(true);
            popClassfy.setOutsideTouchable(true);
            popClassfy.setBackgroundDrawable(new BitmapDrawable());
            popClassfyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popClassfy != null && popClassfy.isShowing()) {
                        // 隐藏窗口
                        popClassfy.dismiss();
                        popClassfy = null;

                    }
                    return false;
                }
            });
            sportstimeLV = (ListView) popClassfyView.findViewById(R.id.sports_time_show_lv);
            // The adapter is built over the name list object itself, which getEventClassifies
            // clears and refills in place instead of replacing.
            sportstimeLV.setAdapter(new ArrayAdapter<>(context, R.layout.item_sporttimelist, ClassifiesNames));
            sportstimeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    popClassfy.dismiss();

                    classfyId = ClassifiesModels.get(position).classifyId;
                    tvClassfy.setText(ClassifiesModels.get(position).classifyName);
                    initdata();

                }
            });
            popClassfy.setOnDismissListener(new PopupWindow.OnDismissListener() {
                //在dismiss中恢复文字颜色和图标
                public void onDismiss() {
                    tvClassfy.setTextColor(getResources().getColor(R.color.gray));
                    imgClassfy.setImageResource(R.drawable.icon_stateless);
                }
            });
        }

        popClassfy.showAsDropDown(rlClassfy);
    }

    /**
     * 根据位置选校
     */
    public void showSchool() {
        // Requires that startGetLocation has already created the client. Stopping it here turns
        // the periodic updates, about one per second, into a single lookup per start.
        mLocationClient.stop();
        String URL = "http://api.sportapp.example/service/locateschools";
        // The coordinates go into the query string in their default double form.
        String url = URL + "?latitude=" + latitude + "&longitude=" + longitude;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<SchoolModel> newModels = new ArrayList<>();
                try {
                    newModels = SchoolModel.getAllGoodsModelBYParseJson(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored even when empty, so a failed parse clears the schools from an earlier
                // lookup.
                models = newModels;

                List<SchoolModel> recommentModels = new ArrayList<>();
                for (SchoolModel model : newModels) {
                    recommentModels.add(model);
                }
                // For a bound user the located schools are only stored. For an unbound user the
                // first school becomes the current one and the pages reload, or, when none came
                // back, the title asks for a manual choice.
                if (HdxmApplication.userModel == null || !HdxmApplication.userModel.isBindSchool) {
                    if (recommentModels.size() == 0) {
                        tvTitle.setText("定位失败，请手动选择学校");
                    } else {
                        SchoolModel model = recommentModels.get(0);
                        schoolId = model.id;
                        tvTitle.setText(model.schoolname);
                        initdata();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Rebuilds the pager from scratch: three new list fragments for indexes 0 to 2, a new adapter
     * and a new tab setup, with the middle page selected. The filter values are not passed here;
     * they stay in the fields the pickers write. initView must have found viewpager, pagetab and
     * tablayout before this runs.
     */
    private void initdata() {
        // The custom tab strip moves to the second title before the pager moves, matching
        // setCurrentItem(1) below.
        pagetab.changeTitle(1);
        pagetab.setoffset(0, 1);
        fragments.clear();
        fragments.add(CommonServiceListFragment.newInstance(0));
        fragments.add(CommonServiceListFragment.newInstance(1));
        fragments.add(CommonServiceListFragment.newInstance(2));
        adapter = new MyAdapter(getFragmentManager());
        viewpager.setAdapter(adapter);
//        设置TablayOut
        tablayout.setupWithViewPager(viewpager);
        tablayout.setTabsFromPagerAdapter(adapter);
        viewpager.setCurrentItem(1);
    }

    /**
     * Serves pages and titles directly from the fragment's fields. initdata creates a new instance
     * each time, so the pager drops its earlier pages.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }

    /**
     * Handles only successful results and dispatches on the request code used at launch: the
     * school picker, a plain scan or a scan for signing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_SCHOOL_REQUEST_CODE:
                    SchoolModel sModel = (SchoolModel) data.getSerializableExtra("school_model");
                    // The returned school is taken when none was chosen before or when its id
                    // differs. Picking the same school again leaves the pages unchanged.
                    if (currentSLModel == null || (sModel != null && !sModel.id.equals(currentSLModel.id))) {
                        currentSLModel = sModel;
                        tvTitle.setText(currentSLModel.schoolname);
                        schoolId = sModel.id;
                        initdata();
                    }
                    break;
                case CAPTURE_REQUEST_CODE:
                    String resultString = data.getStringExtra("capture_str");
                    // A scanned link is routed by which share prefix it contains, and anything
                    // else is dropped.
                    if (resultString.indexOf("http://api.sportapp.example/share/massorg/") != -1) {
                        //获取组织详情
                        Intent resultIntent = new Intent(getActivity(), OrganizationDetailsActivity.class);
                        OrganizationModel organizationModel = new OrganizationModel();
                        // The id is what follows the last slash: ".../share/massorg/42" gives "42".
                        organizationModel.id = resultString.substring(resultString.lastIndexOf("/") + 1, resultString.length());
                        resultIntent.putExtra("organizationModel", organizationModel);
                        startActivity(resultIntent);
                    } else if (resultString.indexOf("http://api.sportapp.example/share/activity/") != -1) {
                        //获取赛事详情
                        Intent resultIntent = new Intent(getActivity(), EventDetailActivity.class);
                        ActivityModelV2 activityModel = new ActivityModelV2();
                        // The event id comes from the text after the last slash, the same rule as
                        // in the organization branch.
                        activityModel.setId(resultString.substring(resultString.lastIndexOf("/") + 1, resultString.length()));
                        resultIntent.putExtra("model", activityModel);
                        startActivity(resultIntent);
                    } else if (resultString.indexOf("http://api.sportapp.example/share/activity/") != -1) {
                    }
                    break;
                case SIGN_CODE:
                    // Signing needs a logged-in user. Without one the login screen opens and the
                    // scan result is dropped.
                    if (HdxmApplication.userModel == null) {
                        getActivity().startActivity(new Intent(getActivity(), NewLoginActivity.class));
                        return;
                    }
                    final String result = data.getStringExtra("capture_str");
                    // The raw scanned text is sent as the sign target together with the user id.
                    // On success the same text is passed as the id to the sign list screen.
                    EventSrvUtils.sign(result, HdxmApplication.userModel.user_id, new HttpResult<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            ActivityModel activityModel = new ActivityModel();
                            activityModel.id = result;
                            intent.putExtra("id", result);
                            intent.setClass(getActivity(), SignListActivity.class);
                            startActivity(intent);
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
     * 百度地图开启定位，实现地图定位功能
     */
    public void startGetLocation() {
        // Any earlier client is stopped before it is replaced, because initView can call this
        // again after a login.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(myListener);
        setLocationOption();
        mLocationClient.start();
    }

    /**
     * 设置地图定位的选项
     */
    private void setLocationOption() {
        // The 1000 ms scan span makes the client report over and over until it is stopped.
        // showSchool stops it after the first usable fix.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);
        //设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);
        //需要地址信息
        option.setOpenGps(true);
        //使用gps
        option.setLocationNotify(true);
        //当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        //需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);
        //需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        //在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);
        //收集CRASH信息
        option.setEnableSimulateGps(true);
        //设置是否允许gps仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * 监听函数，有位置信息更新的时候，回调此函数
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Ignores null and cached fixes. Only GPS or network fixes store the coordinates and start
         * the school lookup, and other location types, failures included, are dropped silently.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null)
                return;

            if (location.getLocType() == BDLocation.TypeCacheLocation) {
                return;
            }

            if (location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                showSchool();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Builds the menu popup once and reuses it. Both entries open the same scanner activity but
     * with different request codes, and that code decides in onActivityResult whether the scan
     * opens a detail page or signs in.
     */
    public void showMenuPop() {
        if (menupop == null) {
            menu = LayoutInflater.from(getActivity()).inflate(R.layout.drop_down, null);
            // Touching the menu content dismisses it and clears the field, so the next open builds
            // a new menu.
            menu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (menupop != null && menupop.isShowing()) {
                        // 隐藏窗口
                        menupop.dismiss();
                        menupop = null;

                    }
                    return false;
                }
            });

            RelativeLayout reQR = (RelativeLayout) menu.findViewById(R.id.rlQR);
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

            menupop = new PopupWindow(menu,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            menupop.setOutsideTouchable(true);
            menupop.setFocusable(true);
            menupop.setBackgroundDrawable(new BitmapDrawable());

            // Turns the menu button back from 45 to 0 degrees on every dismissal, undoing the
            // rotation started by the click handler in initView.
            menupop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    RotateAnimation animation = new RotateAnimation(45f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    btMenu.startAnimation(animation);
                }
            });
        }
        menupop.showAsDropDown(btMenu);
    }
}
