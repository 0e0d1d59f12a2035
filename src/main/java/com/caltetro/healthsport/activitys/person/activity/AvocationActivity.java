/*
 * Lets a signed-in user turn sports interests on and off in a grid. showSport loads the full sport
 * list on a worker thread and posts the result to handler, which binds that list and the user's
 * current interests to the grid. Each grid tap flips the row's tag and sends an add or delete
 * request on a new thread. The handler then restores the tapped row from the message and updates
 * the shared interest collections and the row's look. A failed add or delete sends the user to the
 * login screen and closes this one.
 */
package com.caltetro.healthsport.activitys.person.activity;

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
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.login.LoginActivity;
import com.caltetro.healthsport.adapter.AvocationAdapter;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.model.SportslModel;
import com.caltetro.healthsport.model.UserModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AvocationActivity extends BaseActivity  implements
		View.OnClickListener {

	/**
	 * Message codes posted by the worker threads and switched on by handler on the main thread.
	 */
	private static final int ADD_SUCCESS = 3;
	private static final int DEL_SUCCESS = 4;

	private static final int AVOCATION_FAIL = 2;

	private static final int SPORT_FAIL = 0;
	private static final int SPORT_SUCCESS = 1;

	private AvocationAdapter adapter;

	private GridView gridView;

	private TextView submitView;
	private RelativeLayout backBtn;

	/**
	 * Full sport list from the last load; the showSport thread writes it before posting, and every
	 * grid tap searches it for the tapped model.
	 */
	private List<SportslModel> models;

	private HashMap<Integer, String> items;
	/**
	 * Views of the most recently tapped row; each reply overwrites them with the snapshot it
	 * carries, so a late reply updates its own row.
	 */
	private View imgSeletor;
	private View itemView;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SPORT_SUCCESS:
				if (adapter == null) {
					adapter = new AvocationAdapter();
				}
				adapter.setModels(models);
				adapter.setUserSports(UserModel.interests);
				gridView.setAdapter(adapter);
				break;

			case SPORT_FAIL:
				Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
				break;

			case AVOCATION_FAIL:

				Toast.makeText(context, "操作兴趣失败,请登陆",
						Toast.LENGTH_SHORT).show();
				// Add or delete failure covers a server refusal, an empty reply, bad JSON and I/O
				// errors alike, and each one leads to the login screen.
				Intent login = new Intent(AvocationActivity.this,
						LoginActivity.class);
				startActivity(login);
				finish();

				break;
			case ADD_SUCCESS:
				// msg.obj is the Object[] snapshot taken when the request started; restoring it
				// before changView makes the update land on the row that sent this request, not on
				// the row tapped last.
				restoreClicked((Object[]) msg.obj);
				changView("add");
				Toast.makeText(context, "增加兴趣成功",
						Toast.LENGTH_SHORT).show();
				break;
			case DEL_SUCCESS:
				restoreClicked((Object[]) msg.obj);
				changView("delete");
				Toast.makeText(context, "删除兴趣成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_avocation);
		initView();
		initListener();
	}

	private void initView() {
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);

		gridView = (GridView) findViewById(R.id.activity_avocation_gridview);

		submitView = (TextView) findViewById(R.id.submit_btn);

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
		case R.id.back_btn: // 返回按钮
			finish();
			break;
		case R.id.submit_btn:
			finish();
		default:
			break;
		}
	}

	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The model is found by comparing each model's id with the tapped view's id, so row
			// views must carry the sport id as their view id; with no match, clickSportslModel
			// keeps the previous tap's model.
			imgSeletor = view.findViewById(R.id.imgSeletor);
			itemView = view.findViewById(R.id.item_avoctaton_tv);
			for (SportslModel sm : models) {
				if (sm.id == view.getId()) {
					clickSportslModel = sm;
				}
			}
			// tag 0 = not yet selected, 1 = selected
			int tag = (Integer) itemView.getTag();
			// The tag flips at once, before the server answers, so a second tap on the same row
			// sends the opposite request even while the first is pending. A null tag throws
			// NullPointerException on unboxing.
			if (tag == 0) {
				// The view id doubles as the item id in the URL, e.g. id 12 becomes "12".
				addDataToService(view.getId() + "");
				itemView.setTag(1);
			} else {
				delDataToService(view.getId() + "");
				itemView.setTag(0);
			}

		}
	}

	/**
	 * "add" selects the chosen styling and appends to the static UserModel.interests list and the
	 * application user's myinterests map; any other flag takes the removal branch.
	 */
	private void changView(String flag) {

		if (flag.equals("add")) {
			UserModel.interests.add(clickSportslModel);
			HdxmApplication.userModel.myinterests.put(clickSportslModel.id,
					clickSportslModel.name);
			itemView.setBackgroundResource(R.drawable.check_red);
			((TextView) itemView).setTextColor(getResources().getColor(R.color.white));
			imgSeletor.setVisibility(View.VISIBLE);
		} else {
			// Entries are matched by id rather than by reference.
			for (int i = 0; i < UserModel.interests.size(); i++) {
				if (UserModel.interests.get(i).id == clickSportslModel.id) {
					UserModel.interests.remove(i);
				}
			}
			HdxmApplication.userModel.myinterests.remove(Integer.valueOf(clickSportslModel.id));
			imgSeletor.setVisibility(View.GONE);
			itemView.setBackgroundResource(R.drawable.uncheck_white);
			((TextView) itemView).setTextColor(getResources().getColor(R.color.black));
		}

	}

	/**
	 * Expects the three-element array built by addDataToService or delDataToService, in order:
	 * selector view, text view, model.
	 */
	private void restoreClicked(Object[] clicked) {
		imgSeletor = (View) clicked[0];
		itemView = (View) clicked[1];
		clickSportslModel = (SportslModel) clicked[2];
	}

	public SportslModel clickSportslModel;

	/**
	 * Only a non-empty parsed list posts SPORT_SUCCESS; an empty reply, an empty list, bad JSON or
	 * an I/O error each post SPORT_FAIL.
	 */
	public void showSport() {

		Thread thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {

				try {

					HashMap<String, String> params = new HashMap<String, String>();
					JSONObject jsonObject = new JSONObject();
					String URL = "http://api.sportsapp.example/service/sport/item/list";

					HttpGet httpGet = new HttpGet(URL);
					// 初始化HTTP客户端
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpGet);
					String result = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					if (result != null && !result.equals("")) {
						try {

							// models is assigned before the size check, so an empty parse still
							// replaces the field.
							models = SportslModel.getSportsListJson(result);
							if (models != null && models.size() > 0) {
								msg.what = AvocationActivity.SPORT_SUCCESS;
								handler.sendMessage(msg);
							} else {
								msg.what = AvocationActivity.SPORT_FAIL;
								handler.sendMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();

							msg.what = AvocationActivity.SPORT_FAIL;
							handler.sendMessage(msg);
						}

					} else {

						msg.what = AvocationActivity.SPORT_FAIL;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = AvocationActivity.SPORT_FAIL;
					handler.sendMessage(msg);
				}

			}
		};

		thread.start();

	}

	public void addDataToService(final String itemId) {
		// Snapshots the row views and model on the calling thread, because a later tap overwrites
		// those fields while this request runs.
		final Object[] clicked = new Object[] { imgSeletor, itemView, clickSportslModel };

		Thread thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {

				try {

					Map<String, String> params = new HashMap<String, String>();
					JSONObject jsonObject = new JSONObject();
					msg.obj = clicked;
					// %s takes the item id. When a user is logged in, uid and token go both in the
					// query string and in the POST body; otherwise the bare URL is posted with
					// empty parameters.
					String URL = "https://api.sportsapp.example/auth/item/add/%s";
					URL = String.format(URL, itemId);

					if (HdxmApplication.userModel != null) {
						String uid = HdxmApplication.userModel.uid;
						String token = HdxmApplication.userModel.token;
						URL = URL + "?uid=" + uid + "&token=" + token;
						// 身份认证
						params.put("uid", uid);
						params.put("token", token);
					}

					 String returnData = HttpUtil.postParams(URL, params);

					if (returnData != null && !returnData.equals("")) {

						JSONObject jo;
						try {
							jo = new JSONObject(returnData);
							// isSuccess must be a JSON boolean; a missing key raises
							// JSONException, handled like false.
							boolean resultString = (Boolean) jo
									.get("isSuccess");
							if (resultString) {

								msg.what = AvocationActivity.ADD_SUCCESS;
								handler.sendMessage(msg);
							} else {

								msg.what = AvocationActivity.AVOCATION_FAIL;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {

							e.printStackTrace();
							msg.what = AvocationActivity.AVOCATION_FAIL;
							handler.sendMessage(msg);
						}

					} else {

						msg.what = AvocationActivity.AVOCATION_FAIL;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = AvocationActivity.AVOCATION_FAIL;
					handler.sendMessage(msg);
				}

			}
		};

		thread.start();

	}

	public void delDataToService(final String itemId) {
		final Object[] clicked = new Object[] { imgSeletor, itemView, clickSportslModel };

		Thread thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {

				try {

					HashMap<String, String> params = new HashMap<String, String>();
					JSONObject jsonObject = new JSONObject();
					msg.obj = clicked;
					String URL = "https://api.sportsapp.example/auth/item/delete/%s";
					URL = String.format(URL, itemId);

					if (HdxmApplication.userModel != null) {
						String uid = HdxmApplication.userModel.uid;
						String token = HdxmApplication.userModel.token;
						// uid and token travel only in the query string here, because this DELETE
						// request carries no body.
						URL = URL + "?uid=" + uid + "&token=" + token;
					}

					HttpDelete httpDelete = new HttpDelete(URL);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpDelete);
					String result = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					if (result != null && !result.equals("")) {

						JSONObject jo;
						try {
							jo = new JSONObject(result);
							boolean resultString = (Boolean) jo
									.get("isSuccess");
							if (resultString) {

								msg.what = AvocationActivity.DEL_SUCCESS;
								handler.sendMessage(msg);
							} else {

								msg.what = AvocationActivity.AVOCATION_FAIL;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {

							e.printStackTrace();
							msg.what = AvocationActivity.AVOCATION_FAIL;
							handler.sendMessage(msg);
						}

					} else {

						msg.what = AvocationActivity.AVOCATION_FAIL;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = AvocationActivity.AVOCATION_FAIL;
					handler.sendMessage(msg);
				}

			}
		};

		thread.start();

	}
}
