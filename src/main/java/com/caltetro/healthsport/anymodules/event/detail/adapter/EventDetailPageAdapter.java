package com.caltetro.healthsport.anymodules.event.detail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltetro.healthsport.anymodules.common.BaseFragment;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one page each, in list order. Every page is a
 * BaseFragment, which the screens keep as their current fragment.
 */
public class EventDetailPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public EventDetailPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public BaseFragment getItem(int position) {
        // Every entry must be a BaseFragment, or this cast throws ClassCastException.
        return (BaseFragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        // The list is read on every call, so changing it needs notifyDataSetChanged.
        return fragments.size();
    }
}
