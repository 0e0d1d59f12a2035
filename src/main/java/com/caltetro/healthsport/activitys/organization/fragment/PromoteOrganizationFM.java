/*
 * Shows a list of organizations loaded from the server and lets the user narrow it with two
 * dropdowns, one for level and one for classification. onCreateView inflates the layout once, and
 * initData reads the logged-in user's uid and token. initData then requests the classification
 * options asynchronously, builds the fixed level options and calls initView. initView wires the
 * list and both dropdowns, creates the main-thread handler and starts the first fetch.
 * getDataFromServer runs a background thread that builds a GET query from currentLevelId and
 * currentclassifyId and posts the response text to the handler, which parses it and binds the
 * adapter or shows the empty view. The handler must exist before any fetch starts, because the
 * thread posts to it; each dropdown choice updates one id and fetches again.
 */
package com.caltetro.healthsport.activitys.organization.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.main.MainActivity;
import com.caltetro.healthsport.activitys.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.activitys.organization.adapter.PrometeOrganizationAdapter;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.model.CommonSelectModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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
    private PrometeOrganizationAdapter adapter;
    /**
     * Holds the list most recently parsed by the handler; item clicks index into it, so it is null
     * until the first successful load.
     */
    List<OrganizationModel> model;
    private LinearLayout llNothing;
    /**
     * These codes match the literal 1 and 2 that getDataFromServer puts in msg.what.
     */
    private static final int LOADDATA_FAIL = 1;
    private static final int LOADDATA_SUCESS = 2;
    private MainActivity mainActivity;
    /**
     * Each fetch replaces this reference with a new thread without stopping the previous one.
     */
    private Thread Thread;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * A value of -1 leaves the matching parameter out of the request query, so the server receives
     * no filter for it.
     */
    private int currentLevelId = -1;
    private int currentclassifyId = -1;
    private String token;
    private String uid;
    /**
     * Assigned in initView; getDataFromServer posts results to it.
     */
    public Handler handler;
    private ListView dropList;
    private TextView tvSchool;
    private TextView tvCampus;
    private ImageView imgSchool;
    private ImageView imgCampus;
    private PopupWindow pop;
    private View popView;
    private RelativeLayout rlSchool;
    private RelativeLayout rlCampus;
    /**
     * The label lists and model lists run in parallel: index i of schoolOrgs is the display name
     * of schoolorgModels.get(i), and the same holds for the campus pair.
     */
    private ArrayList<String> schoolOrgs = new ArrayList<String>();
    private ArrayList<String> campusOrgs = new ArrayList<String>();
    private ArrayList<CommonSelectModel> schoolorgModels = new ArrayList<CommonSelectModel>();
    private ArrayList<CommonSelectModel> campusorgModels = new ArrayList<CommonSelectModel>();
    private int schoolid;
    private int campusid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation. On re-entry it is detached from its
        // old parent, because a view with a parent cannot be added again.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_organization_promote, null);
            initData();
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        return view;
    }

    private void initData() {
        // Without a logged-in user nothing below runs, so the list, dropdowns and handler stay
        // unset.
        if (HdxmApplication.userModel != null) {
            token = HdxmApplication.userModel.token;
            uid = HdxmApplication.userModel.uid;
            // This runs asynchronously. onSuccess replaces the campus list references, so a
            // classification dropdown opened before the reply arrives shows the earlier, empty
            // list.
            CommonInterface.getOrgClassifies(new HttpResult<ArrayList<CommonSelectModel>>() {
                @Override
                public void onSuccess(ArrayList<CommonSelectModel> data) {
                    campusorgModels = data;
                    campusOrgs = CommonSelectModel.formStringArrayList(campusorgModels);
                }

                @Override
                public void onFailure(String data) {
                    Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();

                }
            });
            // Fixed level options with ids -1, 0 and 1. Choosing the id -1 entry sets
            // currentLevelId back to -1, which drops levelId from the query.
            CommonSelectModel commonSelectModel = new CommonSelectModel();
            commonSelectModel.id = -1;
            commonSelectModel.name = "所有社团";
            schoolorgModels.add(commonSelectModel);
            CommonSelectModel schoolModel = new CommonSelectModel();
            schoolModel.id = 0;
            schoolModel.name = "校级社团";
            schoolorgModels.add(schoolModel);
            CommonSelectModel campusModel = new CommonSelectModel();
            campusModel.id = 1;
            campusModel.name = "院级社团";
            schoolorgModels.add(campusModel);
            schoolOrgs = CommonSelectModel.formStringArrayList(schoolorgModels);
            initView();
        }
    }

    private void initView() {
        listview = (ListView) view.findViewById(R.id.fm_organization_lv);
        listview.setOnItemClickListener(new OnItemClick());

        listview.setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_textfield));
        // Both dropdowns are wired before the handler exists, but their clicks only trigger
        // fetches after initView has finished.
        chooseCampusOrg();
        chooseSchoolOrg();
        llNothing = (LinearLayout) view.findViewById(R.id.nothing);
        llNothing.setVisibility(View.GONE);
        // The no-argument Handler binds to the Looper of the thread that creates it, here the UI
        // thread, so handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String JsonStr = (String) msg.obj;
                switch (msg.what) {
                    case LOADDATA_SUCESS:
                        try {
                            // A JSONException here leaves the previous list and empty-view state
                            // unchanged.
                            model = OrganizationModel.getAllOrganizationListJson(JsonStr);
                            // The adapter is created once and reused; each load only swaps its
                            // models.
                            if (adapter == null) {
                                adapter = new PrometeOrganizationAdapter(PromoteOrganizationFM.this);
                            }
                            // Both branches bind the same models and adapter; only the visibility
                            // of the empty view differs.
                            if (model.size() == 0) {
                                llNothing.setVisibility(View.VISIBLE);
                                adapter.setModels(model);
                                listview.setAdapter(adapter);
                            } else {
                                adapter.setModels(model);
                                listview.setAdapter(adapter);
                                llNothing.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case LOADDATA_FAIL:
                        Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
                        llNothing.setVisibility(View.VISIBLE);
                        break;
                    case 99:
                        try {
                            // Expects a JSON object whose isSuccess field reads as the string
                            // "true". A missing field makes getString throw, and that case is only
                            // logged.
                            JSONObject object = new JSONObject(JsonStr);
                            String result = object.getString("isSuccess");
                            if (result.equals("true")) {
                                Toast.makeText(context, "申请成功，请耐心等待批准", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(context, "申请加入社团失败", Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The first fetch runs with both ids at -1, so the query carries only uid and token.
        getDataFromServer();
    }

    @Override
    public void onClick(View v) {

    }

    public class OnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            position = view.getId();
            OrganizationModel organizationModel = model.get(position);
            Intent okintent = new Intent();
            // mainActivity is set in onAttach, which runs before the view exists, so it is
            // available to every click.
            okintent.setClass(mainActivity, OrganizationDetailsActivity.class);
            okintent.putExtra("organizationModel", organizationModel);
            startActivity(okintent);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    private void getDataFromServer() {
        Thread = new Thread() {
            // One Message is created per thread and sent exactly once on whichever path runs.
            Message msg = new Message();

            @Override
            public void run() {
                // 用当前选择的ID请求网络数据
                String URL = "https://appsrv.example/auth/rcmd/massorg";
                // Example: with currentLevelId 0 and currentclassifyId -1, levelId is "&levelId=0"
                // and classifyId is "", so the query becomes "?uid=…&token=…&levelId=0".
                String levelId = currentLevelId == -1 ? "" : "&levelId=" + currentLevelId;
                String classifyId = currentclassifyId == -1 ? "" : "&classifyId=" + currentclassifyId;
                // The third placeholder is always filled with an empty string, so parameter is
                // just levelId followed by classifyId.
                String parameter = String.format("%s%s%s", levelId, classifyId, "");
                URL = URL + "?uid=" + uid + "&token=" + token + parameter;
                HttpGet httpGet = new HttpGet(URL);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity httpEntity = response.getEntity();
                    // UTF-8 is used as the fallback when the response does not declare a charset.
                    String JsonStr = EntityUtils.toString(httpEntity, "UTF-8");
                    Log.e("fenlei====", JsonStr);
                    // A null body goes down the failure path: the handler toasts and shows the
                    // empty view.
                    if (JsonStr != null) {
                        msg.obj = JsonStr;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };
        Thread.start();
    }

    private void chooseSchoolOrg() {
        rlSchool = (RelativeLayout) view.findViewById(R.id.organization_SchoolLevel);
        tvSchool = (TextView) view.findViewById(R.id.tvSchoolLevel);
        imgSchool = (ImageView) view.findViewById(R.id.imgSchoolLevel);
        rlSchool.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is highlighted while the dropdown is open; the dismiss listener set in
                // showOrgList restores the gray text and the stateless icon.
                tvSchool.setTextColor(getResources().getColor(R.color.title_background));
                imgSchool.setImageResource(R.drawable.icon_stateful);
                showOrgList(0, v);
            }
        });
    }

    private void chooseCampusOrg() {
        rlCampus = (RelativeLayout) view.findViewById(R.id.rlCampusLevel);
        tvCampus = (TextView) view.findViewById(R.id.tvCampusLevel);
        imgCampus = (ImageView) view.findViewById(R.id.imgCampusLevel);
        rlCampus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvCampus.setTextColor(getResources().getColor(R.color.title_background));
                imgCampus.setImageResource(R.drawable.icon_stateful);
                showOrgList(1, v);
            }
        });
    }

    /**
     * @param tag
     *            0 社团级别, 1 社团分类
     * @param anchor
     *            下拉菜单的锚点视图
     */
    private void showOrgList(int tag, View anchor) {
        // One popup and one list are shared by both dropdowns. Each call replaces the adapter, the
        // item listener and the dismiss listener, so only the dropdown opened last gets its
        // styling reset.
        if (pop == null) {
            pop = new PopupWindow();
            popView = LayoutInflater.from(getActivity()).inflate(R.layout.pupwindow_sport_time_show,
                    null);

            // The popup fills the screen, so a tap on the area around the list reaches popView and
            // closes it.
            popView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            dropList = (ListView) popView.findViewById(R.id.sports_time_show_lv);

            pop.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

            // A background drawable is set together with outside-touchable and focusable so that
            // touches outside the content and the back key dismiss the popup.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);

            pop.setContentView(popView);
        }

        switch (tag) {
            case 0:
                dropList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_sporttimelist,
                        schoolOrgs));

                // 下拉菜单点击处理
                dropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // position indexes schoolorgModels, which has the same order as the
                        // labels. Example: position 1 gives id 0, so the next query carries
                        // "&levelId=0".
                        tvSchool.setText(schoolorgModels.get(position).name);
                        schoolid = schoolorgModels.get(position).id;
                        currentLevelId = schoolorgModels.get(position).id;
                        // The fetch starts before dismissal, and dismissal then runs the level
                        // dismiss listener to reset the styling.
                        getDataFromServer();
                        pop.dismiss();
                    }
                });

                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        imgSchool.setImageResource(R.drawable.icon_stateless);
                        tvSchool.setTextColor(getResources().getColor(R.color.gray));
                    }
                });
                break;
            case 1:
                dropList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_sporttimelist,
                        campusOrgs));

                // 下拉菜单点击处理
                dropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // position indexes campusorgModels, the list stored by the classification
                        // request, in the same order as the campusOrgs labels.
                        tvCampus.setText(campusorgModels.get(position).name);
                        campusid = campusorgModels.get(position).id;
                        // Only the classification filter changes here; the current level filter is
                        // kept, so both may appear in the next query.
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
            default:
                break;
        }
        // The popup is anchored under the clicked row, but with MATCH_PARENT layout mode it covers
        // the rest of the screen.
        pop.showAsDropDown(anchor);
    }
}
