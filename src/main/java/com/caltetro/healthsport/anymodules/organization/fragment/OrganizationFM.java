/*
 * Hosts two tabbed pages in a ViewPager, a promoted-organizations list at index 0 and a "my
 * organizations" page at index 1, with a header button that opens ApplyOrgActivity. The fragments
 * list feeds the pager adapter, and the tabs list runs parallel to it, so index i in both always
 * means the same page. Page changes flow one way: a tab click calls setCurrentItem, and the page
 * listener then updates the tab backgrounds and currentFragment. A LoginEvent with login set
 * rebuilds both pages from scratch.
 */
package com.caltetro.healthsport.anymodules.organization.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.newlogin.event.LoginEvent;
import com.caltetro.healthsport.anymodules.organization.activity.ApplyOrgActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OrganizationFM extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and kept, so every later onCreateView returns the same view tree with its
     * pager and listeners intact.
     */
    private View contentView;

    private RelativeLayout rlMore;

    private ViewPager viewPager;

    /**
     * Read live by MyAdapter and the page listener; after initView it holds exactly two entries.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private PromoteOrganizationFM promoteOrganizationFM;
    private MyOrganizationFM myFM;
    private TextView promoteTextView, myOrganizationTextView;
    /**
     * Parallel to fragments: tab i marks page i, which changeview relies on when it indexes by
     * page position.
     */
    private ArrayList<TextView> tabs = new ArrayList<>();
    /**
     * Remembers the page on screen so onClick can skip a setCurrentItem call for the page already
     * shown.
     */
    private Fragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup and EventBus registration sit inside the null check so they run once per instance,
        // even though onCreateView runs again each time the view is recreated; onDestroy undoes
        // the registration.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_organization, null);
            initView();
            EventBus.getDefault().register(this);
        }
        // The kept view may still be attached to its previous container, and a view can have only
        // one parent, so it is detached before being returned.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On login this runs initView again, which rebuilds the two pages and their tabs.
     */
    public void onEvent(LoginEvent loginEvent) {
        if (contentView != null && getActivity() != null) {
            if (loginEvent.login) {
                initView();
                initListener();
            }
        }
    }

    public void initView() {
        if (contentView != null && getActivity() != null) {
            rlMore = (RelativeLayout) contentView
                    .findViewById(R.id.rlmore);
            rlMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ApplyOrgActivity.class);
                    startActivity(intent);
                }
            });
            // The pager adapter reads the shared fragments list live.
            viewPager = (ViewPager) contentView.findViewById(R.id.vpOrganization);
            // Clearing first means a rebuild after login leaves two pages and two tabs instead of
            // four, keeping positions 0 and 1 valid.
            fragments.clear();
            tabs.clear();
            promoteOrganizationFM = new PromoteOrganizationFM();
            myFM = new MyOrganizationFM();
            fragments.add(promoteOrganizationFM);
            fragments.add(myFM);

            // A fresh adapter is set on every rebuild so the pager asks again for items, ids and
            // the count.
            viewPager.setAdapter(new MyAdapter(getFragmentManager()));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Tab highlight and currentFragment are both kept in step here, whether the
                    // page changed by swipe or by tab click.
                    changeview(position);
                    currentFragment = fragments.get(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            promoteTextView = (TextView) contentView.findViewById(R.id.activity_organization_promote_tv);
            myOrganizationTextView = (TextView) contentView.findViewById(R.id.activity_organization_me_tv);
            tabs.add(promoteTextView);
            tabs.add(myOrganizationTextView);
            // The pager starts on position 0, so the promoted page is current until the first
            // onPageSelected.
            currentFragment = promoteOrganizationFM;

            initListener();
        }
    }

    private void initListener() {
        promoteTextView.setOnClickListener(this);
        myOrganizationTextView.setOnClickListener(this);
    }

    private void changeview(int position) {
        // Every tab is reset to the unselected border and then only the chosen one is marked; for
        // position 1 the "my" tab gets border_click2 and the promote tab border_noclick2.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setBackgroundResource(R.drawable.border_noclick2);
        }
        tabs.get(position).setBackgroundResource(R.drawable.border_click2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_organization_promote_tv:
                // setCurrentItem triggers onPageSelected, which updates the tabs and
                // currentFragment, so nothing more is needed here.
                if (currentFragment != promoteOrganizationFM) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.activity_organization_me_tv:
                if (currentFragment != myFM) {
                    viewPager.setCurrentItem(1);
                }
                break;
            default:
                break;
        }
    }

    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        /**
         * FragmentPagerAdapter builds each page's fragment tag from this id and reuses any
         * fragment already registered under that tag.
         */
        @Override
        public long getItemId(int position) {
            // 登录后重建的页面是新实例，按实例区分，不沿用旧页面
            return fragments.get(position).hashCode();
        }

        @Override
        public int getCount() {
            // Follows the shared list, so the pager shows two pages once initView has run.
            return fragments.size();
        }
    }
}
