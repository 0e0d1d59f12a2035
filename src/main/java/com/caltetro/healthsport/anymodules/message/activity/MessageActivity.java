/*
 * Message list screen. On creation it starts a background thread that reads the "Tag" preference,
 * fetches that tag's push messages with an HTTP GET, parses them with
 * MessageModel.getAllPushMessageJson and posts the outcome to a main-thread Handler. On success
 * the handler fills or refreshes the MessageAdapter; on failure it shows a toast and the
 * empty-state view. Tapping a row opens MessageDetailActivity with that row's title and message.
 * The handler is created before getDataToService runs, because the thread sends to it.
 */
package com.caltetro.healthsport.anymodules.message.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.person.adapter.MessageAdapter;
import com.caltetro.healthsport.anymodules.message.model.MessageModel;
import com.caltetro.healthsport.common.util.MyListView;
import com.caltetro.healthsport.common.util.PreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表界面
 * 
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
	private MessageAdapter adapter;
	private MyListView myListView;
	private ProgressDialog waitDialog;
	/**
	 * Values for Message.what that tell the handler whether the load succeeded (1) or failed (0).
	 */
	private final int LOADDATA_SUCESS = 1;
	private final int LOADDATA_FAIL = 0;
	/**
	 * Replaced on each successful load; the row click listener reads this field at click time, so
	 * it always uses the latest list.
	 */
	private List<MessageModel> models;
	private Thread thread;
	/**
	 * Created in initView on the main thread, so handleMessage runs there and may update views.
	 */
	private Handler handler;
	private String Tag;
	private RelativeLayout nomessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_message);
		initView();
	}

	private void initView() {
		inittitle("消息");
		nomessage = (RelativeLayout) findViewById(R.id.nomessage);
		// The empty-state view stays hidden until a load fails or returns no rows.
		nomessage.setVisibility(View.GONE);
		myListView = (MyListView) findViewById(R.id.activity_message_myListView);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any progress dialog is dismissed whatever the result.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.cancel();
				}
				switch (msg.what) {
				case LOADDATA_FAIL:
					Toast.makeText(context, "获取消息列表失败", Toast.LENGTH_SHORT).show();
					nomessage.setVisibility(View.VISIBLE);
					break;
				case LOADDATA_SUCESS:
					// Only success messages carry a list in obj, so the cast is done in this
					// branch only.
					models = (List<MessageModel>) msg.obj;
					// The first success creates the adapter and the click listener; later
					// successes reuse the adapter and only swap its data.
					if (adapter == null) {
						adapter = new MessageAdapter(models);
						myListView.setAdapter(adapter);
						myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
								intent.putExtra("title", models.get(position).title);
								intent.putExtra("message", models.get(position).message);
								startActivity(intent);
							}

						});
						if (adapter.getCount() == 0) {
							nomessage.setVisibility(View.VISIBLE);
						}
					} else {
						adapter.setModels(models);
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}

		};
		// The load starts only after the handler exists.
		getDataToService();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			this.finish();
			break;

		default:
			break;
		}

	}



	// 从网络获取消息列表
	private void getDataToService() {
		thread = new Thread() {
			// Each thread has one Message, and each path through run sends it at most once.
			Message msg = new Message();

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					JSONObject jsonObject = new JSONObject();
					// Read on the worker thread and kept in the field.
					Tag = PreferencesUtil.getStringByKey(context, "Tag");
					String URL = "http://appsrv.example/jpush/queryby/%s";
					// The tag fills the path placeholder and is also added as a query parameter,
					// so a tag of abc ends the URL with queryby/abc?tag=abc. A null tag becomes
					// the text "null" in both places.
					String url = String.format(URL, Tag) + "?tag=" + Tag;
					HttpGet httpPost = new HttpGet(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// The response body is decoded as UTF-8.
					final String result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					// An empty body counts as a failed load.
					if (result == null || result.equals("")) {
						msg.what = LOADDATA_FAIL;
						handler.sendMessage(msg);
						return;
					}

					try {
						List<MessageModel> getModels = MessageModel.getAllPushMessageJson(result);
						// Copies the parsed messages into a new list, which is then posted to the
						// handler.
						List<MessageModel> messageModels = new ArrayList<MessageModel>();
						for (MessageModel messageModel : getModels) {
							messageModels.add(messageModel);
						}
						// An empty result is reported as a failure, so the failure toast and the
						// empty-state view appear.
						if (messageModels != null && messageModels.size() > 0) {
							msg.obj = messageModels;
							msg.what = LOADDATA_SUCESS;
							handler.sendMessage(msg);
						} else {
							msg.what = LOADDATA_FAIL;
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
		// One fetch thread is started for each onCreate.
		thread.start();
	}

}
