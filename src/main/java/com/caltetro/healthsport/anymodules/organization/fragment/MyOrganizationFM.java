/*
 * Shows the organizations related to the logged-in user and opens OrganizationDetailsActivity when
 * a row is tapped. Each onCreateView builds a new handler and, when a user is logged in, binds the
 * views and starts a background GET whose raw reply is posted to the handler. The handler parses
 * the reply into models on the main thread. It shows the empty-state layout when the list is
 * empty, and otherwise creates or refreshes MyOrganizationAdapter.
 */
package com.caltetro.healthsport.anymodules.organization.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.anymodules.organization.adapter.MyOrganizationAdapter;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * <h2>My Organization<h2>
 * @see BaseFragment
 *
 */
public class MyOrganizationFM extends BaseFragment implements View.OnClickListener {

	private View view;

	private ListView listview;
	private String uid, token;

	private MyOrganizationAdapter adapter;

	private final static int LOADDATA_FAIL = 1;
	private final static int LOADDATA_SUCESS = 2;

	private MainActivity mainActivity;
	
	private LinearLayout llNothing;

	private Thread Thread;

	private Handler handler;
	List<OrganizationModel> models;

    public class OnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            int viewId = view.getId();
            // The tapped row view's id, not the position argument, is the index into models;
            // models must already have been loaded by the handler.
            OrganizationModel organizationModel = models.get(viewId);

            Intent intent = new Intent();
            intent.setClass(mainActivity,
                    OrganizationDetailsActivity.class);
            intent.putExtra("organizationModel", organizationModel);
            startActivity(intent);

        }

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and, on later calls, only detached from its old parent;
		// everything after this block runs on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.fm_organization_promote, null);
		} else {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		// The request thread reads this field at send time, so its reply goes to the handler built
		// by the latest onCreateView.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

                    case LOADDATA_SUCESS: {
                        String result = (String) msg.obj;
                        try {
                            models = OrganizationModel.getAllOrganizationListJson(result);
                            // An empty list shows the nothing layout and returns before touching
                            // the adapter, so any rows from an earlier load stay in the list.
                            if (models.size() == 0) {
                                llNothing.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                llNothing.setVisibility(View.GONE);
                            }

                            if (adapter == null) {
                                adapter = new MyOrganizationAdapter();
                                adapter.setModels(models);
                                listview.setAdapter(adapter);
                            } else {
                                adapter.setModels(models);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
						break;
					case LOADDATA_FAIL:
						Toast.makeText(context, "请求数据失败", 0).show();
						break;
					default:
						break;
				}
			}
		};
		// Called on every view creation, so the list is requested again each time the fragment's
		// view is created.
		initData();
		return view;
	}

	private void initData() {
		// Without a logged-in user, no views are bound and no request is made.
		if (HdxmApplication.userModel != null) {
			token = HdxmApplication.userModel.token;
			uid = HdxmApplication.userModel.uid;
			initView(view);
		}
	}

	private void initView(View rootView) {

		view.findViewById(R.id.searchbar).setVisibility(View.GONE);
		listview = (ListView) view.findViewById(R.id.fm_organization_lv);
		llNothing = (LinearLayout) view.findViewById(R.id.nothing);
		llNothing.setVisibility(View.GONE);

		listview.setOnItemClickListener(new OnItemClick());

		getDataFromServer();
	}

	public void onClick(View v) {
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MainActivity or this cast throws; it serves as the Intent's context
		// when a row is tapped.
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	private void getDataFromServer() {
		Thread = new Thread() {

			Message msg = new Message();

			public void run() {
				String oldURL = "https://appsrv.example/auth/related/massorg";
				// uid and token were copied in initData before this thread started, and they are
				// appended to the query without encoding.
				String newURL = oldURL + "?uid=" + uid + "&token=" + token;
				HttpGet httpGet = new HttpGet(newURL);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(httpGet);
					// Only an IOException counts as failure. Any body that arrives is posted as
					// success, and if it is not valid JSON the handler only prints the exception.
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



}
