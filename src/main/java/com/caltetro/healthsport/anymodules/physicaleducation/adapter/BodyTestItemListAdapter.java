/*
 * Fills a list with one BodyTestItemVM view per BodyTestItem, and reuses recycled rows by giving
 * them new data. Both the context and the list are supplied to the constructor.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltetro.healthsport.anymodules.physicaleducation.model.BodyTestItem;
import com.caltetro.healthsport.anymodules.physicaleducation.viewmodel.BodyTestItemVM;

import java.util.ArrayList;

/**
 * List of body test items; each row is a BodyTestItemVM, which shows the item and opens its
 * detail on a click.
 */
public class BodyTestItemListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BodyTestItem> items;

    /**
     * The list is kept by reference, so it must be non-null. Changes to it show after
     * notifyDataSetChanged.
     */
    public BodyTestItemListAdapter(Context context, ArrayList<BodyTestItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, not an id taken from the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row itself is the view-model view, so no holder or tag is needed.
            convertView = new BodyTestItemVM(context);
        }
        ((BodyTestItemVM) convertView).setdata(items.get(position));
        // setdata runs on every call, so a recycled view always shows the item at its new
        // position.
        return convertView;
    }
}
