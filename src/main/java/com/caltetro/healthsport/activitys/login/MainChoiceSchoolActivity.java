/*
 * Lets the user pick a school and hands the choice back to the screen that opened this one. The
 * list starts from the shared MainEventFM.models when that holds any schools. Typing or pressing
 * search starts a background thread that asks a server for schools matching the trimmed text and
 * posts the outcome to a Handler on the main thread. The Handler closes the wait dialog, then
 * either shows a toast or puts the new list into the adapter, creating the adapter the first time.
 * Tapping a row puts that SchoolModel in the result as "school_model", sets RESULT_OK and
 * finishes.
 */
package com.caltetro.healthsport.activitys.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.event.MainEventFM;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.SchoolModel;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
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

public class MainChoiceSchoolActivity extends BaseActivity implements OnClickListener{

	/**
	 * Values for msg.what: the search thread sends one of these and handleMessage switches on it.
	 */
	private static final int LOADDATA_SUCESS = 2;// 表示获取数据已经获取到相关对象;
	private static final int LOADDATA_FAIL = 1;// 表示获取数据失败;
	private static final int SEARCH_SUCESS = 3;
	private static final int SEARCH_FAIL = 4;

	private EditText schoolnameET;// 学校名字编辑框;
	private Button searchBtn;// 搜索按钮;
	private String schoolname;// 学校名字;
	/**
	 * Replaced by a new thread on every showSearch call.
	 */
	private Thread thread;// 线程;
	private RelativeLayout backBtn;
	private ListView schoolLV;
	private SchoolListAdapter adapter;
	private ProgressDialog waitDialog;
	private Handler handler;
	/**
	 * The list the row click listeners read from, so a tapped position is looked up in whichever
	 * list was stored here last.
	 */
	private List<SchoolModel> models;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进入页面时不自动弹出软键盘;
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_choiceschool);

		initView();
	}

	public void initView() {
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);

		schoolnameET = (EditText) findViewById(R.id.school_name_ET);
		// Starts a search on every change that leaves the box non-empty, so each keystroke starts
		// its own request and wait dialog.
		schoolnameET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (schoolnameET.getText().toString() != null
						&& schoolnameET.getText().toString().length() != 0) {
					showSearch();// 显示搜索后的所有学校;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		backBtn = (RelativeLayout) findViewById(R.id.choiceschool_back);
		backBtn.setOnClickListener(this);

		schoolLV = (ListView) findViewById(R.id.school_lv);

		// Built on the main thread, so results posted from the search thread are handled where
		// views may be changed.
		handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Closing the dialog before the switch means it goes away on success and on
				// failure alike.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.cancel();
				}
				switch (msg.what) {
				case LOADDATA_FAIL:
					Toast.makeText(MainChoiceSchoolActivity.this, "加载数据失败，请检查您的网络!",
							Toast.LENGTH_LONG).show();
					break;
				case LOADDATA_SUCESS:
					models = (List<SchoolModel>) msg.obj;
					// The adapter is still null when the starting list was missing or empty; the
					// first result then creates it and attaches the click listener, and later
					// results only swap the list and refresh.
					if (adapter == null) {
						adapter = new SchoolListAdapter(models);
						schoolLV.setAdapter(adapter);
						schoolLV.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent();
								// The cast means SchoolModel must implement Serializable, or this
								// throws ClassCastException.
								intent.putExtra("school_model",
										(Serializable) models.get(position));
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					} else {
						adapter.setSchoolModels(models);
						adapter.notifyDataSetChanged();
					}

					break;
				case SEARCH_SUCESS:
					models = (List<SchoolModel>) msg.obj;
					if (adapter == null) {
						adapter = new SchoolListAdapter(models);
						schoolLV.setAdapter(adapter);
						schoolLV.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent();
								intent.putExtra("school_model",
										(Serializable) models.get(position));
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					} else {
						adapter.setSchoolModels(models);
						adapter.notifyDataSetChanged();
					}
					break;
				case SEARCH_FAIL:
					Toast.makeText(MainChoiceSchoolActivity.this, "搜索数据失败!",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};

		// Seeds the screen from a static list; if that is null or empty, no adapter is set and the
		// list stays blank until a search succeeds.
		models = MainEventFM.models;
		if (models != null && models.size() != 0) {
			adapter = new SchoolListAdapter(models);
			schoolLV.setAdapter(adapter);
			schoolLV.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("school_model",
							(Serializable) models.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		switch (viewid) {

		case R.id.choiceschool_back:
			finish();
			break;
		case R.id.search_btn:
			// An empty box gives a toast instead of a request.
			if (schoolnameET.getText().toString() != null
					&& schoolnameET.getText().toString().length() != 0) {
				showSearch();// 显示搜索后的所有学校;
			} else {
				Toast.makeText(MainChoiceSchoolActivity.this, "请输入学校名称!",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 显示搜索的到的学校
	 */
	public void showSearch() {
		// The trimmed text is kept in a field that the worker reads when it builds the URL.
		schoolname = schoolnameET.getText().toString().trim();// 获取用户输入的搜索条件;
		thread = new Thread() {
			// One Message per search thread; every handled outcome below sends it once.
			Message msg = new Message();

			public void run() {
				try {
					Map<String, String> parms = new HashMap<String, String>();
					JSONObject jsonObject = new JSONObject();
					String URL = "http://appsrv.campusfit.example/service/findschoolsbyname";// 获取服务器端的json格式的数据;

					// URL-encoding as UTF-8 keeps spaces and non-ASCII names intact in the query,
					// for example "a b" becomes "a+b".
					String url = URL + "?name=" + URLEncoder.encode(schoolname, "UTF-8");
					HttpGet request = new HttpGet(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(request);
					String result = EntityUtils.toString(httpResponse
							.getEntity(), "UTF-8");

					// Outcome map: an empty body gives LOADDATA_FAIL (network toast), while a JSON
					// error or zero schools gives SEARCH_FAIL.
					if (result != null && !result.equals("")) {
						try {
							List<SchoolModel> newModels = SchoolModel
									.getAllGoodsModelBYParseJson(result);
							List<SchoolModel> recommentModels = new ArrayList<SchoolModel>();
							for (SchoolModel model : newModels) {
								recommentModels.add(model);
							}
							if (recommentModels != null
									&& recommentModels.size() > 0) {
								msg.obj = recommentModels;
								msg.what = SEARCH_SUCESS;
								handler.sendMessage(msg);
							} else {
								msg.what = SEARCH_FAIL;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.what = SEARCH_FAIL;
							handler.sendMessage(msg);
						}
					} else {
						msg.what = LOADDATA_FAIL;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = SEARCH_FAIL;
					handler.sendMessage(msg);
				}
			};
		};

		// The dialog is set up right after the thread starts; the Handler only runs once this
		// method has returned, so handleMessage finds waitDialog set.
		thread.start();
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("正在加载数据，请等待...");
		// If the user dismisses the dialog, the request keeps running and its result still updates
		// the list.
		waitDialog.setCancelable(true);
		waitDialog.show();
	}

	/**
	 * Shows one school name per row from the list it holds; callers replace that list with
	 * setSchoolModels and then call notifyDataSetChanged.
	 */
	public class SchoolListAdapter extends BaseAdapter {
		private Context context;
		private ViewHolder holder = null;
		private List<SchoolModel> schoolModels;
		private SchoolModel model;

		public List<SchoolModel> getSchoolModels() {
			return schoolModels;
		}

		public void setSchoolModels(List<SchoolModel> schoolModels) {
			this.schoolModels = schoolModels;
		}

		public SchoolListAdapter(List<SchoolModel> schoolModels) {
			this.schoolModels = schoolModels;
			// Rows are inflated with the application context, not this activity.
			context = HdxmApplication.getContext();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView is never asked for a row.
			return schoolModels != null && schoolModels.size() > 0 ? schoolModels
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return schoolModels != null ? schoolModels.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView nameTV;// 学校名称;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its ViewHolder in its tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_schoollist, null);
				holder.nameTV = (TextView) convertView
						.findViewById(R.id.schoolname_tv_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The model field is overwritten on every call and holds only the row being bound.
			model = schoolModels.get(position);
			holder.nameTV.setText(model.schoolname);

			return convertView;
		}
	}
}
