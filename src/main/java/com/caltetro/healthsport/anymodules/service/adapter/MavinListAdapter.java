/*
 * Backs a ListView of experts, where each row is a MavinListVM view that fills itself from an
 * ExpertModel. getView creates a row only when none is offered for reuse, then rebinds it to the
 * model at the position.
 */
package com.caltetro.healthsport.anymodules.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltetro.healthsport.anymodules.event.model.ExpertModel;
import com.caltetro.healthsport.anymodules.service.viewmodel.MavinListVM;

import java.util.ArrayList;

/**
 * 专家列表的ListView的适配器类(继承于BaseAdapter)
 */
public class MavinListAdapter extends BaseAdapter {
    private ArrayList<ExpertModel> mavinModels;
    private Context mContext;

    public MavinListAdapter(Context context, ArrayList<ExpertModel> mavinModels) {
        this.mavinModels = mavinModels;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mavinModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mavinModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list before it changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are only ever made here, so a recycled convertView is a MavinListVM and the
            // cast below holds.
            convertView = new MavinListVM(mContext);
        }
        ((MavinListVM) convertView).initdata(mavinModels.get(position));
        return convertView;
    }
}
