/*
 * Shows the users who have signed up for one activity, using the activity id and limit passed in
 * the launching intent. The limit is shown at once. With no logged-in user, the login screen opens
 * instead. Otherwise one POST with the user's uid and token fetches the sign-ups, the "actusers"
 * field is parsed into models and bound to a vertical list through an adapter, and the sign-up
 * count is shown.
 */
package com.caltetro.healthsport.activitys.event.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.event.adapter.JoinUserAdapter;
import com.caltetro.healthsport.activitys.event.model.JoinUserModel;
import com.caltetro.healthsport.activitys.login.LoginActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.widget.DividerItemDecoration;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已加入的用户
 */
public class JoinUserListActivity extends BaseActivity {

    private TextView tvAll, tvJoin;
    private RecyclerView lvMember;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Starts empty, so the count reads zero if the first response fails to parse before this list
     * is replaced.
     */
    private ArrayList<JoinUserModel> joinUserModels = new ArrayList<>();

    private String id;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_member_list);
        // initview must run first because initdata writes to the text views and sets the list's
        // adapter.
        initview();
        initdata();
    }

    private void initview() {
        inittitle("已报名");
        tvAll = (TextView) findViewById(R.id.tvall);
        tvJoin = (TextView) findViewById(R.id.tvjoin);
        lvMember = (RecyclerView) findViewById(R.id.joinuserslist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        lvMember.setLayoutManager(layoutManager);
        lvMember.addItemDecoration(new DividerItemDecoration(this, 1));

    }

    private void initdata() {
        // The activity id is sent both as a body parameter and as the path segment of the request
        // URL.
        id = getIntent().getStringExtra("id");
        String limit = getIntent().getStringExtra("limit");
        tvAll.setText("活动总人数：" + limit + "人");
        // Without a logged-in user no request is sent; the login screen opens and this screen
        // closes.
        if (HdxmApplication.userModel == null) {
            startActivity(new Intent(JoinUserListActivity.this, LoginActivity.class));
            finish();
        } else {
            HttpUtils httpUtils1 = new HttpUtils();
            RequestParams params1 = new RequestParams();
            params1.addBodyParameter("uid", HdxmApplication.userModel.uid);
            params1.addBodyParameter("token", HdxmApplication.userModel.token);
            params1.addBodyParameter("activityId", id);
            String URL = "http://api.healthsport.example/auth/activity/%s/users";
            // String.format puts the id into the %s path segment, so an id of "42" gives
            // .../activity/42/users.
            URL = String.format(URL, id);
            httpUtils1.send(HttpRequest.HttpMethod.POST, URL, params1, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String actusers = jsonObject.getString("actusers");
                        // Replaces the list field, and the new adapter is built on this new list.
                        joinUserModels = JoinUserModel.parseDetail(actusers);
                        JoinUserAdapter adapter = new JoinUserAdapter(context, joinUserModels);
                        lvMember.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both the parsed and the failed case. If "actusers" is missing,
                    // getString throws, a toast shows, and the count shows the earlier list size,
                    // which is zero on first load.
                    tvJoin.setText("已报名：" + joinUserModels.size() + "人");
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure only shows a toast and leaves the sign-up count text
                    // unchanged.
                    Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

}
