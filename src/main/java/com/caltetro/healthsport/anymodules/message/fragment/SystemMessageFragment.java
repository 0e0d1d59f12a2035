/*
 * Lists system push messages for the tag stored in preferences. On first view creation it builds a
 * main-thread Handler and starts a background thread that downloads and parses the messages. The
 * thread then posts a Message with what set to LOADDATA_SUCESS and the list in obj, or to
 * LOADDATA_FAIL. The handler fills or refreshes the list, or shows the no-message view. A tapped
 * row opens MessageDetailActivity with that message's title and body. The handler must exist
 * before the thread starts, since the thread sends to it.
 */
package com.caltetro.healthsport.anymodules.message.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.message.activity.MessageDetailActivity;
import com.caltetro.healthsport.anymodules.message.model.MessageModel;
import com.caltetro.healthsport.anymodules.person.adapter.MessageAdapter;
import com.caltetro.healthsport.common.util.MyListView;
import com.caltetro.healthsport.common.util.PreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageFragment extends Fragment {

    private View rootview;
    private String Tag;
    private MyListView myListView;
    private RelativeLayout nomessage;
    private ProgressDialog waitDialog;
    private List<MessageModel> models;
    private MessageAdapter adapter;

    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls, so returning to the fragment reuses it and does not start
        // another download.
        if (rootview == null){
            rootview = inflater.inflate(R.layout.fragment_system_message,null);
            initView();
        }
        return rootview;
    }


    private void initView(){

        nomessage = (RelativeLayout) rootview.findViewById(R.id.nomessage);
        // The empty-state view starts hidden and is shown only by the handler.
        nomessage.setVisibility(View.GONE);

        myListView = (MyListView) rootview.findViewById(R.id.activity_message_myListView);

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Any open wait dialog is closed first, whichever result arrives.
                if (waitDialog != null && waitDialog.isShowing()){
                    waitDialog.cancel();
                }

                switch (msg.what){
                    case LOADDATA_SUCESS:
                        models = (List<MessageModel>) msg.obj;
                        // The first result creates the adapter and click listener; later results
                        // only swap in the new list and refresh.
                        if (adapter == null){
                            adapter = new MessageAdapter(models);
                            myListView.setAdapter(adapter);
                            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent detail = new Intent(getActivity(), MessageDetailActivity.class);
                                    // The listener reads the models field at tap time, so it uses
                                    // the latest list, indexed directly by the row position.
                                    detail.putExtra("title", models.get(position).title);
                                    detail.putExtra("message", models.get(position).message);
                                    startActivity(detail);
                                }
                            });
                            if (adapter.getCount() == 0){
                                nomessage.setVisibility(View.VISIBLE);
                            }
                        }else {
                            adapter.setModels(models);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case LOADDATA_FAIL:
                        nomessage.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };

        getDataToService();
    }

    /**
     * Message codes: 1 means a loaded list is in obj, 0 means any failure.
     */
    private final int LOADDATA_SUCESS = 1;
    private final int LOADDATA_FAIL = 0;

    private Thread thread;

    private void getDataToService(){
        thread = new Thread(){

            // One Message per thread, so it may be sent only once per run; each branch below sends
            // it at most once and then ends.
            Message msg = new Message();

            @Override
            public void run() {

                try {
                    new HashMap<String, String>();
                    new JSONObject();
                    // The tag saved under the key "Tag" is used twice in the URL, so "abc" gives
                    // ".../queryby/abc?tag=abc".
                    Tag = PreferencesUtil.getStringByKey(getActivity().getApplicationContext(),"Tag");
                    String URL = "http://appsrv.sportapp.example/jpush/queryby/%s";
                    String url = String.format(URL, Tag) + "?tag=" + Tag;

                    HttpGet httpGet = new HttpGet(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(httpGet);
                    String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                    // An empty body counts as failure and stops here, before any parsing.
                    if (result == null || result.equals("")){
                        msg.what = LOADDATA_FAIL;
                        handler.sendMessage(msg);
                        return;
                    }
                    try {
                        List<MessageModel> list = MessageModel.getAllPushMessageJson(result);
                        // The parsed entries are copied into a new list, which is the list the
                        // handler receives.
                        List<MessageModel> models = new ArrayList<MessageModel>();
                        for (MessageModel model : list){
                            models.add(model);
                        }

                        // An empty list is reported as failure, so the handler gets
                        // LOADDATA_SUCESS only with at least one message.
                        if (models == null || models.size() <= 0){
                            msg.what = LOADDATA_FAIL;
                            handler.sendMessage(msg);
                        }else {
                            msg.obj = models;
                            msg.what = LOADDATA_SUCESS;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.what = LOADDATA_FAIL;
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = LOADDATA_FAIL;
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();
    }

}
