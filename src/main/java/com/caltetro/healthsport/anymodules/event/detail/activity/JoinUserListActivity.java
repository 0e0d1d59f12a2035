/*
 * Shows the users signed up for one activity, whose id and participant limit arrive as intent
 * extras. onCreate binds the views and then calls initdata, which pull-to-refresh also calls.
 * initdata posts the stored user's uid and token to the server and parses the actusers field of
 * the reply into joinUserModels. Each successful load replaces that list and sets a fresh
 * MyAdapter, which reads the same field. Without a logged-in user the screen opens the login
 * screen and closes itself instead.
 */
package com.caltetro.healthsport.anymodules.event.detail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.detail.vm.JoinUsersItemVM;
import com.caltetro.healthsport.anymodules.event.model.JoinUserModel;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinUserListActivity extends BaseActivity {
    private TextView tvAll;
    private TextView tvJoin;
    private ListView lvMember;
    private String id;
    /**
     * Starts empty and is replaced as a whole by each parsed response; the adapter reads this
     * field directly rather than keeping its own list.
     */
    private ArrayList<JoinUserModel> joinUserModels = new ArrayList<JoinUserModel>();
    private Context mContext = this;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_member_list);
        // initview must run first because initdata uses refreshLayout and the text views it looks
        // up.
        initview();
        initdata();
    }

    private void initview() {
        inittitle("已报名");
        tvAll = (TextView) findViewById(R.id.tvall);
        tvJoin = (TextView) findViewById(R.id.tvjoin);
        lvMember = (ListView) findViewById(R.id.joinuserslist);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initdata();
            }
        });

    }

    private void initdata() {
        // Shows the spinner for both the first load and pull-to-refresh; both response callbacks
        // below turn it off.
        refreshLayout.setRefreshing(true);
        // The extras are read again on each refresh, so the header and the request use the launch
        // values; a missing limit appears as the text null in the header.
        id = getIntent().getStringExtra("id");
        String number = getIntent().getStringExtra("limit");
        tvAll.setText("活动总人数：" + number + "人");
        // With no stored user there is no uid or token to send, so the request is skipped.
        if (HdxmApplication.userModel == null) {
            Intent it = new Intent(this, NewLoginActivity.class);
            startActivity(it);
            finish();
        } else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", HdxmApplication.userModel.uid);
            params.addBodyParameter("token", HdxmApplication.userModel.token);
            params.addBodyParameter("activityId", id);
            String url = String.format("http://appsrv.sample.example/auth/activity/%s/users", id);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0.result);
                        String memberlist = jsonObject.getString("actusers");
                        // A new list replaces the old one; if parsing throws, the previous list
                        // stays and the count below still reflects it.
                        joinUserModels = JoinUserModel.parseDetail(memberlist);
                        // A new adapter is set after each successful parse so the ListView
                        // rebuilds from the replaced list.
                        lvMember.setAdapter(new MyAdapter());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both a successful parse and a parse error, so the count is
                    // updated in either case.
                    tvJoin.setText("已报名：" + joinUserModels.size() + "人");
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return joinUserModels.size();
        }

        @Override
        public Object getItem(int position) {
            return joinUserModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup viewGroup) {
            // Recycled rows reach this adapter only as JoinUsersItemVM, since it creates every new
            // row as one, so the cast below holds.
            if (convertview == null) {
                convertview = new JoinUsersItemVM(mActivity);
            }
            ((JoinUsersItemVM) convertview).initData(joinUserModels.get(position));
            return convertview;
        }
    }
}
