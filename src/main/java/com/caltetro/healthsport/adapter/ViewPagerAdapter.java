/*
 * Pager adapter whose pages are prebuilt views from a list the caller supplies. Each view is also
 * its own page key. setData only swaps the list, so the caller must follow it with
 * notifyDataSetChanged.
 */
package com.caltetro.healthsport.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> listData;


    public void setData(List<View> data) {
        listData = data;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged discard and rebuild all pages,
        // so a replaced list shows at once.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be bound before setData is called.
        return listData == null || listData.size() <= 0 ? 0
                : listData.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(listData.get(position));
        return listData.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page's own view, so the list may change between instantiate and destroy.
        container.removeView((View) object);

    }

}
