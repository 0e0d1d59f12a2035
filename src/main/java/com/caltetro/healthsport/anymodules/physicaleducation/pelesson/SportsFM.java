/*
 * Fetches the bound student's sports scores on a worker thread and lists them, revealing an
 * empty-state panel on failure or when no data arrives. onCreateView inflates the layout once,
 * caches the view and runs initView. initView builds a main-thread Handler and calls show().
 * show() fills a single Message with RESULT_SUCESS and the parsed list, or RESULT_FAIL, and sends
 * it once at the end of run(). The Handler first closes waitDialog if it is showing, then updates
 * the adapter or the empty panel.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.pelesson;

import android.app.ProgressDialog;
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
import com.caltetro.healthsport.anymodules.physicaleducation.adapter.SportsListAdapter;
import com.caltetro.healthsport.anymodules.physicaleducation.model.PhySportsModel;
import com.caltetro.healthsport.application.HdxmApplication;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class SportsFM extends BaseFragment {
    private ListView list;
    private View contentView;
    /**
     * The latest list from the Handler, handed to the adapter.
     */
    private List<PhySportsModel> models;
    private SportsListAdapter adapter;
    private Handler handler;
    private Thread thread;
    /**
     * Codes carried in Message.what; any other value reaches default and changes nothing beyond
     * closing the dialog.
     */
    private static final int RESULT_SUCESS = 1;
    private static final int RESULT_FAIL = 2;
    private String binduserid;

    private LinearLayout llNothing;
    /**
     * Checked for null before cancel, so the Handler works whether or not a dialog was ever shown.
     */
    private ProgressDialog waitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Later calls reuse the cached view. Detaching it from its previous parent lets it be
        // attached again, and the null check covers a view that was never attached.
        if (contentView == null) {
            binduserid = HdxmApplication.userModel.binduserid;
            contentView = inflater.inflate(R.layout.activity_physica_sports,
                    null);
            initView(contentView);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    private void initView(View view) {
        list = (ListView) view.findViewById(R.id.sports_list);
        llNothing = (LinearLayout) view.findViewById(R.id.llnothing);
        llNothing.setVisibility(View.GONE);
        // Created on the main thread, so handleMessage may update views with results sent from the
        // worker.
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (waitDialog!= null && waitDialog.isShowing())
                    waitDialog.cancel();
                switch (msg.what) {
                    case RESULT_SUCESS:
                        models = (List<PhySportsModel>) msg.obj;
                        // An empty list shows the panel but is still passed to the adapter, which
                        // clears the rows. show() itself reports an empty parse as RESULT_FAIL.
                        if (models.size() == 0) {
                            llNothing.setVisibility(View.VISIBLE);
                        }
                        // The adapter is built once; later deliveries replace its data and notify
                        // it so the ListView redraws.
                        if (adapter == null) {
                            adapter = new SportsListAdapter(models);
                            list.setAdapter(adapter);
                        } else {
                            adapter.setsModels(models);
                            adapter.notifyDataSetChanged();
                        }

                        break;
                    case RESULT_FAIL:
                        // On failure the adapter keeps whatever rows it held before.
                        llNothing.setVisibility(View.VISIBLE);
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
            // Each thread has one Message, which is filled on whichever path runs and sent after
            // the try block.
            Message msg = new Message();

            @Override
            public void run() {
                try {
                    String URL = "http://203.0.113.10:8080/app/health/findStudentGymScore/"
                            + binduserid;
                    // The user id appears in both the path and the studentId query.
                    String url = URL + "?studentId=" + binduserid;
                    HttpGet httpGet = new HttpGet(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(httpGet);
                    String result = EntityUtils
                            .toString(response.getEntity(), "UTF-8");
                    // A null or empty body skips parsing and reports failure.
                    if (result != null && !result.equals("")) {
                        try {
                            List<PhySportsModel> sportsModels = PhySportsModel
                                    .getAllSportsJson(result);
                            // No rows counts as failure, so the user sees the empty panel rather
                            // than a blank list.
                            if (sportsModels.size() > 0) {
                                msg.obj = sportsModels;
                                msg.what = RESULT_SUCESS;
                            } else {
                                msg.what = RESULT_FAIL;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = RESULT_FAIL;
                        }
                    } else {
                        msg.what = RESULT_FAIL;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = RESULT_FAIL;
                }
                // Sending once here covers every branch, because each branch above sets msg.what.
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }
}
