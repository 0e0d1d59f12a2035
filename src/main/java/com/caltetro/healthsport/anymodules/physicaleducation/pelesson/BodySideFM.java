/*
 * Fetches the bound student's physique test scores over HTTP on a worker thread and shows them in
 * a list, with an empty-state panel when no data arrives. onCreateView inflates the layout once
 * and calls initView. initView opens a wait dialog, builds a main-thread Handler and starts
 * show(). show() sends one Message carrying RESULT_SUCESS with the parsed list, or RESULT_FAIL.
 * The Handler then swaps the list into the adapter or reveals the empty panel, and closes the
 * dialog.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.pelesson;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.physicaleducation.adapter.BodySideListAdapter;
import com.caltetro.healthsport.anymodules.physicaleducation.model.PhysicalModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.widget.WaitDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class BodySideFM extends BaseFragment {
	private ListView list;
	private View contentView;
	/**
	 * Holds the last list delivered by the Handler; on the first load it is handed to the new
	 * adapter.
	 */
	private List<PhysicalModel> models;
	private BodySideListAdapter adapter;
	private Handler handler;
	private Thread thread;
	/**
	 * Codes carried in Message.what from the worker thread to the Handler; any other value falls
	 * to the default branch and changes nothing.
	 */
	private static final int RESULT_SUCESS = 1;
	private static final int RESULT_FAIL = 2;
	/**
	 * Read from the application's user model on first inflate, and used in both the URL path and
	 * the studentId query.
	 */
	private String binduserid;
	public static String bachid;

    private LinearLayout llNothing;
	private WaitDialog waitDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and starts loading. Later calls detach the cached view from its
		// old parent so it can be returned and attached again, since a view can have only one
		// parent.
		if (contentView == null) {
			binduserid = HdxmApplication.userModel.binduserid;
			contentView = inflater.inflate(R.layout.activity_physica_bodyside,
					null);
			initView(contentView);
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			parent.removeView(contentView);
		}
		return contentView;
	}

	private void initView(View view) {
		waitDialog=new WaitDialog();
		waitDialog.show(getContext(),"正在加载");
		list = (ListView) view.findViewById(R.id.physica_list);
		llNothing = (LinearLayout) view.findViewById(R.id.llnothing);
		llNothing.setVisibility(View.GONE);
		// Created on the main thread, so handleMessage runs there and may touch the list and
		// panel, which the worker thread must not.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case RESULT_SUCESS:
					models = (List<PhysicalModel>) msg.obj;
					if (models.size() == 0) {
						llNothing.setVisibility(View.VISIBLE);
					}else{
                        llNothing.setVisibility(View.GONE);
                    }
					// The adapter is built once; later results replace its list and notify it so
					// the ListView redraws.
					if (adapter == null) {
						adapter = new BodySideListAdapter(getActivity(),
								models);
						list.setAdapter(adapter);
					} else {
						adapter.setsModels(models);
						adapter.notifyDataSetChanged();
					}
					waitDialog.cancel();
					break;
				case RESULT_FAIL:
                    llNothing.setVisibility(View.VISIBLE);
					waitDialog.cancel();
					break;
				default:
                    break;
				}
			}
		};
		show();
	}

	public void show() {
		thread = new Thread() {
			// Each thread has one Message, which gets a result code and is sent exactly once on
			// whichever path ends the request.
			Message msg = new Message();

			@Override
			public void run() {
				try {
					String URL = "http://203.0.113.10:8080/app/health/findStudentPhysiqueScore/"
							+ binduserid;
					String url = URL + "?studentId=" + binduserid;
					HttpGet httpGet = new HttpGet(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpGet);
					String result = EntityUtils
							.toString(response.getEntity(), "UTF-8");
					// A null or empty body skips parsing and reports RESULT_FAIL.
					if (result != null && !result.equals("")) {
						try {
							List<PhysicalModel> sportsModels = PhysicalModel
									.getAllResultsJson(result);
							List<PhysicalModel> recommentModels = new ArrayList<PhysicalModel>();
							for (PhysicalModel model : sportsModels) {
								recommentModels.add(model);
							}
							// The parsed items are copied into a new list. An empty list counts as
							// failure, so the user sees the empty panel rather than a blank list.
							if (recommentModels != null
									&& recommentModels.size() > 0) {
								msg.obj = recommentModels;
								msg.what = RESULT_SUCESS;
								handler.sendMessage(msg);
							} else {
								msg.what = RESULT_FAIL;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.what = RESULT_FAIL;
							handler.sendMessage(msg);
						}
					} else {
						msg.what = RESULT_FAIL;
						handler.sendMessage(msg);
					}

				} catch (IOException e) {
					e.printStackTrace();
					msg.what = RESULT_FAIL;
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
}
