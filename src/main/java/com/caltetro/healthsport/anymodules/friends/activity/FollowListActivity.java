/*
 * Requests a list of users through UserServiceUtils.getMyFollows on creation and shows it in a
 * ListView through a FriendAdapter. The flow is asynchronous: rows appear only after onSuccess
 * stores the response, binds an adapter to it and installs a click handler. That handler opens
 * PersonInfoActivity with the tapped user's id. The response size and any error text go to the
 * log.
 */
package com.caltetro.healthsport.anymodules.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

@ContentView(R.layout.activity_follow_list)
public class FollowListActivity extends BaseActivity {
    @ViewInject(R.id.lvFollows)
    private ListView lvFollow;
    private FriendAdapter friendAdapter;

    /**
     * Replaced wholesale by the response; the adapter and the click handler both read this same
     * instance.
     */
    private ArrayList<FriendModel> friendModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        initdata();
    }

    private void initview() {
        inittitle("我的关注");
    }

    private void initdata() {
        // No rows exist before an adapter is set, and onSuccess replaces this handler with one
        // that adds the userid extra.
        lvFollow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PersonInfoActivity.class);
                startActivity(intent);
            }
        });
        getMyfollowers();
    }


    private void getMyfollowers(){
        UserServiceUtils.getMyFollows(new HttpResult<ArrayList<FriendModel>>() {
            @Override
            public void onSuccess(ArrayList<FriendModel> friendModels) {
                // Stores the response before building the adapter so row positions and list
                // indexes line up.
                FollowListActivity.this.friendModels = friendModels;
                // Logs only the count, e.g. "5" for five users, at error level under the tag
                // "result".
                Log.e("result",""+friendModels.size());
                friendAdapter = new FriendAdapter(mActivity, FollowListActivity.this.friendModels);
                lvFollow.setAdapter(friendAdapter);
                lvFollow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, PersonInfoActivity.class);
                        // The tapped position indexes the stored list: row 0 sends
                        // friendModels.get(0).user.getId().
                        intent.putExtra("userid", FollowListActivity.this.friendModels.get(position).user.getId());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                // Failure only logs the error text; the list stays unbound and nothing is shown to
                // the user.
                Log.e("asdfafafasf",error);
            }
        });
    }
}
