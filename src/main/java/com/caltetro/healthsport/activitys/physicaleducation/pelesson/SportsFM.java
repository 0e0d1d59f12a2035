/*
 * Loads the bound user's sports-session scores from the server and lists them, or shows an
 * empty-state layout. The view is inflated and initialised once, and later onCreateView calls
 * return the same view. initView creates a Handler on the main thread and then calls show. show
 * runs the HTTP request and PhySportsModel parsing on a new thread and reports the outcome as a
 * Message. The handler fills or refreshes SportsListAdapter on success, and shows the empty-state
 * layout on failure.
 */
package com.caltetro.healthsport.activitys.physicaleducation.pelesson;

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
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.physicaleducation.adapter.SportsListAdapter;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.PhySportsModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:体测历史-->阳光体锻(列表)
 */
public class SportsFM extends BaseFragment {

    private View contentView;
    private String binduserid;
    private ListView list;
    private SportsListAdapter adapter;
    private List<PhySportsModel> models;
    private LinearLayout llNothing;
    private ProgressDialog waitDialog;
    /**
     * Message.what codes sent from the loader thread to the handler.
     */
    private static final int RESULT_SUCESS = 1;
    private static final int RESULT_FAIL = 2;
    private Thread thread;
    private Handler handler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching the view keeps the list, adapter and loaded data across repeated onCreateView
        // calls. It also means the network request is made only once.
        if(contentView==null){
            // Taken from the app-wide user model when the view is first built; the request URL
            // uses it.
            binduserid= HdxmApplication.userModel.binduserid;
            contentView=inflater.inflate(R.layout.activity_physica_sports,null);
            initView(contentView);
        }else{
            // The cached view may still be inside its old parent, and Android refuses to add a
            // view that already has one. getParent can also be null, hence the check.
            ViewGroup parent=(ViewGroup)contentView.getParent();
            if(parent!=null){
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    private void initView(View view) {
        list=(ListView)view.findViewById(R.id.sports_list);
        llNothing=(LinearLayout)view.findViewById(R.id.llnothing);
        llNothing.setVisibility(View.GONE);
        //异步获取数据
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(waitDialog!=null&&waitDialog.isShowing()){
                    waitDialog.cancel();
                }
                switch (msg.what) {
                    case RESULT_SUCESS:
                        models=(List<PhySportsModel>)msg.obj;
                        // The empty-state layout is only made visible here, never hidden, so it
                        // stays visible if shown by an earlier result.
                        if(models.size()==0){
                            llNothing.setVisibility(View.VISIBLE);
                        }
                        // The adapter is created on the first success; later successes give it the
                        // new list and ask it to redraw.
                        if(adapter==null){
                            adapter=new SportsListAdapter(models);
                            list.setAdapter(adapter);
                        }else{
                            adapter.setsModels(models);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case RESULT_FAIL:
                        llNothing.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
        // Called after the handler exists, since the loader thread sends its result to that
        // handler.
        show();
    }

    /**
     * 加载数据
     */
    public void show(){
        // A new thread per call; each thread owns one Message and sends it exactly once, whatever
        // the outcome.
        thread = new Thread(){
            Message msg = new Message();
            @Override
            public void run() {
                try {
                    Map<String, String> param = new HashMap<String, String>();
                    JSONObject json=new JSONObject();
                    // The user id appears in both path and query, e.g. "42" yields
                    // .../findStudentGymScore/42?studentId=42.
                    String URL= "http://203.0.113.1:8080/app/health/findStudentGymScore/"+binduserid;
                    String httpUrl = URL + "?studentId=" + binduserid;
                    HttpGet request = new HttpGet(httpUrl);
                    HttpClient httpClient=new DefaultHttpClient();
                    HttpResponse response= httpClient.execute(request);
                    // The body is read as a UTF-8 string.
                    String  result = EntityUtils.toString(response.getEntity(), "UTF-8");
                    // A null or empty body skips parsing and is reported as RESULT_FAIL.
                    if(result!=null && !result.equals("")){
                        try {
                            List<PhySportsModel> sportsModels=PhySportsModel.getAllSportsJson(result);
                            List<PhySportsModel> recommentModels=new ArrayList<PhySportsModel>();
                            // The copied list, not the parser's own, is what travels to the main
                            // thread in msg.obj.
                            for (PhySportsModel item : sportsModels) {
                                recommentModels.add(item);
                            }
                            // No parsed items counts as failure, so an empty history shows the
                            // empty-state layout.
                            if(recommentModels!=null && recommentModels.size()>0){
                                msg.obj = recommentModels;
                                msg.what = RESULT_SUCESS;
                                handler.sendMessage(msg);
                            }else{
                                msg.what = RESULT_FAIL;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = RESULT_FAIL;
                            handler.sendMessage(msg);
                        }
                    }else{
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
