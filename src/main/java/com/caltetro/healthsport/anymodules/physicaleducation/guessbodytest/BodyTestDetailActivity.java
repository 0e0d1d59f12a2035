/*
 * Shows one physical-test item for the bound user and lets them compute its score. On creation it
 * fetches the item detail from the server, then fills one or two input rows, the scoring-standard
 * grid and any earlier result from the response. Edit dialogs let the user type values, and a
 * second request returns the computed score. The fields score and weight are the shared state
 * between these steps: initData fills them from stored raw scores, showEditDialog overwrites them,
 * and caculate reads them to build the scoring request. Both the detail response and the scoring
 * response display their logo and description through showResult.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.guessbodytest;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.model.BodyTestItem;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.EvalModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.HttpUtilsHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体测项目详情
 */
public class BodyTestDetailActivity extends BaseActivity {

    /**
     * tvData1 and tvData2 show the first and second input values; the second row becomes visible
     * only when the detail holds more than one sub-item.
     */
    private TextView tvData1;
    private TextView tvData2;
    private TextView tvData1Name;
    private TextView tvData2Name;
    private TextView tvResultName;
    private TextView tvLookStandard;
    private TextView tvResultData;
    private RelativeLayout rlData1;
    private RelativeLayout rlData2;
    private RelativeLayout rlStandard;
    private GridView glStandard;
    private Button btCacurlate;
    /**
     * Read once in onCreate and used as the stdID path segment of both server requests.
     */
    private String binduserId;
    private ImageView imgIcon;
    private TextView tvResultDes;
    private LinearLayout llresult;

