/*
 * Lists the bound student's physical test items with the reference standard, and leads to the
 * result page. The item list is requested again on every onResume, so it refreshes after returning
 * from another screen. The wait dialog is shown once during creation and cancelled when a response
 * or failure arrives. The calculate button is wired only after a successful load, so tapping it
 * earlier does nothing.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.guessbodytest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.adapter.BodyTestItemListAdapter;
import com.caltetro.healthsport.anymodules.physicaleducation.model.BodyTestItem;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.util.HttpUtilsHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessBodyTestActivity extends BaseActivity {
    private Button btCacurlate;
    private TextView tvTips;
    private ListView lvItems;
    private String binduserid;
    /*
        当前页面显示的数据的数据
     */
    private ArrayList<BodyTestItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_body_test);
        binduserid = HdxmApplication.userModel.binduserid;
        initView();

    }

    private void initView() {
        inittitle(getString(R.string.title_guess_bodytest_score));
        // The dialog is shown only from onCreate, but every later onResume response also cancels
        // it.
        waitDialog.show(this, "正在刷新成绩");
        lvItems = (ListView) findViewById(R.id.lvItems);
        tvTips = (TextView) findViewById(R.id.tvTips);
        btCacurlate = (Button) findViewById(R.id.btCacurlate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on each return to this screen, so every return
        // triggers a fresh request.
        getInfoFromServer(binduserid);
    }

    private void getInfoFromServer(final String studentid) {
        HttpUtils httpUtils = HttpUtilsHelper.get();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/app/health/findStudentPhytrialist/" + studentid, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared before parsing, so repeated resumes do not stack duplicate items.
                items.clear();
                JSONObject result = null;
                try {
                    result = new JSONObject(responseInfo.result);
                    boolean isSuccess = result.getBoolean("isSuccess");
                    if (isSuccess) {
                        JSONArray jsonArray = (JSONArray) result.get("items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonitem = (JSONObject) jsonArray.get(i);
                            BodyTestItem item = BodyTestItem.parseJson(jsonitem);
                            items.add(item);
                            // A new adapter is set on each loop pass, so the one left after the
                            // loop holds every item. An empty array sets no new adapter.
                            lvItems.setAdapter(new BodyTestItemListAdapter(GuessBodyTestActivity.this, items));
                        }
                        String stdGrade = result.getString("stdGrade");
                        String usingVersion = result.getString("usingVersion");
                        tvTips.setText("试算参考标准: " + usingVersion + "大学" + stdGrade);
                        // The listener is set again on each successful load, replacing the
                        // previous one. It opens BodyTestResultActivity, which fetches its own
                        // data.
                        btCacurlate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 计算 并进入 总成绩页面
                                intent2Activity(BodyTestResultActivity.class);
                            }
                        });
                    } else {
                        showToast("对不起服务器开小差了");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors show the exception message instead of the server-busy text.
                    showToast(e.getMessage());
                }
                // Reached after both a success and a parse failure, so the dialog does not stay up
                // on malformed JSON.
                waitDialog.cancel();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                waitDialog.cancel();
                showToast(s);
            }
        });
    }
}
