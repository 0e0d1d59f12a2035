/*
 * Turns a list of FriendModel entries into ListView rows. getCount and getItem read the caller's
 * list on every call, and getView reuses a recycled FriendItemVM or builds one from the stored
 * context, then binds the entry at that position through initdata.
 */
package com.caltetro.healthsport.anymodules.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltetro.healthsport.anymodules.friends.model.FriendModel;
import com.caltetro.healthsport.anymodules.friends.viewmodel.FriendItemVM;

import java.util.ArrayList;

/**
 * Rows of a fans or follows list, one FriendItemVM per user.
 */
public class FriendAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FriendModel> friendModels;

    public FriendAdapter(Context context, ArrayList<FriendModel> friendModels) {
        this.context = context;
        // The list is kept by reference, so later changes to it show once the caller calls
        // notifyDataSetChanged.
        this.friendModels = friendModels;
    }

    @Override
    public int getCount() {
        return friendModels.size();
    }

    @Override
    public Object getItem(int position) {
        return friendModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are added or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view is cast to FriendItemVM, which holds because this adapter only ever
        // hands out that view type.
        if (convertView == null) {
            convertView = new FriendItemVM(context);
        }
        ((FriendItemVM) convertView).initdata(friendModels.get(position));
        return convertView;
    }
}
