/*
 * Lets the user pick a school and returns it to the calling activity. The list starts from
 * MainEventFM's shared list when that list has entries. Typing or pressing search runs showSearch,
 * whose worker thread queries a remote service by name and reports back through handler with one
 * message. The handler dismisses the wait dialog and then either shows an error toast or installs
 * or refreshes SchoolListAdapter. Tapping a row puts the chosen SchoolModel in the result intent
 * under "school_model" and finishes.
 */
package com.caltetro.healthsport.anymodules.main;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.MainEventFM;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.SchoolModel;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class MainChoiceSchoolActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * These are the message codes read by handler. The search thread sends the literals 1, 3 and 4
	 * rather than these names, so the values must stay in step.
	 */
	private static final int LOADDATA_FAIL = 1;
	private static final int LOADDATA_SUCESS = 2;
	private static final int SEARCH_SUCESS = 3;
	private static final int SEARCH_FAIL = 4;

	private ListView schoolLV;
	private View searchBtn;
	private SchoolListAdapter adapter;
	/**
	 * Holds the rows currently shown. Item clicks index into this field, so it is replaced
	 * together with the adapter's list to keep positions aligned.
	 */
	private List<SchoolModel> models;
	private EditText schoolnameET;

	private RelativeLayout backBtn;
	private ProgressDialog waitDialog;
	private String schoolname;

	/**
	 * Created in initView on the UI thread, so handleMessage runs there. It may therefore touch
	 * views even though messages come from the worker thread.
	 */
	private Handler handler;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置编辑框不自动弹出软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_choiceschool);
		inittitle(getString(R.string.title_choice_school));
		initView();
	}

	public void initView() {
		this.searchBtn = findViewById(R.id.search_btn);
		this.searchBtn.setOnClickListener(this);
		this.schoolnameET = (EditText) findViewById(R.id.school_name_ET);
		this.schoolnameET.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// In effect this checks for non-empty text, so each edit that leaves text starts a
				// new search. For example, typing "ab" starts two searches. Text of only spaces
				// also passes and searches for an empty name after trim.
				if (schoolnameET.getText().toString() != null
						&& (!schoolnameET.getText().toString().equals("") || schoolnameET
								.getText().toString().length() != 0)) {
					showSearch();
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		this.schoolLV = (ListView) findViewById(R.id.school_lv);
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every outcome ends the wait, so the dialog is cancelled before the message code
				// is examined.
				if ((MainChoiceSchoolActivity.this.waitDialog != null)
						&& (MainChoiceSchoolActivity.this.waitDialog
								.isShowing())) {
					MainChoiceSchoolActivity.this.waitDialog.cancel();
				}

				switch (msg.what) {
				case LOADDATA_FAIL:
					Toast.makeText(MainChoiceSchoolActivity.this,
							"加载数据失败，请检查您的网络!", Toast.LENGTH_LONG).show();
					break;
				case LOADDATA_SUCESS:
					MainChoiceSchoolActivity.this.models = ((List) msg.obj);
					// The first result creates the adapter and the click listener. Later results
					// reuse them, swapping in the new list and calling notifyDataSetChanged.
					if (MainChoiceSchoolActivity.this.adapter == null) {
						MainChoiceSchoolActivity.this.adapter = new MainChoiceSchoolActivity.SchoolListAdapter(
								MainChoiceSchoolActivity.this.models);
						MainChoiceSchoolActivity.this.schoolLV
								.setAdapter(MainChoiceSchoolActivity.this.adapter);
						MainChoiceSchoolActivity.this.schoolLV
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent();
										intent.putExtra("school_model",
												(Serializable) MainChoiceSchoolActivity.this.models
														.get(position));
										// -1 equals Activity.RESULT_OK. The chosen model travels
										// as the Serializable extra school_model.
										MainChoiceSchoolActivity.this.setResult(
												-1, intent);
										MainChoiceSchoolActivity.this.finish();
									}
								});
					} else {
						MainChoiceSchoolActivity.this.adapter
								.setSchoolModels(MainChoiceSchoolActivity.this.models);
						MainChoiceSchoolActivity.this.adapter
								.notifyDataSetChanged();
					}
					break;
				// Search results follow the same path as loaded data.
				case SEARCH_SUCESS:
					MainChoiceSchoolActivity.this.models = ((List) msg.obj);
					if (MainChoiceSchoolActivity.this.adapter == null) {
						MainChoiceSchoolActivity.this.adapter = new MainChoiceSchoolActivity.SchoolListAdapter(
								MainChoiceSchoolActivity.this.models);
						MainChoiceSchoolActivity.this.schoolLV
								.setAdapter(MainChoiceSchoolActivity.this.adapter);
						MainChoiceSchoolActivity.this.schoolLV
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent();
										intent.putExtra("school_model",
												(Serializable) MainChoiceSchoolActivity.this.models
														.get(position));
										MainChoiceSchoolActivity.this.setResult(
												-1, intent);
										MainChoiceSchoolActivity.this.finish();
									}
								});
					} else {
						MainChoiceSchoolActivity.this.adapter
								.setSchoolModels(MainChoiceSchoolActivity.this.models);
						MainChoiceSchoolActivity.this.adapter
								.notifyDataSetChanged();
					}
					break;
				case SEARCH_FAIL:
					Toast.makeText(MainChoiceSchoolActivity.this, "搜索数据失败!",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		// The preloaded list is shown at once when it is non-empty. Otherwise the list stays empty
		// until a search succeeds and the handler builds the adapter.
		this.models = MainEventFM.models;
		if ((this.models != null) && (this.models.size() != 0)) {
			this.adapter = new MainChoiceSchoolActivity.SchoolListAdapter(
					this.models);
			this.schoolLV.setAdapter(this.adapter);
			this.schoolLV
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent();
							intent.putExtra("school_model",
									(Serializable) MainChoiceSchoolActivity.this.models
											.get(position));
							MainChoiceSchoolActivity.this.setResult(-1, intent);
							MainChoiceSchoolActivity.this.finish();
						}
					});
		}
	}

	@Override
	public void onClick(View view) {
		int index = view.getId();
		switch (index) {
		case R.id.search_btn:
			// Unlike the text watcher, an empty box here shows a prompt instead of searching.
			if ((this.schoolnameET.getText().toString() != null)
					&& (!this.schoolnameET.getText().toString().equals(""))
					&& (this.schoolnameET.getText().toString().length() != 0)) {
				showSearch();
			} else {
				Toast.makeText(this, "请输入学校名称!", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	public void showSearch() {
		// Kept in a field because the worker thread reads it when it runs. The name is URL-encoded
		// as UTF-8, so for example a space becomes "+".
		this.schoolname = this.schoolnameET.getText().toString().trim();
		this.thread = new Thread() {
			// One Message object per search thread. It is filled with a code, plus the list on
			// success, just before its single send.
			Message msg = new Message();

			public void run() {
				try {
					String URL = "http://service-host.example/service/findschoolsbyname";
					String url = URL + "?name="
							+ URLEncoder.encode(MainChoiceSchoolActivity.this.schoolname, "UTF-8");
					HttpGet httpGet = new HttpGet(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpGet);
					String result = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					// An empty body is reported with code 1, which shows the load-failure toast
					// rather than the search-failure one.
					if (result == null || result.equals("")) {
						this.msg.what = 1;
						MainChoiceSchoolActivity.this.handler
								.sendMessage(this.msg);
						// the message is now queued and must not be sent again
						return;
					}
					try {
						List<SchoolModel> newModels = SchoolModel
								.getAllGoodsModelBYParseJson(result);
						List<SchoolModel> recommentModels = new ArrayList<SchoolModel>();

						for (SchoolModel model : newModels) {
							recommentModels.add(model);
						}
						// A parse with no entries is reported as code 4. The user sees the
						// search-failed toast and the current list is kept.
						if (recommentModels != null
								&& recommentModels.size() > 0) {
							this.msg.obj = recommentModels;
							this.msg.what = 3;
							MainChoiceSchoolActivity.this.handler
									.sendMessage(this.msg);
						} else {
							this.msg.what = 4;
							MainChoiceSchoolActivity.this.handler
									.sendMessage(this.msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						this.msg.what = 4;
						MainChoiceSchoolActivity.this.handler
								.sendMessage(this.msg);
					}
				} catch (IOException e) {
					// Network and encoding errors also end as code 4, so every path through run
					// clears the wait dialog.
					e.printStackTrace();
					this.msg.what = 4;
					MainChoiceSchoolActivity.this.handler.sendMessage(this.msg);
				}
			}
		};
		this.thread.start();
		// A new dialog is made for each search and the user can cancel it. When a reply arrives,
		// handler cancels whichever dialog this field holds at that moment.
		this.waitDialog = new ProgressDialog(this);
		this.waitDialog.setMessage("正在加载数据，请等待...");
		this.waitDialog.setCancelable(true);
		this.waitDialog.show();
	}

	public class SchoolListAdapter extends BaseAdapter {
		private List<SchoolModel> schoolModels;
		private SchoolModel model;
		private MainChoiceSchoolActivity.SchoolListAdapter.ViewHolder holder = null;
		private Context context;

		public List<SchoolModel> getSchoolModels() {
			return this.schoolModels;
		}

		public void setSchoolModels(List<SchoolModel> schoolModels) {
			this.schoolModels = schoolModels;
		}

		public SchoolListAdapter(List<SchoolModel> schoolModels) {
			this.schoolModels = schoolModels;
			this.context = HdxmApplication.getContext();
		}

		public int getCount() {
			// A null or empty list gives a count of 0, so the ListView requests no rows and
			// getView never indexes a null list.
			return (this.schoolModels != null) && (this.schoolModels.size() > 0) ? this.schoolModels
					.size() : 0;
		}

		public Object getItem(int position) {
			return this.schoolModels != null ? this.schoolModels.get(position)
					: null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		 * row is first inflated. The holder and model fields are overwritten on each call.
		 */
		public View getView(int position, View converView, ViewGroup parent) {
			if (converView == null) {
				this.holder = new MainChoiceSchoolActivity.SchoolListAdapter.ViewHolder();
				converView = LayoutInflater.from(this.context).inflate(
						R.layout.item_schoollist, null);
				this.holder.nameTV = ((TextView) converView
						.findViewById(R.id.schoolname_tv_item));
				converView.setTag(this.holder);
			} else {
				this.holder = ((MainChoiceSchoolActivity.SchoolListAdapter.ViewHolder) converView
						.getTag());
			}
			this.model = this.schoolModels.get(position);
			this.holder.nameTV.setText(this.model.schoolname);

			return converView;
		}

		class ViewHolder {
			TextView nameTV;

			ViewHolder() {
			}
		}
	}
}
