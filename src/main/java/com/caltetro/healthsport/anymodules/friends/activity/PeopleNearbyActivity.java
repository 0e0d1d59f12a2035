/*
 * Shows a pull-to-refresh list of users returned by FriendSrvUtils.getMyArounds for the
 * coordinates held in HdxmApplication. A single ArrayList is shared with the adapter and refilled
 * in place on every response, so the adapter never needs to be rebuilt. Pull-down and pull-up both
 * run the same full reload, and both refresh indicators are closed whether the request succeeds or
 * fails. Tapping a row opens PersonInfoActivity with that user's id, the back button finishes the
 * activity, and the search button only reveals the input field.
 */
package com.caltetro.healthsport.anymodules.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.friends.adapter.PeopelNearByAdapter;
import com.caltetro.healthsport.anymodules.friends.model.FriendModel;
import com.caltetro.healthsport.anymodules.friends.srv.FriendSrvUtils;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshBase;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 附近的人界面
 */
@ContentView(R.layout.activity_people_nearby)
public class PeopleNearbyActivity extends BaseActivity {
    @ViewInject(R.id.rlBack)
    private RelativeLayout rlBack;
    @ViewInject(R.id.rlSearch)
    private RelativeLayout rlSearch;
    @ViewInject(R.id.etInput)
    private EditText etInput;
    @ViewInject(R.id.lvPeople)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Inner ListView taken from the pull-to-refresh wrapper in initdata; the adapter and the item
     * click listener are attached to it, not to the wrapper.
     */
    private ListView lvPeopleNearBy;
    private PeopelNearByAdapter peopelNearByAdapter;
    /**
     * The adapter is built over this exact instance, so getData has to change it in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private ArrayList<FriendModel> peopelNear = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        initdata();
    }

    private void initview() {
    }

    private void initdata() {
        // Both directions reload the whole result. Pulling up does not page or append; it replaces
        // the rows just as pulling down does.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        peopelNearByAdapter = new PeopelNearByAdapter(this, peopelNear);
        lvPeopleNearBy = pullToRefreshListView.getRefreshableView();
        lvPeopleNearBy.setAdapter(peopelNearByAdapter);
        lvPeopleNearBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PersonInfoActivity.class);
                // Position indexes peopelNear, the list the adapter displays, so a tap on row 1
                // opens the user at index 1.
                intent.putExtra("userid", peopelNear.get(position).user.getId());
                startActivity(intent);
            }
        });
        pullToRefreshListView.doPullRefreshing(true, 200);

    }

    private void getData() {
        // Latitude and longitude are read from the static application fields at call time, so each
        // refresh sends whatever values they hold at that moment.
        FriendSrvUtils.getMyArounds(HdxmApplication.latitude, HdxmApplication.longitude, new HttpResult<ArrayList<FriendModel>>() {
            @Override
            public void onSuccess(ArrayList<FriendModel> peopelNearByModels) {
                // Clear, then addAll: after each refresh the rows are exactly the latest response,
                // with no duplicates from earlier loads. The notify call that follows makes the
                // adapter redraw.
                peopelNear.clear();
                peopelNear.addAll(peopelNearByModels);
                peopelNearByAdapter.notifyDataSetChanged();
                // Both completion calls run because this callback does not know which pull
                // direction started the request.
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void onFailure(String error) {
                // On failure the error text is shown, and the previous rows stay because the list
                // is not cleared.
                showToast(error);
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
            }
        });

    }

    @OnClick(R.id.rlBack)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.rlSearch)
    public void search(View v) {
        // Only reveals the input field; no search request is made here.
        etInput.setVisibility(View.VISIBLE);
    }
}
