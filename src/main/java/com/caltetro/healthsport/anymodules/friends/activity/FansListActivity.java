/*
 * Loads a list of users through UserServiceUtils.getMyFans when the activity is created and shows
 * it in a ListView. The request is asynchronous, so the list has no adapter and no rows until
 * onSuccess runs. onSuccess then replaces friendModels, builds a FriendAdapter over that same list
 * and installs a click handler that reads from it. A failed request is ignored, which leaves the
 * list empty with no message.
 */
package com.caltetro.healthsport.anymodules.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.friends.adapter.FriendAdapter;
import com.caltetro.healthsport.anymodules.friends.model.FriendModel;
import com.caltetro.healthsport.api.UserServiceUtils;
import com.caltetro.healthsport.common.http.HttpResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Lists the users returned by UserServiceUtils.getMyFans; a tap opens PersonInfoActivity with
 * that user's id under the "userid" extra.
 */
@ContentView(R.layout.activity_fans_list)
public class FansListActivity extends BaseActivity {
    @ViewInject(R.id.lvFans)
    private ListView lvFans;
    private FriendAdapter friendAdapter;

    /**
     * Starts empty and is replaced by the response list in onSuccess; click handlers index into it
     * by row position, so it must be the list the adapter was built from.
     */
    private ArrayList<FriendModel> friendModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        initdata();
    }

    private void initview() {
        inittitle("我的粉丝");
    }

    private void initdata() {
        // No rows exist until onSuccess sets an adapter, and onSuccess installs its own handler in
        // place of this one.
        lvFans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PersonInfoActivity.class);
                // Row position maps straight to a list index: tapping the third row reads
                // friendModels.get(2).
                intent.putExtra("userid", friendModels.get(position).user.getId());
                startActivity(intent);
            }
        });
        getMyfollowers();
    }

    private void getMyfollowers() {
        UserServiceUtils.getMyFans(new HttpResult<ArrayList<FriendModel>>() {
            @Override
            public void onSuccess(ArrayList<FriendModel> friendModels) {
                // The field is reassigned before the adapter is built, so the adapter and the
                // click handler below share one list instance.
                FansListActivity.this.friendModels = friendModels;
                friendAdapter = new FriendAdapter(mActivity, FansListActivity.this.friendModels);
                lvFans.setAdapter(friendAdapter);
                // Replaces the listener from initdata; it reads the field through the outer
                // instance, so it sees whatever list the field holds at tap time.
                lvFans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, PersonInfoActivity.class);
                        intent.putExtra("userid", FansListActivity.this.friendModels.get(position).user.getId());
                        startActivity(intent);
                    }
                });
            }

            // Nothing happens on failure: the list keeps no adapter and the user gets no feedback.
            @Override
            public void onFailure(String error) {
            }
        });
    }
}
