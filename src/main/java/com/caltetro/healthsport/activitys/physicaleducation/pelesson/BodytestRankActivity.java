/*
 * Shows how the bound user ranked in each test item of one batch, as a vertical RecyclerView.
 * initdata reads "batch_id" from the starting intent and sends a GET request through xUtils
 * HttpUtils. The success callback turns each JSON item into a RankModel with a percentage summary
 * and appends it to rankModels. Only then does it attach the layout manager and a Myadapter, which
 * reads the same list. Each row is a RanklistitemVM view, which MyHolder keeps and binds with a
 * RankModel.
 */
package com.caltetro.healthsport.activitys.physicaleducation.pelesson;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.physicaleducation.model.RankModel;
import com.caltetro.healthsport.activitys.physicaleducation.viewmodel.RanklistitemVM;
import com.caltetro.healthsport.application.HdxmApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodytestRankActivity extends BaseActivity {

    private RecyclerView  ryRank;
    /**
     * Filled by the request callback and read by Myadapter. The adapter is attached only after the
     * loop, so the list is complete when first drawn.
     */
    private ArrayList<RankModel> rankModels=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bodytest_rank);
        initview();
    }

    private void initview() {

        inittitle(getString(R.string.title_rank));
        ryRank=(RecyclerView)findViewById(R.id.ryRanklist);
        initdata();
    }

    private void initdata() {
        String  batch_id = getIntent().getStringExtra("batch_id");

        HttpUtils  httpUtils=new HttpUtils();
        // The path is /scoreRank/<binduserid>/<batch_id>. If the extra is missing, string
        // concatenation inserts the text "null".
        String url="http://203.0.113.1:8080/app/health/scoreRank/"+ HdxmApplication.userModel.binduserid+"/"+batch_id;
        RequestParams  params=new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject  result=new JSONObject(responseInfo.result);
                    // The request only counts as successful when the body's isSuccess flag is
                    // true; otherwise a toast is shown and no list is attached.
                    boolean issuccess = result.getBoolean("isSuccess");
                    if(issuccess){
                        JSONArray  jsonArray=result.getJSONArray("items");
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            RankModel  rankModel=new RankModel();
                            // count is the number of students ranked in the item, and rank is the
                            // user's position among them.
                            rankModel.max = json.getInt("count");
                            rankModel.rank = json.getInt("rank");
                             json.getJSONObject("item");
                            JSONObject item = json.getJSONObject("item");
                            rankModel.item = item.getString("name");
                            rankModel.icon = item.getString("imagePath");
                            rankModel.desc="排名"+rankModel.rank;

                            // Share of students ranked below the user, e.g. rank 3 of max 10 gives
                            // 1 - 0.3 = 0.7.
                            double   rank=1-(double)rankModel.rank/rankModel.max;
                            NumberFormat num = NumberFormat.getPercentInstance();
                            // Keeps at most two decimals, so 1 - 1/3 formats as "66.67%" and 0.7
                            // as "70%".
                            num.setMaximumFractionDigits(2);

                            // Builds the summary sentence shown in the row, with the formatted
                            // percentage and the total head count.
                            rankModel.result="你打败了"+num.format(rank)+"的同学，共有"+rankModel.max+"人";
                            rankModels.add(rankModel);
                        }
                        // The adapter is set only after parsing finishes; any JSONException before
                        // this point leaves the list empty.
                        ryRank.setLayoutManager(new LinearLayoutManager(BodytestRankActivity.this, LinearLayoutManager.VERTICAL, false));
                        ryRank.setAdapter(new Myadapter());
                    }else{
                        showToast("请求失败，请稍后再试");
                    }


                } catch (JSONException e) {
                    // Also catches a missing key in any item, which drops the whole list rather
                    // than part of it.
                    e.printStackTrace();
                    showToast("请求失败，请稍后再试");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {

                // xUtils' failure message is appended to the toast text.
                showToast("请求失败，请稍后再试"+s);
            }
        });
    }

    private  class Myadapter extends RecyclerView.Adapter<MyHolder>{


        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row view is a new RanklistitemVM built with mActivity, the context from
            // BaseActivity.
            return  new MyHolder(new RanklistitemVM(mActivity));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Binds a row by passing it the model at that position.
            holder.ranklistitemVM.initdata(rankModels.get(position));

        }

        @Override
        public int getItemCount() {
            return rankModels.size();
        }
    }


    private class MyHolder extends RecyclerView.ViewHolder{



         RanklistitemVM ranklistitemVM;
       public  MyHolder(View itemView) {
            super(itemView);
           // The cast holds because onCreateViewHolder always passes a RanklistitemVM; any other
           // view type would throw ClassCastException.
           ranklistitemVM=(RanklistitemVM)itemView;
        }
    }
}
