/*
 * Shows the profile of the user whose id arrives in the "userid" intent extra. onCreate sets up
 * the toolbar, then builds a two-page ViewPager with custom tab views, then requests a
 * PersonHomeModel via UserServiceUtils.getUserInfo behind a progress dialog. binddata fills the
 * header views from that model and passes its activities and courses to the two page fragments.
 * The follow button toggles through FriendSrvUtils.follow, and both the label and the stored model
 * change only after the server reports success. The chat button opens a RongIM private chat with
 * the same user id.
 */
package com.caltetro.healthsport.anymodules.friends.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.ViewModel.MoodPocket;
import com.caltetro.healthsport.anymodules.friends.fragment.PersonEventFragment;
import com.caltetro.healthsport.anymodules.friends.fragment.PersonServiceListFragment;
import com.caltetro.healthsport.anymodules.friends.srv.FriendSrvUtils;
import com.caltetro.healthsport.api.UserServiceUtils;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.StringUtil;
import com.caltetro.healthsport.model.PersonHomeModel;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imkit.RongIM;

@ContentView(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.vp)
    private ViewPager vp;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.imgHead)
    private ImageView imgHead;
    @ViewInject(R.id.tvSname)
    private TextView tvName;
    @ViewInject(R.id.mavinLevel)
    private TextView tvMavinLevel;
    @ViewInject(R.id.tvSignature)
    private TextView tvSignature;
    @ViewInject(R.id.tvDongta)
    private TextView tvDongta;
    @ViewInject(R.id.tvFollow)
    private TextView tvFollow;
    @ViewInject(R.id.tvFans)
    private TextView tvFans;
    @ViewInject(R.id.tvFollowed)
    private TextView tvFollowed;
    @ViewInject(R.id.llFollow)
    private LinearLayout llFollow;
    @ViewInject(R.id.llConnect)
    private LinearLayout llConnect;
    @ViewInject(R.id.imgMode)
    private ImageView imgMode;

    /**
     * Created or reused in initFragment and returned by MyPagerAdapter; binddata pushes data into
     * these instances, so they must be the ones the pager actually shows.
     */
    private PersonEventFragment mEventFragment;
    private PersonServiceListFragment mLessonListFragment;
    /**
     * Taken from the intent in initdata; used both for the profile request and as the chat target.
     */
    private String portaluserid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the toolbar as action bar, both the navigation click listener and the home item in
        // onOptionsItemSelected finish the activity.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initFragment must run before initdata: binddata calls initdata on both fragment fields,
        // which would be null otherwise.
        initFragment();
        setupCollapsingToolbar();
        initdata();
    }

    private void initdata() {
        // Passed unchanged to getUserInfo, even when the extra is missing.
        portaluserid = getIntent().getStringExtra("userid");
        showProcessDialog("正在加载中");
        UserServiceUtils.getUserInfo(portaluserid, 1,1, new HttpResult<PersonHomeModel>() {
            @Override
            public void onSuccess(PersonHomeModel personHomeModel){
                // A response without a base user model counts as a failure, because binddata reads
                // nickname, logo, signature and id from it.
                if (personHomeModel.getBaseUserModel() != null) {
                    binddata(personHomeModel);
                    // The wait dialog is cancelled on every outcome: bound, empty model, or
                    // request failure.
                    waitDialog.cancel();
                } else {
                    showToast("获取用户信息失败");
                    waitDialog.cancel();
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("获取用户信息失败");
                waitDialog.cancel();
            }
        });
    }

    /**
     * Kept so the click handlers read the follow state at click time; the follow callbacks update
     * it through setHasWatched.
     */
    PersonHomeModel model;

    private void binddata(PersonHomeModel personHomeModel) {
        model = personHomeModel;

        // With an expert entry the label reads "Lv" plus its level, e.g. level 3 shows "Lv3";
        // without one the label is hidden.
        if (personHomeModel.getExpert() != null){
            tvMavinLevel.setText("Lv" + personHomeModel.getExpert().getLevel());
        } else {
            tvMavinLevel.setVisibility(View.GONE);
        }

        // MoodPocket maps the master mode value to a drawable resource id.
        imgMode.setImageResource(MoodPocket.getMoodImageResId(personHomeModel.getMasterMode()));
        llConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat target is the id from the intent, and the display name is taken from
                // the model that was bound.
                RongIM.getInstance().startPrivateChat(mActivity, portaluserid, model.getBaseUserModel().getNickname());
            }
        });
        // The logo value is appended to a fixed image base address and loaded into imgHead through
        // the shared BitmapUtils.
        BitmapHelper.getBitmapUtils(getApplicationContext()).display(imgHead, "http://img.sportsapp.example/" + personHomeModel.getBaseUserModel().getLogo());
        // Empty nickname or signature falls back to a string resource, so neither label is ever
        // left blank.
        if (StringUtil.isNotEmpty(personHomeModel.getBaseUserModel().getNickname())) {
            tvName.setText(personHomeModel.getBaseUserModel().getNickname());
        } else {
            tvName.setText(R.string.no_name);
        }
        if (StringUtil.isNotEmpty(personHomeModel.getBaseUserModel().getSignature())) {
            tvSignature.setText(personHomeModel.getBaseUserModel().getSignature());
        } else {
            tvSignature.setText(R.string.no_signature);
        }
        // Counts are turned into strings before formatting, e.g. a count of 12 shows the label
        // followed by "(12)".
        tvFollow.setText(String.format("关注 (%s)", "" + personHomeModel.getGuanzhu()));
        tvFans.setText(String.format("粉丝 (%s)", "" + personHomeModel.getFans()));
        mEventFragment.initdata(personHomeModel.getActivities());
        mLessonListFragment.initdata(personHomeModel.getCourses());
        // The button label starts from the server's follow state, and the click handler below
        // flips it.
        if (personHomeModel.isHasWatched()){
            tvFollowed.setText("取消关注");
        }else {
            tvFollowed.setText("关注");
        }
        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the model says the user is already followed, 0 is sent, otherwise 1. The
                // label and model change only in onSuccess, so a failed call leaves both as they
                // were and shows the error.
                if (model.isHasWatched()){       // 取消关注
                    FriendSrvUtils.follow(model.getBaseUserModel().getId(), 0, new HttpResult<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            tvFollowed.setText("关注");
                            model.setHasWatched(false);
                        }

                        @Override
                        public void onFailure(String error) {
                            showToast(error);
                        }
                    });
                }else{      // 关注
                    FriendSrvUtils.follow(model.getBaseUserModel().getId(), 1, new HttpResult<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            tvFollowed.setText("取消关注");
                            model.setHasWatched(true);
                        }

                        @Override
                        public void onFailure(String error) {
                            showToast(error);
                        }
                    });
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        collapsingToolbar.setEnabled(true);
    }

    /**
     * Tab views inflated in gettabs and recoloured by redrawtabs and selecttab; they must exist
     * before selecttab first runs.
     */
    ImageView img0, img1;
    View tab0, tab1;
    TextView tv0, tv1;

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gives the event fragment and any other position gives the lesson fragment;
         * getCount fixes the pages at two.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mEventFragment;
            } else {
                return mLessonListFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Returns the same text for both positions; the visible labels are set on the custom tab
         * views in gettabs.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "他的活动";
        }
    }

    private void initFragment() {
        // After recreation the pager shows the restored fragments, so reuse them when present.
        FragmentManager fm = getSupportFragmentManager();
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:" + pager id + ":"
        // + position, so ":1" finds the lesson page and ":0" the event page. Without this lookup,
        // binddata would fill new fragments that the pager never shows.
        Fragment restoredLesson = fm.findFragmentByTag("android:switcher:" + vp.getId() + ":1");
        Fragment restoredEvent = fm.findFragmentByTag("android:switcher:" + vp.getId() + ":0");
        // The instanceof test also covers a null lookup, which falls back to a new instance.
        mLessonListFragment = restoredLesson instanceof PersonServiceListFragment
                ? (PersonServiceListFragment) restoredLesson : new PersonServiceListFragment();
        mEventFragment = restoredEvent instanceof PersonEventFragment
                ? (PersonEventFragment) restoredEvent : new PersonEventFragment();
        vp.setAdapter(new MyPagerAdapter(fm));
        // setupWithViewPager builds the tabs from the adapter, which gives the two tabs checked
        // below.
        tabLayout.setupWithViewPager(vp);

        // Page selection drives the tab highlighting through selecttab.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selecttab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        gettabs();
        // Custom views are attached only when there are exactly two tabs, matching the two views
        // gettabs inflates.
        if (tabLayout.getTabCount() == 2) {
            tabLayout.getTabAt(0).setCustomView(tab0);
            tabLayout.getTabAt(1).setCustomView(tab1);
        }
        // Highlights the first tab directly, because the page listener only fires on later page
        // changes.
        selecttab(0);
    }

    private void gettabs() {
        // Inflated with no parent because the TabLayout takes these views as custom tab views.
        tab0 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tv0 = (TextView) tab0.findViewById(R.id.tv);
        tv0.setText("他的活动");
        img0 = (ImageView) tab0.findViewById(R.id.img);

        tab1 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tv1 = (TextView) tab1.findViewById(R.id.tv);
        tv1.setText("他的服务");
        img1 = (ImageView) tab1.findViewById(R.id.img);
    }

    /**
     * Resets both tabs to grey text and normal icons, so only the tab chosen afterwards stands
     * out.
     */
    private void redrawtabs() {
        tv0.setTextColor(getResources().getColor(R.color.gray));
        img0.setImageResource(R.drawable.icon_event_n);
        tv1.setTextColor(getResources().getColor(R.color.gray));
        img1.setImageResource(R.drawable.icon_lesson_n);

    }

    /**
     * Resets both tabs, then highlights one: 0 turns tab0 red with its focused icon, and any other
     * position does this for tab1.
     */
    private void selecttab(int position) {
        redrawtabs();
        if (position == 0) {
            tv0.setTextColor(getResources().getColor(R.color.red));
            img0.setImageResource(R.drawable.icon_event_f);
        } else {
            tv1.setTextColor(getResources().getColor(R.color.red));
            img1.setImageResource(R.drawable.icon_lesson_f);
        }
    }
}
