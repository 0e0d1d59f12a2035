/*
 * Rank list screen. onCreate sets the layout, binds an initially empty adapter, then asks SignUtil
 * for the ranking of the "activityId" extra. A response refills reacherModels, which the inner
 * adapter reads directly, and shows the empty text when nothing came back. A failure shows the
 * error message as a toast and leaves the list empty.
 */
package com.caltetro.healthsport.anymodules.event.detail.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.map.model.ReacherModel;
import com.caltetro.healthsport.anymodules.map.server.SignUtil;
import com.caltetro.healthsport.anymodules.map.view.ReacherItemVM;
import com.caltetro.healthsport.common.http.HttpResult;

import java.util.ArrayList;

/**
 * 英雄榜：the users who reached the sign points of the activity whose id comes in "activityId", in
 * the order the server ranks them.
 */
public class RankListActivity extends BaseActivity {
    private ListView lvReachers;
    private TextView tvEmpty;
    private ArrayList<ReacherModel> reacherModels = new ArrayList<>();
    /**
     * Created together with the activity, so the ListView has an adapter before any data arrives.
     */
    private ReacherAdapter reacherAdapter = new ReacherAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        initview();
        initdata();
    }

    private void initview() {
        inittitle("英雄榜");
        lvReachers = (ListView) findViewById(R.id.lvReachers);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        lvReachers.setAdapter(reacherAdapter);
    }

    private void initdata() {
        String activityId = getIntent().getStringExtra("activityId");
        SignUtil.getRankList(activityId, new HttpResult<ArrayList<ReacherModel>>() {
            @Override
            public void onSuccess(ArrayList<ReacherModel> list) {
                reacherModels.clear();
                reacherModels.addAll(list);
                reacherAdapter.notifyDataSetChanged();
                // The empty text changes only after a successful answer. Before that, and on
                // failure, it keeps the visibility the layout gives it.
                tvEmpty.setVisibility(reacherModels.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    private class ReacherAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return reacherModels.size();
        }

        @Override
        public Object getItem(int position) {
            return reacherModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row this adapter creates is a ReacherItemVM, so a recycled view is cast back
            // and simply given the new model.
            if (convertView == null) {
                convertView = new ReacherItemVM(mActivity);
            }
            ((ReacherItemVM) convertView).setdata(reacherModels.get(position));
            return convertView;
        }
    }
}
