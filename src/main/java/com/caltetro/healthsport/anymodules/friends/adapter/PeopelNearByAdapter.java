/*
 * Adapts the people-nearby FriendModel list to ListView rows. Counts and items are read from the
 * shared list on each call, and getView either reuses a recycled PeopelNearbyVM or creates one
 * from the stored context, then fills it via initdata with the entry at that position.
 */
package com.caltetro.healthsport.anymodules.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltetro.healthsport.anymodules.friends.model.FriendModel;
import com.caltetro.healthsport.anymodules.friends.viewmodel.PeopelNearbyVM;

import java.util.ArrayList;

/**
 * Rows of the people-nearby list. The list is the caller's own, refilled in place before
 * notifyDataSetChanged.
 */
public class PeopelNearByAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FriendModel> friendModels;

    public PeopelNearByAdapter(Context context, ArrayList<FriendModel> friendModels) {
        this.context = context;
        this.friendModels = friendModels;
    }

    @Override
    public int getCount() {
        // Read live on every call, so the count follows the caller's refills as soon as the list
        // is notified.
        return friendModels.size();
    }

    @Override
    public Object getItem(int position) {
        return friendModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a slot in the list, not a particular user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to PeopelNearbyVM, since this adapter creates no other
        // row type.
        if (convertView == null) {
            convertView = new PeopelNearbyVM(context);
        }
        ((PeopelNearbyVM) convertView).initdata(friendModels.get(position));
        return convertView;
    }
}
