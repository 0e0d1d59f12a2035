/*
 * Binds ActivityModelV2 items into list rows that are EventListItemVM views, and reuses a recycled
 * row view when one is offered. Each bind hands the row two callbacks. They write follow and like
 * results back into the model at that position, so the change persists when the row is rebound.
 * Failures are shown as short toasts.
 */
package com.caltetro.healthsport.anymodules.event.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.caltetro.healthsport.anymodules.event.ViewModel.EventBottomVM;
import com.caltetro.healthsport.anymodules.event.ViewModel.EventListItemVM;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;

import java.util.ArrayList;

public class EventListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ActivityModelV2> activityModelV2s;

    public EventListAdapter(Context mContext, ArrayList<ActivityModelV2> activityModelV2s) {
        this.mContext = mContext;
        this.activityModelV2s = activityModelV2s;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list yields no rows.
        return activityModelV2s.size();
    }

    @Override
    public Object getItem(int position) {
        return activityModelV2s.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Only new rows are created through the factory. A recycled convertView is cast to
            // EventListItemVM and reinitialised with the current item.
            convertView = EventListItemVM.newInstance(mContext,1101);
        }
        ((EventListItemVM) convertView).initdata(activityModelV2s.get(position), new EventListItemVM.FollowCallBack() {
            @Override
            public void onFollowSuccess() {
                activityModelV2s.get(position).getUser().setFollowed(true);
            }

            @Override
            public void onFollowFailure(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }, new EventBottomVM.ZanResultCallBack() {
            @Override
            public void success() {
                ActivityModelV2 activityModelV2 = activityModelV2s.get(position);
                // On success the like state toggles and the count moves to match. A liked item
                // with 5 likes becomes unliked with 4, and an unliked one with 5 becomes liked
                // with 6. The count changes before the flag flips because the branch reads the old
                // flag.
                if (activityModelV2.isZaned()) {
                    activityModelV2.setZanCount(activityModelV2.getZanCount() - 1);
                } else {
                    activityModelV2.setZanCount(activityModelV2.getZanCount() + 1);
                }
                activityModelV2.setZaned(!activityModelV2.isZaned());
            }

            @Override
            public void failure(String errorMessage) {
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }
}
