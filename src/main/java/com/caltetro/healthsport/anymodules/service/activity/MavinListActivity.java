/*
 * Lists recommended experts fetched from the server, shows an empty-state image, and opens a
 * person's profile when a row is tapped. onCreate calls initdata straight away, while the adapter
 * is still null, and the success callback calls it again after building the adapter, so the rows
 * are bound only once the data arrives. A progress dialog covers the request and is cancelled in
 * both callbacks.
 */
package com.caltetro.healthsport.anymodules.service.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.model.ExpertModel;
import com.caltetro.healthsport.anymodules.friends.activity.PersonInfoActivity;
import com.caltetro.healthsport.anymodules.service.adapter.MavinListAdapter;
import com.caltetro.healthsport.anymodules.service.appsrv.ServiceSrvUtils;
import com.caltetro.healthsport.common.http.HttpResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/*
* 推荐行家列表界面
* */
@ContentView(R.layout.activity_mavin_list)
public class MavinListActivity extends BaseActivity {

    @ViewInject(R.id.lvMavinList)
    private ListView lvMavin;
    @ViewInject(R.id.refreshlayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.imgNoMavin)
    private ImageView imgNoMavin;
    /**
     * Stays null until the first successful response builds it.
     */
    private MavinListAdapter adapter;
    /**
     * Replaced wholesale by the response list; the click listener reads from whatever list this
     * field holds at tap time.
     */
    private ArrayList<ExpertModel> mavinModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        getdata();
        // This first call runs before the data arrives, so it sets a null adapter but already
        // attaches the empty view and the click handler.
        initdata();
    }

    private void initview() {
        inittitle("推荐行家");
    }

    private void initdata() {
        lvMavin.setAdapter(adapter);
        lvMavin.setEmptyView(imgNoMavin);
        lvMavin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, PersonInfoActivity.class);
                // The numeric user id is turned into a string by concatenation, because the extra
                // is sent as "userid".
                intent.putExtra("userid", "" + mavinModels.get(position).getPortal_user_id());
                startActivity(intent);
            }
        });
    }

    private void getdata() {
        showProcessDialog("正在加载");
        ServiceSrvUtils.getAllExperts(new HttpResult<ArrayList<ExpertModel>>() {
            @Override
            public void onSuccess(ArrayList<ExpertModel> expertModels) {
                // The field is reassigned, not filled, so the row positions the click listener
                // uses match the new adapter.
                mavinModels = expertModels;
                adapter = new MavinListAdapter(mActivity, mavinModels);
                // Binds the new adapter; setting the listener and empty view again is repeated
                // work.
                initdata();
                waitDialog.cancel();
            }

            @Override
            public void onFailure(String error) {
                // On failure the list keeps no adapter, so only the empty-state image can show.
                showToast(error);
                waitDialog.cancel();
            }
        });
    }
}
