/*
 * Runs the events screen: a three-page pager of event lists, a mood icon the user can change
 * through a popup, and a scanner menu. Location drives the screen title. startGetLocation asks the
 * Baidu client for a fix, and the listener takes the first GPS or network fix. It stores the fix
 * in the latitude/longitude fields and on HdxmApplication, reports it to the server, and then
 * calls showSchool. showSchool reads those same fields to look up nearby schools. Users bound to a
 * school get their title and tabs straight from HdxmApplication.userModel; other users get them
 * from the first school returned. The static moodMode is shared by showMood, chooseMood and
 * selectMood, so the icon, the popup's checked item and the value sent to the server stay in step.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.common.view.CustomTitleTabView;
import com.caltetro.healthsport.anymodules.event.ViewModel.MoodPocket;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrv;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.event.model.MoodModel;
import com.caltetro.healthsport.anymodules.event.model.MoodSelectResult;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.api.UserService;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.common.model.SchoolModel;
import com.caltetro.healthsport.common.util.PreferencesUtil;
import com.caltetro.healthsport.model.V2ApiResult;
import com.caltetro.healthsport.others.thirdview.qr_codescan.MipcaActivityCapture;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Relies on HdxmApplication.userModel being null for a logged-out user; several paths branch on
 * that instead of keeping their own login state.
 */
public class EventFragment extends BaseFragment {

    /**
     * Rebuilt on every chooseMood call, so the popup always starts from the current moodMode.
     */
    MoodPocket moodPocket;
    /**
     * Created once on first use and then reused; only its content view is swapped.
     */
    PopupWindow popupWindow;

    private ImageView imgMood;
    private TextView tvTitle;
    private View contentView;
    private TabLayout tabLayout;
    private ViewPager vpEvent;
    private PopupWindow menupop;
    private Button btQR;

    /**
     * Page titles; initdata replaces the list, and gettabviews and getPageTitle read it by index,
     * so it needs at least as many entries as fragments.
     */
    private ArrayList<String> tabs = new ArrayList<>();
    /**
     * Pager pages; selectMood also walks this list to refresh each page after a mood change.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Request code for the sign-in scan; it is the only code onActivityResult acts on.
     */
    private static final int SIGN_CODE = 8080;
    private MyAdapter adapter;
    /**
     * Request code used when the plain scan entry of the drop-down menu opens the scanner.
     */
    private int CAPTURE_REQUEST_CODE = 9909;
    /**
     * Entry i is the custom header for tab i; initdata and changetab both index it by tab
     * position.
     */
    private ArrayList<CustomTitleTabView> customTitleTabViews = new ArrayList<>();