    /**
     * Evaluation bands parsed from the detail's "evals" array and read directly by evalAdapter;
     * initData appends to the list without clearing it first.
     */
    ArrayList<EvalModel> mList = new ArrayList<>();
    private BodyTestItem mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_detail);
        // Must be read before initview, because initview passes it straight to initData.
        binduserId = HdxmApplication.userModel.binduserid;
        initview();
    }

    /**
     * Both start empty, and caculate treats an empty string as "not entered"; they are set from
     * server raw scores in initData or from dialog input in showEditDialog.
     */
    private String score="";
    private String weight="";
    private void initview() {

        // Expects a BodyTestItem under the "item" extra; its item_name titles the screen and its
        // item_id selects the detail and scoring endpoints.
        mItem = (BodyTestItem) getIntent().getSerializableExtra("item");
        inittitle(mItem.item_name);
        llresult = (LinearLayout) findViewById(R.id.llresult);
        tvData1 = (TextView) findViewById(R.id.tvData1);
        tvData2 = (TextView) findViewById(R.id.tvData2);
        tvData1Name = (TextView) findViewById(R.id.tvData1Name);
        tvData2Name = (TextView) findViewById(R.id.tvData2Name);
        tvResultName = (TextView) findViewById(R.id.tvResultName);
        tvLookStandard = (TextView) findViewById(R.id.tvLookstantard);
        tvResultData = (TextView) findViewById(R.id.tvResultData);
        rlData1 = (RelativeLayout) findViewById(R.id.rlData1);
        rlData2 = (RelativeLayout) findViewById(R.id.rlData2);
        rlStandard = (RelativeLayout) findViewById(R.id.rlStantdard);
        glStandard = (GridView) findViewById(R.id.glStandard);
        imgIcon=(ImageView) findViewById(R.id.imgIcon);
        tvResultDes=(TextView) findViewById(R.id.tvResultDes);
        btCacurlate = (Button) findViewById(R.id.btCacurlate);

        //计算
        btCacurlate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The int item_id becomes a path string by concatenation with "".
                caculate(binduserId,mItem.item_id+"");
            }
        });
        // The request is asynchronous, so the views keep their layout defaults until onSuccess
        // fills them.
        initData(binduserId,mItem.item_id);
    }

    private void initData(String stdID,int itemId) {

        HttpUtils hu= HttpUtilsHelper.get();
        hu.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/app/health/enterItemDetail/"+stdID+"/"+itemId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsb = new JSONObject(responseInfo.result);
                    // A missing "isSuccess" throws JSONException, which the outer catch only
                    // prints, leaving the screen unfilled.
                    boolean isSuccess =jsb.getBoolean("isSuccess");
                    if(isSuccess)
                    {
                        JSONObject jsdetail =jsb.getJSONObject("detail") ;
                        // When no earlier result exists, "logodesc" or "logo" is absent; the
                        // exception is swallowed and showResult is skipped, so llresult keeps its
                        // layout visibility.
                        try {
                            String logodest = jsdetail.getString("logodesc");
                            String logoicon = jsdetail.getString("logo");

                            showResult(logoicon, logodest);
                        }catch(Exception ex)
                        {

                        }
                        JSONArray jsitem =jsdetail.getJSONArray("item") ;
                        // Exactly one sub-item gives a single input row. Any other length,
                        // including 0, takes the two-row branch, where an empty array makes
                        // getJSONObject(0) throw and the outer catch abandons the remaining setup.
                        if(jsitem.length()==1)
                        {
                            final JSONObject jsinfo =(JSONObject)jsitem.get(0);
                            tvData1Name.setText(jsinfo.getString("item_name"));

                           try {

                               // This branch reads the raw score from the detail object, not from
                               // the sub-item. score is assigned only after setText succeeds, so a
                               // missing value leaves score empty and shows a prompt with the
                               // unit.
                               tvData1.setText(jsdetail.getString("raw_score") + jsinfo.getString("unit"));
                               score=jsdetail.getString("raw_score");
                           }catch(Exception ex1)
                           {
                               tvData1.setText("点击输入" + " 单位：" + jsinfo.getString("unit"));
                           }

                            rlData1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Captures jsinfo; the dialog writes its value back into
                                        // tvData1 and into score or weight, chosen by the unit.
                                        showEditDialog(jsinfo.getString("item_name"), jsinfo.getString("unit"), tvData1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else
                        {
                            // The only place the second input row is revealed.
                            rlData2.setVisibility(View.VISIBLE);

                            final JSONObject jsinfo1 =jsitem.getJSONObject(0) ;
                            final JSONObject jsinfo2 =jsitem.getJSONObject(1) ;
                            tvData1Name.setText(jsinfo1.getString("item_name"));

                            try {

                                // Here each sub-item supplies its own raw score via getDouble, so
                                // a stored 62 displays as "62.0" followed by the unit. If either
                                // score is missing, the catch overwrites both rows with prompts
                                // and score and weight stay unchanged.
                                tvData1.setText(jsinfo1.getDouble("raw_score") + jsinfo1.getString("unit"));
                                tvData2.setText(jsinfo2.getDouble("raw_score")  + jsinfo2.getString("unit"));
                                score=jsinfo1.getString("raw_score");
                                // The second sub-item's raw score becomes weight, which caculate
                                // sends as weightSuffix.
                                weight=jsinfo2.getString("raw_score");

                            }catch(Exception ex1)
                            {
                                tvData1.setText("点击输入" + " 单位：" + jsinfo1.getString("unit"));
                                tvData2.setText("点击输入" + " 单位：" + jsinfo2.getString("unit"));
                            }

                            tvData2Name.setText(jsinfo2.getString("item_name"));
                            rlData1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        showEditDialog(jsinfo1.getString("item_name"), jsinfo1.getString("unit"), tvData1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            rlData2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        showEditDialog(jsinfo2.getString("item_name"), jsinfo2.getString("unit"), tvData2);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Each band goes through EvalModel.Json2Model; the adapter is attached
                        // after the loop, so the grid sees every parsed band.
                        JSONArray jsevals = jsdetail.getJSONArray("evals");
                        for(int i=0;i<jsevals.length();i++)
                        {
                            EvalModel eval =EvalModel.Json2Model(jsevals.getJSONObject(i));
                            mList.add(eval);
                        }
                        glStandard.setAdapter(new evalAdapter());
                        // Toggles the standard panel: GONE becomes VISIBLE, and any other state,
                        // INVISIBLE included, becomes GONE.
                        tvLookStandard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               if(rlStandard.getVisibility() == View.GONE)
                               {
                                   rlStandard.setVisibility(View.VISIBLE);
                               }else
                               {
                                   rlStandard.setVisibility(View.GONE);
                               }
                            }
                        });
                        tvResultName.setText("测试结果:");
                        try{
                        // Shows the raw score, the computed score and the grade; if any field is
                        // missing, the prompt asking the user to test is shown instead.
                        tvResultData.setText(jsdetail.getString("raw_score")+" "+jsdetail.getString("cal_score")
                                +"分 "+jsdetail.getString("grade"));
                        }catch(Exception ex)
                        {
                            tvResultData.setText("暂无结果，请点击测试");
                        }
                    }else
                        showToast("对不起服务器开小差了");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure does nothing, leaving the screen unfilled with no message.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    /**
     * On confirm, the trimmed input is routed by unit: the unit "千克" stores it in weight and any
     * other unit stores it in score; tv then shows the value plus the unit. For example, " 62 " in
     * a 千克 dialog sets weight to "62" and tv to "62 千克". Empty input stores "", which caculate
     * then treats as not entered.
     */
    private void showEditDialog(String title,final String unit,final TextView tv)
    {
        final Dialog myDialog = new Dialog(BodyTestDetailActivity.this);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        myDialog.setContentView(R.layout.dialog_edittext);

        final EditText etInput = (EditText) myDialog.findViewById(R.id.etInput);
        Button btEnsure=(Button) myDialog.findViewById(R.id.btEnsure);
        TextView tvTitle=(TextView) myDialog.findViewById(R.id.title);
        tvTitle.setText(title);

        btEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String scale = etInput.getText().toString().trim();
                if(unit.equals("千克"))
                {
                    weight=scale;
                }else
                {
                    score=scale;

                }
                tv.setText(scale + " " + unit);
                myDialog.dismiss();
            }
        });
        //设置取消按钮的点击事件
        Button btCancel = (Button) myDialog.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
        // Focus is requested after show so the input field is ready for typing.
        etInput.requestFocus();
    }

    /**
     * Caches the tvSets TextView of each recycled grid cell, so getView avoids repeated
     * findViewById calls.
     */
    class ViewHolder{
        TextView textView;
    }
    public class evalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;

            // Inflates a cell only when no recycled view is passed in; the holder travels with the
            // view through its tag.
            if (view == null) {
                view = LayoutInflater.from(BodyTestDetailActivity.this).inflate(R.layout.item_grid_bodytest_standard, null);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.tvSets);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            EvalModel eval = mList.get(i);
            // min "0" or "null" renders as "≤max", and is checked first even if max is also "0".
            // max "0" or "null" renders as "≥min", and anything else as a range. For example, min
            // "0", max "60", score "10", grade "B" gives "≤60 10分 B". The comparison is textual,
            // so "0.0" counts as a real bound.
            if(eval.min.equals("0") || eval.min.equals("null"))
            {
                holder.textView.setText("≤"+eval.max+" "+eval.score+"分 "+eval.grade);
            }else  if(eval.max.equals("0") || eval.max.equals("null"))
            {
                holder.textView.setText("≥"+eval.min+" "+eval.score+"分 "+eval.grade);
            }else
                holder.textView.setText(eval.min+"-"+eval.max+" "+eval.score+"分 "+eval.grade);


            return view;
        }
    }

    private void showResult(String iconurl,String logodesc)
    {
        // The image loads asynchronously into imgIcon, while the description and the result panel
        // appear immediately.
        BitmapUtils bitmapUtils=BitmapHelper.getBitmapUtils(getApplicationContext());
        bitmapUtils.display(imgIcon, iconurl);
        tvResultDes.setText(logodesc);
        llresult.setVisibility(View.VISIBLE);
    }

    private void caculate(final String stdID,final String itemId)
    {
        // A score is always required; a weight is required only when item_id is 1.
        if(score.isEmpty())
        {
            showToast("对不起，请先输入您要计算的数据");

            return;
        }

        if(weight.isEmpty() && mItem.item_id==1){
            showToast("对不起请输入您的体重");
            return;
        }
        //"http://127.0.0.1:8080/app/health/calPhyTrialItemScore/{stdId}/{itemId}?
        // score=?&weightSuffix=weight@?"
        HttpUtils hu=new HttpUtils();
        String urladdress=   "http://203.0.113.10:8080/app/health/calPhyTrialItemScore/"+stdID+"/"+itemId ;
        RequestParams params=new RequestParams();
        Map<String,String> map=new HashMap<String,String>();
        params.addBodyParameter("score",score);
        map.put("score",score);
        // The body parameters and map are filled only for item 1. Both branches append the same
        // query, so score "8.5" with an empty weight yields "?score=8.5&weightSuffix=weight@".
        if(!weight.isEmpty() && mItem.item_id==1)
        {
            params.addBodyParameter("weightSuffix","weight@"+weight);
            map.put("weightSuffix","weight@"+weight);
            urladdress+="?score="+score+"&weightSuffix=weight@"+weight;
        }else{
            urladdress+="?score="+score+"&weightSuffix=weight@"+weight;
        }
        hu.send(HttpRequest.HttpMethod.GET, urladdress, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsb=new JSONObject(responseInfo.result);
                    // On success the result panel is refreshed and tvResultData is replaced by
                    // score and level, without the raw score shown at load time.
                    if(jsb.getBoolean("isSuccess"))
                    {
                        showResult(jsb.getString("logo"), jsb.getString("result"));
                        tvResultData.setText(jsb.getString("score")+"分 "+jsb.getString("level"));
                    }else
                    {
                        showToast("请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The toast for a parse error includes the exception text.
                    showToast("服务器开小差了" +e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The toast appends the failure message passed to onFailure.
                showToast("服务器开小差了"+s);
            }
        });
    }
}
