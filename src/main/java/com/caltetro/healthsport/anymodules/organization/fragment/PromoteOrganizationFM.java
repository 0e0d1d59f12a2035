/*
 * Shows a list of organizations fetched from the server, filtered by two dropdowns: a level filter
 * and a classification filter. Setup happens only when a logged-in user model exists. initData
 * gathers the token, uid and filter choices, initView binds the views and creates the handler, and
 * then the first fetch starts. Each fetch runs an HTTP GET on a new background thread and posts
 * the reply to the handler, which parses it on the main thread and fills the list or shows the
 * empty view. One PopupWindow is shared by both dropdowns, and a pick in either one stores its id
 * and fetches again with both filters applied.
 */
package com.caltetro.healthsport.anymodules.organization.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.anymodules.organization.adapter.PrometeOrganizationAdapter;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.CommonSelectModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoteOrganizationFM extends BaseFragment implements View.OnClickListener {
    private View view;
    private ListView listview;
    /**
     * Replaced on every successful load; OnItemClick reads rows from it.
     */
    List<OrganizationModel> model;
    private PrometeOrganizationAdapter adapter;
    private LinearLayout llNothing;
    /**
     * Created in initView before the first fetch, because the loader thread posts every result
     * through it.
     */
    public Handler handler;
    private static final int LOADDATA_FAIL = 1;
    private static final int LOADDATA_SUCESS = 2;
    private String token;
    private String uid;
    private MainActivity mainActivity;
    /**
     * Holds the latest loader thread; each fetch assigns a new one.
     */
    private Thread Thread;
    private int currentLevelId = -1;    // 0代表校 1代表院  -1代表所有
    private int currentclassifyId = -1; // -1代表所有

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, but initData still runs on every call, so the user
        // and filter data are read again and the list is fetched again.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_organization_promote, null);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        initData();
        return view;
    }

    private void initData() {
        // With no logged-in user, nothing is bound and no request is sent, and the views stay in
        // their inflated state.
        if (HdxmApplication.userModel != null) {
            token = HdxmApplication.userModel.token;
            uid = HdxmApplication.userModel.uid;
            // The classification names arrive asynchronously; until onSuccess runs, campusOrgs is
            // still the empty list, so the classification dropdown opened before then has no rows.
            CommonInterface.getOrgClassifies(new HttpResult<ArrayList<CommonSelectModel>>() {
                @Override
                public void onSuccess(ArrayList<CommonSelectModel> models) {
                    campusorgModels = models;
                    // The dropdown's click handler indexes campusorgModels by list position, so
                    // these strings must line up one to one with the models.
                    campusOrgs = CommonSelectModel.formStringArrayList(campusorgModels);
                }

                @Override
                public void onFailure(String error) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            });
            // The level choices are built locally, with ids that match the meanings noted on
            // currentLevelId: -1 for all, 0 for school, 1 for college.
            CommonSelectModel allModel = new CommonSelectModel();
            allModel.id = -1;
            allModel.name = "所有社团";
            schoolorgModels.add(allModel);
            CommonSelectModel schoolModel = new CommonSelectModel();
            schoolModel.id = 0;
            schoolModel.name = "校级社团";
            schoolorgModels.add(schoolModel);
            CommonSelectModel collegeModel = new CommonSelectModel();
            collegeModel.id = 1;
            collegeModel.name = "院级社团";
            schoolorgModels.add(collegeModel);
            // As with classifications, schoolOrgs must stay in the same order as schoolorgModels
            // for position lookups to pick the right id.
            schoolOrgs = CommonSelectModel.formStringArrayList(schoolorgModels);
            initView();
        }
    }

    private void initView() {
        listview = (ListView) view.findViewById(R.id.fm_organization_lv);
        listview.setOnItemClickListener(new OnItemClick());
        chooseCampusOrg();
        chooseSchoolOrg();

        llNothing = (LinearLayout) view.findViewById(R.id.nothing);
        llNothing.setVisibility(View.GONE);

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Failure messages carry no obj, so result is null for LOADDATA_FAIL and is only
                // parsed in the other cases.
                String result = (String) msg.obj;
                switch (msg.what) {
                    // 返回社团列表数据
                    case LOADDATA_SUCESS:
                        try {
                            model = OrganizationModel.getAllOrganizationListJson(result);
                            // The adapter is created once and reused, and each load swaps its
                            // models.
                            if (adapter == null) {
                                adapter = new PrometeOrganizationAdapter(PromoteOrganizationFM.this);
                            }
                            // An empty result still replaces the adapter's models so earlier rows
                            // disappear; it then returns early, leaving the empty view shown
                            // instead of hiding it below.
                            if (model.size() == 0) {
                                llNothing.setVisibility(View.VISIBLE);
                                adapter.setModels(model);
                                listview.setAdapter(adapter);
                                return;
                            }
                            adapter.setModels(model);
                            listview.setAdapter(adapter);
                            llNothing.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case LOADDATA_FAIL:
                        Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
                        // On a network failure the empty view is shown, but the adapter keeps
                        // whatever rows it had.
                        llNothing.setVisibility(View.VISIBLE);
                        break;
                    // This code's reply is a JSON object whose isSuccess field is compared as a
                    // string with "true" to choose the toast.
                    case 99:
                        try {
                            JSONObject job = new JSONObject(result);
                            if (job.getString("isSuccess").equals("true")) {
                                Toast.makeText(context, "申请成功，请耐心等待批准", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(context, "申请加入社团失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // Runs after the handler exists and after the filter lists are prepared.
        getDataFromServer();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MainActivity, or this cast throws; the stored reference is later used
        // as the context for opening the details screen.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    private void getDataFromServer() {
        Thread = new Thread() {
            // Each getDataFromServer builds a new thread, so each request gets its own Message.
            Message msg = new Message();

            @Override
            public void run() {
                // 用当前选择的ID请求网络数据
                String URL = "https://appsrv.example/auth/rcmd/massorg";
                // A filter left at -1 is omitted from the query; with level 0 and classification
                // -1 the query becomes "?uid=...&token=...&levelId=0".
                String levelId = currentLevelId == -1 ? "" : "&levelId=" + currentLevelId;
                String classifyId = currentclassifyId == -1 ? "" : "&classifyId=" + currentclassifyId;
                URL = URL + "?uid=" + uid + "&token=" + token + levelId + classifyId;
                HttpGet httpGet = new HttpGet(URL);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    // The response body is decoded as UTF-8 before the handler parses it as JSON.
                    msg.obj = EntityUtils.toString(response.getEntity(), "UTF-8");
                    msg.what = LOADDATA_SUCESS;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = LOADDATA_FAIL;
                    handler.sendMessage(msg);
                }
            }
        };
        Thread.start();
    }

    private RelativeLayout rlSchool;
    private RelativeLayout rlCampus;
    private TextView tvSchool;
    private TextView tvCampus;
    private ImageView imgSchool;
    private ImageView imgCampus;
    private PopupWindow pop;
    private View popView;
    private ListView dropList;
    private ArrayAdapter<String> arrayAdapter;
    private ArrayList<String> schoolOrgs = new ArrayList<String>();
    private ArrayList<String> campusOrgs = new ArrayList<String>();
    private ArrayList<CommonSelectModel> schoolorgModels = new ArrayList<CommonSelectModel>();
    private ArrayList<CommonSelectModel> campusorgModels = new ArrayList<CommonSelectModel>();
    /**
     * The most recent picks from the two dropdowns; the fetch itself reads currentLevelId and
     * currentclassifyId.
     */
    private int schoolid;
    private int campusid;

    private void chooseSchoolOrg() {
        rlSchool = (RelativeLayout) view.findViewById(R.id.organization_SchoolLevel);
        tvSchool = (TextView) view.findViewById(R.id.tvSchoolLevel);
        imgSchool = (ImageView) view.findViewById(R.id.imgSchoolLevel);
        rlSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label and arrow are highlighted while the popup is open; the dismiss
                // listener set in showOrgList restores them.
                tvSchool.setTextColor(getResources().getColor(R.color.title_background));
                imgSchool.setImageResource(R.drawable.icon_stateful);
                showOrgList(0, view);
            }
        });
    }

    private void chooseCampusOrg() {
        rlCampus = (RelativeLayout) view.findViewById(R.id.rlCampusLevel);
        tvCampus = (TextView) view.findViewById(R.id.tvCampusLevel);
        imgCampus = (ImageView) view.findViewById(R.id.imgCampusLevel);
        rlCampus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tvCampus.setTextColor(getResources().getColor(R.color.title_background));
                imgCampus.setImageResource(R.drawable.icon_stateful);
                showOrgList(1, view);
            }
        });
    }

    /**
     * tag 0 显示社团级别列表  1 显示社团分类列表
     *
     * @param tag
     * @param view 弹窗的锚点
     */
    private void showOrgList(int tag, View view) {
        // The popup and its list are built lazily once and shared by both filters; each call below
        // swaps the adapter, item listener and dismiss listener for the chosen filter.
        if (pop == null) {
            pop = new PopupWindow();
            popView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.pupwindow_sport_time_show, null);
            // A tap on the popup's full-screen background, outside the list rows, closes it.
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop.dismiss();
                }
            });
            dropList = (ListView) popView.findViewById(R.id.sports_time_show_lv);
            pop.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // PopupWindow needs a background drawable for outside touches to dismiss it, and
            // setFocusable lets the back key close it too.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.setContentView(popView);
        }
        switch (tag) {
            case 0:
                dropList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_sporttimelist, schoolOrgs));
                dropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The filter picks the model at the tapped position; for example, tapping
                        // the second row stores id 0, and the next request adds "&levelId=0"
                        // together with any classification already chosen.
                        tvSchool.setText(schoolorgModels.get(position).name);
                        schoolid = schoolorgModels.get(position).id;
                        currentLevelId = schoolorgModels.get(position).id;
                        getDataFromServer();
                        pop.dismiss();
                    }
                });
                // The listener is replaced on each open, so dismissal resets only the filter that
                // opened the popup.
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        imgSchool.setImageResource(R.drawable.icon_stateless);
                        tvSchool.setTextColor(getResources().getColor(R.color.gray));
                    }
                });
                break;
            case 1:
                dropList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_sporttimelist, campusOrgs));
                dropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        tvCampus.setText(campusorgModels.get(position).name);
                        campusid = campusorgModels.get(position).id;
                        // The classification id is kept alongside the level id, so the two filters
                        // combine in one request instead of replacing each other.
                        currentclassifyId = campusid;
                        getDataFromServer();
                        pop.dismiss();
                    }
                });
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        imgCampus.setImageResource(R.drawable.icon_stateless);
                        tvCampus.setTextColor(getResources().getColor(R.color.gray));
                    }
                });
                break;

        }
        // The popup is anchored below the clicked filter row and fills the screen because of the
        // MATCH_PARENT layout mode set above.
        pop.showAsDropDown(view);
    }

    /**
     * ListView item的点击事件
     */
    public class OnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
            // The row view's id, not the index argument, picks the entry in model, so this depends
            // on the adapter giving each row an id equal to its position.
            int postion = view.getId();
            OrganizationModel organizationModel = model.get(postion);
            Intent intent = new Intent();
            intent.setClass(mainActivity, OrganizationDetailsActivity.class);
            // The chosen model is passed to the details screen under the key "organizationModel".
            intent.putExtra("organizationModel", organizationModel);
            startActivity(intent);
        }

    }
}
