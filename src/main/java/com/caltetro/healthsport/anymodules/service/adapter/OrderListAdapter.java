/*
 * Lists OrderModel entries as OrderListVM rows. Recycled rows are reused and filled again with
 * initdata on every getView.
 */
package com.caltetro.healthsport.anymodules.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltetro.healthsport.anymodules.service.model.OrderModel;
import com.caltetro.healthsport.anymodules.service.viewmodel.OrderListVM;

import java.util.ArrayList;

/**
 * The user's course orders, one OrderListVM row each (its evaluate button opens the evaluation
 * screen).
 */
public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OrderModel> orderModels;

    /**
     * The list is kept by reference, so it must be non-null. Later changes to it show after
     * notifyDataSetChanged.
     */
    public OrderListAdapter(Context context, ArrayList<OrderModel> orderModels) {
        this.context = context;
        this.orderModels = orderModels;
    }

    @Override
    public int getCount() {
        return orderModels.size();
    }

    @Override
    public Object getItem(int position) {
        return orderModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, not an order id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is the view-model view itself, so there is no holder.
            convertView = new OrderListVM(context);
        }
        ((OrderListVM) convertView).initdata(orderModels.get(position));
        return convertView;
    }
}