    private static final String tag = "EventFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and kept across view recreations, so the pager and the
        // loaded pages survive.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_event, container, false);
            initView();
        }
        // A view can have only one parent, so the cached view is detached from the old container
        // before it is returned; otherwise adding it again would throw.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    public void initView() {
        imgMood = (ImageView) contentView.findViewById(R.id.imgMood);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        btQR = (Button) contentView.findViewById(R.id.btQR);
        btQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPop();
            }
        });
        vpEvent = (ViewPager) contentView.findViewById(R.id.vpEvent);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tablayout);

        // Bound users get their title and tabs at once; for everyone else, showSchool sets the
        // title and builds the tabs once a location arrives.
        if (HdxmApplication.userModel != null && HdxmApplication.userModel.isBindSchool) {
            tvTitle.setText(HdxmApplication.userModel.schoolName);
            getUserMood();
            initdata();
        }
        // Location runs for every user, bound or not, so the server and the stored coordinates
        // stay current.
        startGetLocation();
    }

    private void getUserMood() {
        if (HdxmApplication.userModel != null) {
            RetrofitUtils.getBuilder().build().create(
                    EventSrv.class).getAllMood("auth", HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                    .enqueue(new Callback<List<MoodModel>>() {
                        @Override
                        public void onResponse(Response<List<MoodModel>> response, Retrofit retrofit) {
                            if (response != null && response.body() != null) {
                                // The first entry marked selected wins and the loop returns. The
                                // mood icon only becomes tappable when such an entry exists.
                                for (MoodModel moodModel : response.body()) {
                                    if (moodModel.isSelect()) {
                                        moodMode = moodModel.getOrdinal();
                                        showMood(moodMode);
                                        imgMood.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                chooseMood();
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            showToast("心情列表加载失败");
                        }
                    });
        }
    }

    /**
     * Dereferences userModel directly, so it may only be called for a logged-in user. It does not
     * rebuild the tabs.
     */
    public void refresh() {
        tvTitle.setText(HdxmApplication.userModel.schoolName);
        getUserMood();
        startGetLocation();
    }

    /**
     * The order matters. Titles come first because gettabviews reads them. The adapter is set
     * before setupWithViewPager because the tabs are created from its page titles. Custom views
     * are attached only after those tabs exist.
     */
    private void initdata() {
        tabs = new ArrayList<>();
        tabs.add("全部");
        tabs.add("本校");
        tabs.add("朋友圈");

        gettabviews();
        fragments.clear();


        // The argument chosen for each page is the empty string for all, "school" for this school
        // and "group" for the friend circle; there are three pages, matching the three titles.
        fragments.add(CommenEventFm.newInstance(""));
        fragments.add(CommenEventFm.newInstance("school"));
        fragments.add(CommenEventFm.newInstance("group"));

        adapter = new MyAdapter(getChildFragmentManager());
        vpEvent.setAdapter(adapter);
        if (vpEvent.getAdapter() != null) {
            tabLayout.setupWithViewPager(vpEvent);
        }
        // Keeps the custom headers highlighted in step when the user swipes rather than taps.
        vpEvent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changetab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The tab count equals the adapter count of 3, so each index has a matching header in
        // customTitleTabViews.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(customTitleTabViews.get(i));
        }
        // Highlights the first header at once, because no page-change event fires for the initial
        // page.
        changetab(0);
    }

    /**
     * The popup's size and background are set once, but a new MoodPocket is installed each time so
     * it opens checked on the current moodMode.
     */
    private void chooseMood() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(
                    new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
        }
        moodPocket = MoodPocket.newInstance(getActivity(), moodMode, popupWindow);
        moodPocket.setOnCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With no logged-in user the choice is not applied; the login screen is opened
                // instead.
                if (HdxmApplication.userModel == null) {
                    Intent backintent = new Intent();
                    backintent.setClass(getActivity(), NewLoginActivity.class);
                    startActivity(backintent);
                    showToast("对不起请先登录");
                } else {
                    // Maps each radio id to mood ordinals 0 to 4. showMood writes moodMode, so the
                    // following selectMood sends the new value. For example, rbAngry sets moodMode
                    // to 3 and sends 3.
                    switch (checkedId) {
                        case R.id.rbHappy:
                            showMood(0);
                            break;
                        case R.id.rbExcited:
                            showMood(1);
                            break;
                        case R.id.rbTried:
                            showMood(2);
                            break;
                        case R.id.rbAngry:
                            showMood(3);
                            break;
                        case R.id.rbSad:
                            showMood(4);
                            break;
                    }
                    selectMood(moodMode);
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setContentView(moodPocket);
        popupWindow.showAtLocation(imgMood, Gravity.CENTER, 0, 0);
    }

    /**
     * Static, so every instance of this fragment shares the current mood ordinal; it starts at 0,
     * the happy mood.
     */
    public static int moodMode = 0;

    /**
     * Any value is stored in moodMode, but only 0 to 4 change the icon; other values leave the
     * previous image showing.
     */
    private void showMood(int mode) {
        moodMode = mode;
        switch (mode) {
            case 0:
                imgMood.setImageResource(R.drawable.mood_happy_f);
                break;
            case 1:
                imgMood.setImageResource(R.drawable.mood_excited_f);
                break;
            case 2:
                imgMood.setImageResource(R.drawable.mood_tired_f);
                break;
            case 3:
                imgMood.setImageResource(R.drawable.mood_angry_f);
                break;
            case 4:
                imgMood.setImageResource(R.drawable.mood_sad_f);
                break;
        }
    }

    /**
     * Needs a non-null userModel, which chooseMood guarantees by calling this only from its
     * logged-in branch. On a true isBo result every page is refreshed; any other result shows a
     * short error toast.
     */
    private void selectMood(int mode) {
        RetrofitUtils.getBuilder().build().create(EventSrv.class)
                .setMood(mode, HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                .enqueue(new Callback<MoodSelectResult>() {
                    @Override
                    public void onResponse(Response<MoodSelectResult> response, Retrofit retrofit) {
                        if (response.body() != null) {
                            if (response.body().isBo()) {
                                for (int i = 0; i < fragments.size(); i++) {
                                    ((CommenEventFm) fragments.get(i)).refresh();
                                }
                            } else {
                                showToast("error");
                            }
                        } else {
                            showToast("error");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showToast(t.getMessage());
                    }
                });
    }

    /**
     * Appends three headers built from the first three titles, so tabs must already hold at least
     * three entries.
     */
    private void gettabviews() {
        CustomTitleTabView customTitleTabView0 = CustomTitleTabView.newInstance(getActivity(), tabs.get(0));
        CustomTitleTabView customTitleTabView1 = CustomTitleTabView.newInstance(getActivity(), tabs.get(1));
        CustomTitleTabView customTitleTabView2 = CustomTitleTabView.newInstance(getActivity(), tabs.get(2));

        customTitleTabViews.add(customTitleTabView0);
        customTitleTabViews.add(customTitleTabView1);
        customTitleTabViews.add(customTitleTabView2);
    }

    /**
     * An inner class that reads the fragment's fragments and tabs lists directly, so both must be
     * filled before setAdapter.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags the pages it adds with this id. Using the instance hash
            // means the new instances that initdata creates get new ids, so old pages are not
            // reused under the same tag.
            int hashCode = fragments.get(position).hashCode();
            return hashCode;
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
     * Clears every header and then marks one; thisposition must be below the header count.
     */
    private void changetab(int thisposition) {
        for (int i = 0; i < customTitleTabViews.size(); i++) {
            customTitleTabViews.get(i).change(false);
        }
        customTitleTabViews.get(thisposition).change(true);
    }

    /**
     * Sends a GET with the current fix in the query. For example, latitude 30.5 and longitude
     * 114.3 give "?latitude=30.5&longitude=114.3".
     */
    public void showSchool() {
        String URL = "http://appsrv.sportapp.example/service/locateschools";
        String url = URL + "?latitude=" + latitude + "&longitude=" + longitude;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<SchoolModel> newModels = new ArrayList<>();
                try {
                    // If parsing throws, newModels keeps its empty list, so a bad reply behaves
                    // like no schools found.
                    newModels = SchoolModel.getAllGoodsModelBYParseJson(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final List<SchoolModel> recommentModels = new ArrayList<>();
                for (SchoolModel model : newModels) {
                    recommentModels.add(model);
                }
                // Bound users keep the title already set from their profile; only unbound or
                // logged-out users are retitled here.
                if (HdxmApplication.userModel == null || !HdxmApplication.userModel.isBindSchool) {
                    // With no school found, the tabs are not built and the user is asked to pick a
                    // school by hand.
                    if (recommentModels.size() == 0) {
                        tvTitle.setText("定位失败，请手动选择学校");
                    } else {
                        // Takes the first returned school. A null or empty name falls back to a
                        // generic title, and the tabs are built either way.
                        SchoolModel model = recommentModels.get(0);
                        if (model.schoolname != null && !model.schoolname.equals("")) {
                            tvTitle.setText(model.schoolname);
                        } else {
                            tvTitle.setText("学校");
                        }
                        initdata();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接不稳定");
            }
        });
    }

    //baiduMap 定位
    private LocationClient mLocationClient;
    /**
     * Both coordinates stay 0.0 until the listener stores the first accepted fix; showSchool reads
     * them only after that.
     */
    private double longitude;//经度
    private double latitude;//纬度
    /**
     * A single listener instance, so the same object can be unregistered wherever the client is
     * stopped.
     */
    private MyLocationListenner myListener = new MyLocationListenner();

    public void startGetLocation() {
        // Each call stops any previous client and creates a new one, so refresh starts a fresh
        // one-shot location request.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        mLocationClient = new LocationClient(context); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        // The options must be applied before start, since start begins requesting with whatever
        // options the client holds.
        setLocationOption();
        mLocationClient.start();// 开始定位
    }

    /**
     * Asks for high-accuracy fixes in Baidu bd09ll coordinates every 1000 ms, with GPS turned on.
     * The client keeps producing results at that rate until the listener stops it after the first
     * usable fix.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式

        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        int span = 1000;
        option.setScanSpan(span); // 设置发起定位请求的间隔时间为span ms
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setOpenGps(true); // 开启GPS定位

        //设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setLocationNotify(true);
        //设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);
        //设置是否需要POI结果
        option.setIsNeedLocationPoiList(true);
        //设置stop的时候是否不杀死定位进程
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(true);

        // Applied to the client just created; the method needs mLocationClient to be non-null,
        // which startGetLocation ensures.
        mLocationClient.setLocOption(option);
    }

    /**
     * Null and cached results are ignored, and so is any type other than a GPS or network fix. In
     * those cases the client keeps running and tries again on the next 1000 ms cycle.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            int locType = location.getLocType();
            if (locType == BDLocation.TypeCacheLocation) {
                return;
            }
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Reports the fix to the server and publishes it on HdxmApplication. It then stops
                // the client, which makes each startGetLocation call a single fix.
                updateLocation(longitude, latitude);
                HdxmApplication.longitude = longitude;
                HdxmApplication.latitude = latitude;

                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(myListener);
                // getContext is null once the fragment is detached; in that case the fix is not
                // saved.
                if (getContext() != null) {
                    // The coordinates are narrowed to float, which keeps only about seven
                    // significant digits; 114.30567891, for example, is stored as roughly
                    // 114.30568.
                    PreferencesUtil.putFloat(getContext().getApplicationContext(), "longitude", (float) longitude);
                    PreferencesUtil.putFloat(getContext().getApplicationContext(), "latitude", (float) latitude);
                }
                showSchool();
            }
        }
    }

    /**
     * Skipped when no user is logged in. A reply without a body, or one that is not OK, is only
     * logged; a network failure shows a toast.
     */
    public void updateLocation(double longitude, double latitude) {
        if (HdxmApplication.userModel != null) {
            RetrofitUtils.getBuilder().build().create(UserService.class).setLocation(HdxmApplication.userModel.token, HdxmApplication.userModel.uid, longitude, latitude)
                    .enqueue(new Callback<V2ApiResult>() {
                        @Override
                        public void onResponse(Response<V2ApiResult> response, Retrofit retrofit) {
                            if (response.body() == null) {
                                Log.e(tag, "更新位置信息失败");
                            } else {
                                if (response.body().isOK()) {
                                    Log.e(tag, "更新位置信息成功");
                                } else
                                    Log.e(tag, "更新位置信息失败");
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            showToast("更新位置信息失败");
                        }
                    });
        }
    }

    /**
     * The menu is built on first use and cached. A touch on its root dismisses it and clears the
     * field, so the next tap builds it again.
     */
    public void showMenuPop() {
        if (menupop == null) {
            View menu = LayoutInflater.from(getActivity()).inflate(R.layout.drop_down, null);
            menu.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false, so the touch is not consumed by this listener.
                    if (null != menupop && menupop.isShowing()) {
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
                    // The scanner is started before the menu is dismissed, so the activity launch
                    // does not depend on the popup still being there.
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

            // A focusable popup with a background drawable; together with setOutsideTouchable,
            // this lets a touch outside the popup dismiss it.
            menupop = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            menupop.setOutsideTouchable(true);
            menupop.setFocusable(true);
            menupop.setBackgroundDrawable(new BitmapDrawable());
            menupop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Builds a 500 ms rotation from 45 degrees back to 0 around the view's centre,
                    // held at its end state by setFillAfter.
                    RotateAnimation animation = new RotateAnimation(45, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                }
            });
        }
        menupop.showAsDropDown(btQR);
    }

    /**
     * Only successful results are handled, and only the sign-in scan acts on them. Any other
     * request code, or a cancelled scan, does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SIGN_CODE:

                    if (HdxmApplication.userModel == null) {
                        getActivity().startActivity(new Intent(getActivity(), NewLoginActivity.class));
                    } else {
                        // The scanned text is used as the event id both for the sign call and for
                        // the detail page opened on success.
                        final String result = data.getStringExtra("capture_str");
                        // Signs in with user_id rather than the uid used by the Retrofit calls
                        // above.
                        EventSrvUtils.sign(result, HdxmApplication.userModel.user_id, new HttpResult<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // The detail page receives a model carrying only the scanned id,
                                // under the "model" extra.
                                ActivityModelV2 activityModel = new ActivityModelV2();
                                activityModel.setId(result);
                                intent.putExtra("model", activityModel);
                                intent.setClass(getActivity(), EventDetailActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(String error) {
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the client and unregisters the listener before super.onDestroy, so no later fix
        // can reach this fragment's views after it is destroyed.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        super.onDestroy();
    }

}
