/*
 * Shows one service category as swipeable tabs, with one CommonServiceListFragment for each child
 * category. It reads an EventItem under "types" and a starting tab under "index", which defaults
 * to 0. It builds the fragment list in the same order as the children. The pager adapter serves
 * fragments by position and takes tab titles from the same children list, so the two lists must
 * stay in step.
 */
package com.caltetro.healthsport.anymodules.service.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.anymodules.service.fragment.CommonServiceListFragment;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/*
* 某一项服务下的列表页
* */
@ContentView(R.layout.activity_lessons)
public class ServiceListActivity extends BaseActivity {
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.vpLessons)
    private ViewPager viewPager;

    private EventItem eventItem;
    private ArrayList<EventItem.EventItemListModel> itemListModels;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initdata();
    }

    private void initdata() {
        // The intent must carry an EventItem under "types"; ServiceFragment sends it with index 0.
        eventItem = (EventItem) getIntent().getSerializableExtra("types");
        int position = getIntent().getIntExtra("index", 0);
        inittitle(eventItem.getName());
        itemListModels = eventItem.getChildren();
        // Creates one fragment per child, keyed by the child's id, so 3 children give 3 tabs in
        // child order.
        for (int i = 0; i < itemListModels.size(); i++) {
            fragments.add(CommonServiceListFragment.newInstance(eventItem.getChildren().get(i).getId()));
        }
        viewPager.setAdapter(new ServicePageAdapter(getSupportFragmentManager()));
        // The tab titles come from the adapter's getPageTitle, so the adapter must be set before
        // this call.
        tabLayout.setupWithViewPager(viewPager);
        // Selecting the starting tab after the adapter is set lets the pager resolve the index
        // against the real tab count.
        viewPager.setCurrentItem(position);
    }

    /**
     * Returns the prebuilt fragments by position instead of creating new ones on demand.
     */
    class ServicePageAdapter extends FragmentPagerAdapter {

        public ServicePageAdapter(FragmentManager fm) {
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
            // The title uses the child at the same index as the fragment, which holds only while
            // both lists keep the same order.
            return itemListModels.get(position).getName();
        }
    }
}
