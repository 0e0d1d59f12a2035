/*
 * Loads the list of sports from the server on a worker thread and shows it in a grid, marking the
 * ones in the static UserModel.interests list. Tapping a tile sends an add or delete request on
 * another worker thread, and each thread reports back through one Handler with a what code. The
 * click listener stores the tapped tile's views and model in three fields. Each request thread
 * copies them into its message when it is built, and the handler puts them back before changView
 * restyles that tile and updates UserModel.interests. A failed add or delete opens the login
 * screen and closes this screen.
 */
package com.caltetro.healthsport.anymodules.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.anymodules.person.adapter.AvocationAdapter;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.common.model.SportslModel;
import com.caltetro.healthsport.common.model.UserModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣界面
 */
public class AvocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for Message.what, shared by the worker threads and the handler.
     */
    private static final int SPORT_FAIL = 0;
    private static final int SPORT_SUCCESS = 1;
    private static final int AVOCATION_FAIL = 2;  //操作兴趣失败
    private static final int ADD_SUCCESS = 3;  //增加成功
    private static final int DEL_SUCCESS = 4;  //删除成功
    private GridView gridView;
    private AvocationAdapter adapter;
    private RelativeLayout backBtn;
    private TextView submitView;
    /**
     * The model of the most recently tapped tile. It is overwritten on every tap and restored from
     * the message before the handler uses it.
     */
    public SportslModel clickSportslModel;
    private View imgSeletor;
    private View itemView;
    private HashMap<Integer, String> items;
    /**
     * Assigned by the showSport worker thread before SPORT_SUCCESS is sent. The click listener
     * reads it after the grid has an adapter.
     */
    private List<SportslModel> models;
    /**
     * Built with the no-argument constructor while the activity is created, so it is tied to that
     * thread's looper. Messages sent from the worker threads are therefore handled there, where
     * views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_SUCCESS: {
                    // restoreClicked must run first because changView works on the fields, not on
                    // the message. Otherwise a tap made while this request was running would
                    // restyle the wrong tile.
                    restoreClicked(msg.obj);
                    changView("add");
                    Toast.makeText(context, "增加兴趣成功", Toast.LENGTH_SHORT).show();
                }
                break;
                case SPORT_FAIL: {
                    Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
                case SPORT_SUCCESS: {
                    // The adapter is created once and reused if another list arrives.
                    if (adapter == null) {
                        adapter = new AvocationAdapter();
                    }
                    adapter.setModels(models);
                    // a user without interests yet: none is marked (a null list would mark every sport)
                    if (UserModel.interests == null) {
                        UserModel.interests = new ArrayList<SportslModel>();
                    }
                    adapter.setUserSports(UserModel.interests);
                    gridView.setAdapter(adapter);
                }
                break;
                case AVOCATION_FAIL: {

                    Toast.makeText(context, "操作兴趣失败,请登陆", Toast.LENGTH_SHORT)
                            .show();
                    // Every add or delete failure ends here, including a missing login, an empty
                    // reply, a bad reply or an I/O error. The screen is replaced by login.
                    Intent login = new Intent(AvocationActivity.this,
                            NewLoginActivity.class);
                    startActivity(login);
                    finish();
                }
                break;
                case DEL_SUCCESS: {
                    restoreClicked(msg.obj);
                    changView("delete");
                    Toast.makeText(context, "删除兴趣成功", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avocation);

        initView();
        initListener();
    }

    /**
     * 视图
     */
    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.back_btn);
        gridView = (GridView) findViewById(R.id.activity_avocation_gridview);
        submitView = (TextView) findViewById(R.id.submit_btn);
        // The fetch starts before the listeners are attached. The grid has no adapter, so no tiles
        // to tap, until SPORT_SUCCESS is handled.
        showSport();
    }

    private void initListener() {
        backBtn.setOnClickListener(this);
        gridView.setOnItemClickListener(new ItemClickListener());
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.submit_btn:
                finish();
                break;
        }
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The selector image and text view are found inside the tapped tile.
            imgSeletor = view.findViewById(R.id.imgSeletor);
            itemView = view.findViewById(R.id.item_avoctaton_tv);
            // The tile view's id is compared with each model's id, and the last match wins. If
            // nothing matches, clickSportslModel keeps the previous tap's model.
            for (SportslModel sm : models) {
                if (sm.id == view.getId()) {
                    clickSportslModel = sm;
                }
            }

            // The text view's tag must hold an Integer: 0 for not chosen, anything else for
            // chosen.
            int tag = (Integer) itemView.getTag();

            // 如果tag=0代取消选取状态，可以添加兴趣
            if (tag == 0) {
                // The view id is sent as a string, e.g. id 7 becomes "7".
                addDataToService(view.getId() + "");
                // The tag is flipped at once, before the server replies, so a second tap on the
                // same tile sends the opposite request.
                itemView.setTag(1);
            } else {
                delDataToService(view.getId() + "");
                itemView.setTag(0);

            }
        }

    }

    /**
     * The array order, selector then text view then model, must match the arrays built in
     * addDataToService and delDataToService.
     */
    private void restoreClicked(Object obj) {
        Object[] clicked = (Object[]) obj;
        imgSeletor = (View) clicked[0];
        itemView = (View) clicked[1];
        clickSportslModel = (SportslModel) clicked[2];
    }

    /**
     * With "add", the model is appended and the tile gets the red check, white text and visible
     * selector. With any other flag, entries with the same id are removed from UserModel.interests
     * and the tile is reset.
     */
    private void changView(String flag) {
        if (flag.equals("add")) {
            if (UserModel.interests == null) {
                UserModel.interests = new ArrayList<SportslModel>();
            }
            UserModel.interests.add(clickSportslModel);
            itemView.setBackgroundResource(R.drawable.check_red);
            ((TextView) itemView).setTextColor(getResources().getColor(
                    R.color.white));
            imgSeletor.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < UserModel.interests.size(); i++) {
                // Entries are matched by id, not by object, since the list may hold models built
                // elsewhere.
                if (UserModel.interests.get(i).id == clickSportslModel.id) {
                    UserModel.interests.remove(i);
                }
            }
            imgSeletor.setVisibility(View.GONE);
            itemView.setBackgroundResource(R.drawable.uncheck_white);
            ((TextView) itemView).setTextColor(getResources().getColor(
                    R.color.black));
        }
    }

    /**
     * The request runs off the main thread because Android refuses network access on it. The reply
     * is parsed into models before the message is sent.
     */
    public void showSport() {
        Thread thread = new Thread() {
            Message msg = new Message();

            public void run() {
                try {
                    String URL = "http://api.sportapp.example/service/sport/item/list";
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(URL));
                    models = SportslModel.getSportsListJson(EntityUtils.toString(response.getEntity(), "UTF-8"));
                    // An empty list is reported as SPORT_FAIL. Any exception, including a null
                    // list from the parser, also becomes SPORT_FAIL.
                    msg.what = models.size() > 0 ? SPORT_SUCCESS : SPORT_FAIL;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = SPORT_FAIL;
                }
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * 添加兴趣到服务器
     */
    public void addDataToService(final String id) {
        // Uses the app's HttpUtil POST helper, with uid and token both in the query string and as
        // form parameters.
        Thread thread = new Thread() {
            Message msg = new Message();

            {
                // This instance initializer runs on the calling thread when the thread object is
                // built. It captures the tile that was tapped before any later tap can overwrite
                // the fields.
                msg.obj = new Object[]{imgSeletor, itemView, clickSportslModel};
            }

            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    JSONObject jsonObject = new JSONObject();
                    String URL = "https://appsrv.sportapp.example/auth/item/add/%s";
                    String url = String.format(URL, id);
                    // Credentials are added only when a user is logged in; otherwise the request
                    // goes out without them.
                    if (HdxmApplication.userModel != null) {
                        String uid = HdxmApplication.userModel.uid;
                        String token = HdxmApplication.userModel.token;
                        url += ("?uid=" + uid + "&token=" + token);
                        params.put("uid", uid);
                        params.put("token", token);
                    }
                    String result = HttpUtil.postParams(url, params);
                    // A null or empty reply is treated as failure without parsing.
                    if (result != null && !result.equals("")) {
                        try {
                            jsonObject = new JSONObject(result);
                            // isSuccess must be a JSON boolean. If the key is missing, get throws
                            // JSONException, which is reported as failure.
                            boolean resultString = (Boolean) jsonObject
                                    .get("isSuccess");
                            if (resultString) {
                                msg.what = ADD_SUCCESS;
                                handler.sendMessage(msg);
                            } else {
                                msg.what = AVOCATION_FAIL;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = AVOCATION_FAIL;
                            handler.sendMessage(msg);
                        }
                    } else {
                        msg.what = AVOCATION_FAIL;
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = AVOCATION_FAIL;
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();

    }

    /**
     * Sends an HTTP DELETE with the credentials only in the query string. Any exception while
     * sending, reading or parsing becomes AVOCATION_FAIL.
     */
    public void delDataToService(final String id) {
        Thread thread = new Thread() {
            Message msg = new Message();

            {
                // Same capture of the tapped tile as in addDataToService, taken when the thread is
                // built.
                msg.obj = new Object[]{imgSeletor, itemView, clickSportslModel};
            }

            public void run() {
                try {
                    String url = String.format("https://appsrv.sportapp.example/auth/item/delete/%s", id);
                    if (HdxmApplication.userModel != null) {
                        url += ("?uid=" + HdxmApplication.userModel.uid + "&token=" + HdxmApplication.userModel.token);
                    }
                    HttpResponse response = new DefaultHttpClient().execute(new HttpDelete(url));
                    JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
                    // getBoolean accepts a JSON boolean or the strings "true"/"false".
                    msg.what = jsonObject.getBoolean("isSuccess") ? DEL_SUCCESS : AVOCATION_FAIL;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = AVOCATION_FAIL;
                }
                // Exactly one message is sent per request, whichever branch ran.
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }
}
