/*
 * Header for the friends event list with three rows: followed users, people nearby and fans, each
 * opening its own screen. The constructor inflates the layout into this view and finds the three
 * rows. setlistener has to be called afterwards to attach the click handlers; until then, tapping
 * a row does nothing.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.friends.activity.FansListActivity;
import com.caltetro.healthsport.anymodules.friends.activity.FollowListActivity;
import com.caltetro.healthsport.anymodules.friends.activity.PeopleNearbyActivity;

public class FriendEventHeaderVM extends LinearLayout {
    private View view ;
    private LinearLayout llfollow,llnearby,llfans;
    public FriendEventHeaderVM(Context context) {
        super(context);
        initview();
    }
    private void initview(){
        if (view==null){
            // Because this view is passed as the root, the layout is attached to it and inflate
            // returns this view itself, so the lookups below search its new children.
            view= LayoutInflater.from(getContext()).inflate(R.layout.header_event_friends,this);
            llfollow= (LinearLayout) view.findViewById(R.id.llmyfollow);
            llnearby= (LinearLayout) view.findViewById(R.id.llNearby);
            llfans= (LinearLayout) view.findViewById(R.id.myfans);
        }

    }
    /**
     * Each click builds an explicit Intent from this view's context to its friends screen, with no
     * extras.
     */
    public void setlistener(){
        llfollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(getContext(), FollowListActivity.class);
                getContext().startActivity(intent);

            }
        });
        llnearby.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getContext(), PeopleNearbyActivity.class);
                getContext().startActivity(intent);
            }
        });
        llfans.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getContext(), FansListActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
