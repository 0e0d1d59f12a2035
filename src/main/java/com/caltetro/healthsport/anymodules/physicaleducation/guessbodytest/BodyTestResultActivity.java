/*
 * Shows the bound student's trial-calculated physical test results: per-item rows, plus the total
 * score and level. initView attaches the empty adapter, then starts two independent GET requests.
 * The first lists the test items and starts one detail request per item. Each detail response is
 * appended to details through MyAdapter.additem, so rows are added as responses arrive. The second
 * request fills the total score and level. Tapping a row's standard link builds evalModels from
 * that row's evals array and shows it in the row's grid through evalAdapter.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.guessbodytest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.model.BodyTestItem;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.EvalModel;
import com.caltetro.healthsport.common.util.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodyTestResultActivity extends BaseActivity {
    private ListView listView;
    private TextView tvTips, tvTotalScore, tvResultDes;
    /**
     * Filled from the item list response. It is used only to read each item_id for the per-item
     * detail requests.
     */
    private ArrayList<BodyTestItem> items = new ArrayList<>();
    /**
     * Holds one raw detail response per item and backs MyAdapter. Entries are only appended, never
     * removed.
     */
    private ArrayList<JSONObject> details = new ArrayList<>();
    /**
     * Replaced by a new list each time a row's standard panel is opened. evalAdapter keeps
     * whichever list exists when it is constructed.
     */
    private ArrayList<EvalModel> evalModels = new ArrayList<>();
    private MyAdapter adapter = new MyAdapter();
    private String binduserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView, because initView immediately sends both requests with this
        // id.
        binduserId = HdxmApplication.userModel.binduserid;
        setContentView(R.layout.activity_body_test_result);
        initView();
    }

    private void initView() {
        inittitle("试算总成绩");
        listView = (ListView) findViewById(R.id.lvResultItem);
        tvTips = (TextView) findViewById(R.id.tvTips);
        tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
        tvResultDes = (TextView) findViewById(R.id.tvResultDes);
        // The adapter is attached while details is still empty. Rows then appear one at a time as
        // additem calls notifyDataSetChanged.
        listView.setAdapter(adapter);
        // The item list request and the total request do not depend on each other, so either may
        // finish first.
        getInfoFromServer(binduserId);
        getTotal(binduserId);
    }

    private void getInfoFromServer(final String studentid) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/app/health/findStudentPhytrialist/" + studentid, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Clearing first keeps a repeated success from duplicating item ids. The details
                // list is not cleared here.
                items.clear();
                JSONObject result = null;
                try {
                    result = new JSONObject(responseInfo.result);
                    // A missing isSuccess key throws JSONException. That lands in the catch, so no
                    // tip text is set and no detail requests are sent.
                    boolean isSuccess = result.getBoolean("isSuccess");
                    if (isSuccess) {
                        JSONArray jsonArray = (JSONArray) result.get("items");
                        int i;
                        for (i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonitem = (JSONObject) jsonArray.get(i);
                            BodyTestItem item = BodyTestItem.parseJson(jsonitem);
                            items.add(item);
                        }
                        String stdGrade = result.getString("stdGrade");
                        String usingVersion = result.getString("usingVersion");
                        tvTips.setText("试算参考标准: " + usingVersion + "大学" + stdGrade);
                        // Sends one detail request per item, so three items give three requests
                        // and up to three rows.
                        for (i = 0; i < items.size(); i++) {
                            int id = items.get(i).item_id;
                            initData(studentid, id);

                        }
                    } else {
                        showToast("对不起服务器开小差了");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure is ignored, so the list and tip text stay empty without any message.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Stores the whole response object even when it reports failure. MyAdapter checks isSuccess
     * only when the row is drawn.
     */
    private void initData(final String stdID, int item_id) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/app/health/enterItemDetail/" + stdID + "/" + item_id, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject result = null;
                try {
                    result = new JSONObject(responseInfo.result);
                    adapter.additem(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void getTotal(String stdid) {
        HttpUtils httpUtils = new HttpUtils();
        String url = "http://203.0.113.10:8080/app/health/calPhyTrialTotalScore/";
        url += stdid;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getBoolean("isSuccess")) {
                        String level = jsonObject.getString("level");
                        // The cast truncates toward zero, so a totalScore of 78.6 is shown as 78.
                        int totalScore = (int) jsonObject.getDouble("totalScore");
                        tvTotalScore.setText("体质测试总成绩为：" + totalScore);
                        tvResultDes.setText("你的体质测试等级为:" + level);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Looks up a row's views once. The holder is stored as the view's tag so that recycled rows
     * skip findViewById.
     */
    class ViewHolder {
        private TextView tvData1Name, tvData2Name, tvResultName, tvLookStandard, tvData1, tvData2, tvResultData;
        private RelativeLayout rlData1, rlData2, rlStandard;
        private MyGridView glStandard;

        public ViewHolder(View itemview) {
            tvData1 = (TextView) itemview.findViewById(R.id.tvData1);
            tvData2 = (TextView) itemview.findViewById(R.id.tvData2);
            tvData1Name = (TextView) itemview.findViewById(R.id.tvData1Name);
            tvData2Name = (TextView) itemview.findViewById(R.id.tvData2Name);
            tvResultName = (TextView) itemview.findViewById(R.id.tvResultName);
            tvLookStandard = (TextView) itemview.findViewById(R.id.tvLookstantard);
            tvResultData = (TextView) itemview.findViewById(R.id.tvResultData);
            rlData1 = (RelativeLayout) itemview.findViewById(R.id.rlData1);
            rlData2 = (RelativeLayout) itemview.findViewById(R.id.rlData2);
            rlStandard = (RelativeLayout) itemview.findViewById(R.id.rlStantdard);
            glStandard = (MyGridView) itemview.findViewById(R.id.glStandard);
        }
    }

    class EvalViewHolder {
        TextView textView;
    }

    /**
     * Each position maps directly to one entry in details. The item id is just the position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public Object getItem(int i) {
            return details.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_total_score_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject result = details.get(position);
            try {
                // When isSuccess is false, a toast is shown every time this row is bound.
                if (result.getBoolean("isSuccess")) {
                    final JSONObject detail = result.getJSONObject("detail");
                    // 测试项个数
                    JSONArray items = detail.getJSONArray("item");

                    // An item array of length one shows a single reading. Any other length reads
                    // entries 0 and 1, so a third entry is never shown. An empty array throws
                    // JSONException, which the outer catch handles, and the rest of the row is
                    // left unset.
                    if (items.length() == 1) {
                        // 单一项目
                        JSONObject item = (JSONObject) items.get(0);
                        holder.tvData1Name.setText(item.getString("item_name") + "");
                        holder.rlData2.setVisibility(View.GONE);
                        try {
                            // For a single item, the reading comes from detail.raw_score, not from
                            // the item. If that key is missing, the fallback text still shows the
                            // unit.
                            holder.tvData1.setText(detail.getString("raw_score") + item.getString("unit"));
                        } catch (Exception e) {
                            holder.tvData1.setText("未测试 " + "单位" + item.getString("unit"));
                        }
                    } else {
                        holder.rlData2.setVisibility(View.VISIBLE);
                        JSONObject item1 = items.getJSONObject(0);
                        JSONObject item2 = items.getJSONObject(1);
                        holder.tvData1Name.setText(item1.getString("item_name") + "");
                        try {
                            /*
                             * 设置测试数据
                             */
                            holder.tvData1.setText(item1.getDouble("raw_score") + item1.getString("unit"));
                            holder.tvData2.setText(item2.getDouble("raw_score") + item2.getString("unit"));
                        } catch (Exception e) {
                            holder.tvData1.setText("未测试 " + "单位：" + item1.getString("unit"));
                            holder.tvData2.setText("未 " + "单位：" + item2.getString("unit"));
                        }
                        holder.tvData2Name.setText(item2.getString("item_name") + "");

                    }
                    // Captured as final so the click listener below refers to this row's evals,
                    // even after the holder is rebound to another row.
                    final JSONArray evals = detail.getJSONArray("evals");
                    final MyGridView gl = holder.glStandard;
                    final RelativeLayout relativeLayout = holder.rlStandard;
                    // The panel is collapsed on every bind, so a recycled view never shows another
                    // row's open standard grid.
                    relativeLayout.setVisibility(View.GONE);
                    // The listener is replaced on each bind, so it always toggles the panel for
                    // the row currently bound.
                    holder.tvLookStandard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (relativeLayout.getVisibility() == View.GONE) {
                                relativeLayout.setVisibility(View.VISIBLE);
                                // The list must be filled before the new evalAdapter is created,
                                // because that adapter keeps the list reference it sees at
                                // construction. An entry that fails to parse is added as null.
                                evalModels = new ArrayList<>();
                                for (int i = 0; i < evals.length(); i++) {
                                    EvalModel evalModel = null;
                                    try {
                                        evalModel = EvalModel.Json2Model(evals.getJSONObject(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    evalModels.add(evalModel);
                                }
                                gl.setAdapter(new evalAdapter());
                            } else {
                                relativeLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    holder.tvResultName.setText("测试结果:");

                    try {
                        // The line is raw score, calculated score with 分, then grade. If any of
                        // the three keys is missing, the whole line becomes the placeholder.
                        holder.tvResultData.setText(detail.getString("raw_score") + " " + detail.getString("cal_score") + "分 " + detail.getString("grade"));
                    } catch (Exception e) {
                        holder.tvResultData.setText("暂无结果，请先测试");
                    }

                } else {
                    showToast("对不起服务器开小差了");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Appends one row and refreshes the list. It is called once for each detail response that
         * parses as JSON.
         */
        public void additem(JSONObject result) {
            details.add(result);
            this.notifyDataSetChanged();
        }
    }

    public class evalAdapter extends BaseAdapter {
        /**
         * Copies the outer list reference once, so a later reassignment of the outer field does
         * not change this adapter's data.
         */
        private final ArrayList<EvalModel> evalModels = BodyTestResultActivity.this.evalModels;

        @Override
        public int getCount() {
            return evalModels.size();
        }

        @Override
        public Object getItem(int i) {
            return evalModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            EvalViewHolder evalViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_grid_bodytest_standard, null);
                evalViewHolder = new EvalViewHolder();
                evalViewHolder.textView = (TextView) convertView.findViewById(R.id.tvSets);
                convertView.setTag(evalViewHolder);
            } else {
                evalViewHolder = (EvalViewHolder) convertView.getTag();
            }
            EvalModel evalModel = evalModels.get(position);
            // min is checked first. With min "0", max "10", score "60" and grade G, the text is
            // "≤10 60分 G". With max "0" or "null" it becomes "≥min …". Otherwise it shows "min-max
            // …". When both bounds are "0", the ≤ form is used.
            if (evalModel.min.equals("0") || evalModel.min.equals("null")) {
                evalViewHolder.textView.setText("≤" + evalModel.max + " " + evalModel.score + "分 " + evalModel.grade);
            } else if (evalModel.max.equals("0") || evalModel.max.equals("null")) {
                evalViewHolder.textView.setText("≥" + evalModel.min + " " + evalModel.score + "分 " + evalModel.grade);
            } else {
                evalViewHolder.textView.setText(evalModel.min + "-" + evalModel.max + " " + evalModel.score + "分 " + evalModel.grade);
            }
            return convertView;
        }
    }
}
