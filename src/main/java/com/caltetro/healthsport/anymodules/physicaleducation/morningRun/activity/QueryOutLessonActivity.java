/*
 * Shows the signed-in user's records in a pull-to-refresh list, with a term label above it.
 * initView wires up the list and its empty hint. initdata then sends one Retrofit query using the
 * token and uid held on HdxmApplication.userModel, and each pull-down sends it again. The callback
 * ends the refresh animation, hides the loading dialog and swaps in a new adapter built from the
 * reply.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.morningRun.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.morningRun.model.OutLessonQueryResponse;
import com.caltetro.healthsport.anymodules.physicaleducation.morningRun.srv.MorningRunSrv;
import com.caltetro.healthsport.anymodules.physicaleducation.morningRun.vm.OutLessonItemVM;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.CommonAdapter;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshBase;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshListView;

import retrofit.Response;
import retrofit.Retrofit;

public class QueryOutLessonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_out_lesson);
        // initView has to run first, because the request callbacks use pullToRefreshListView,
        // listView and tvTerm.
        initView();
        initdata();
    }

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private TextView tvTerm;
    private TextView tvNoRecordHint;

    private void initView() {
        inittitle("课外认定查询");
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lvOutLessons);
        tvTerm = (TextView) findViewById(R.id.tvTerm);
        tvNoRecordHint = (TextView) findViewById(R.id.tvNoRecordHint);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initdata();
            }

            // Pulling up does nothing, so the only way to reload is to pull down.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        /*空列表提示*/
        listView.setEmptyView(tvNoRecordHint);
    }

    public void initdata() {
        showProcessDialog("正在加载");
        // A new service is built on every call, and HdxmApplication.userModel must already be set
        // or this line throws.
        RetrofitUtils.getBuilder().build().create(MorningRunSrv.class).queryOutLesson(HdxmApplication.userModel.token, HdxmApplication.userModel.uid)
                .enqueue(new retrofit.Callback<OutLessonQueryResponse>() {
                    @Override
                    public void onResponse(Response<OutLessonQueryResponse> response, Retrofit retrofitClient) {
                        // The refresh animation is ended first so that it stops whatever the reply
                        // holds.
                        pullToRefreshListView.onPullDownRefreshComplete();
                        // A reply with no parsed body, such as one with an error status, leaves
                        // the previous term and rows as they were.
                        if (response.body() == null) {
                            hideProcessDialog();
                            return;
                        }
                        tvTerm.setText(response.body().getSchoolAcayear());
                        // A new adapter replaces the whole list, so a reload never adds to old
                        // rows.
                        listView.setAdapter(new CommonAdapter(response.body().getData(), new OutLessonItemVM(QueryOutLessonActivity.this.mActivity)));
                        hideProcessDialog();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        hideProcessDialog();
                        pullToRefreshListView.onPullDownRefreshComplete();
                        // The throwable's localized message is what the user sees as a toast.
                        showToast(t.getLocalizedMessage());
                    }
                });
    }
}
