/*
 * Shows one organization's header (name, slogan, logo, activity and member counts, join button)
 * and three tabs that swap the sport, member and detail fragments into a single container. The
 * model either arrives ready-made as a serializable intent extra or is fetched from a URL extra on
 * a background thread. In the second case, views are bound and listeners set only after the
 * handler receives code 99. The join request also runs on its own thread and reports back through
 * the same handler, which is the only place where either thread's result reaches the views.
 * organizationModel is the shared state: the tabs, the eweima button and the join call all read
 * its id or pass it on.
 */
package com.caltetro.healthsport.activitys.organization.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.common.FragmentListener;
import com.caltetro.healthsport.activitys.common.GenerationOrActiyity;
import com.caltetro.healthsport.activitys.organization.fragment.BaseDetailOrganizationFM;
import com.caltetro.healthsport.activitys.organization.fragment.MemberOrganizationFM;
import com.caltetro.healthsport.activitys.organization.fragment.SportOrganizationFM;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationDetailsActivity extends BaseActivity implements
		View.OnClickListener, FragmentListener {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信
	/**
	 * Result codes for handler messages; 99, sent when a server load succeeds, is handled
	 * alongside them.
	 */
	private final static int LOADDATA_FAIL = 1;
	private final static int LOADDATA_SUCESS = 2;
	/**
	 * 运动Fragment
	 */
	private SportOrganizationFM sportOrganizationFM;
	/**
	 * 成员Fragment
	 */
	private MemberOrganizationFM memberOrganizationFM;
	/**
	 * 详情Fragment
	 */
	private BaseDetailOrganizationFM baseDetailOrganizationFM;
	/**
	 * 第一个按钮布局
	 */
	private LinearLayout sportLayout;

	/**
	 * 第2个按钮布局
	 */
	private LinearLayout memberLayout;

	/**
	 * 第3个按钮布局
	 */
	private LinearLayout detailLayout;

	/**
	 * 返回按钮布局
	 */
	private LinearLayout backBtnView;

	/**
	 * 第1个按钮文字
	 */
	private TextView tabView1;

	/**
	 * Null until a serialized model comes with the intent or the server load finishes; it is set
	 * on the worker thread in getDataFromServer and read on the main thread only after the 99
	 * message.
	 */
	private OrganizationModel organizationModel;

	/**
	 * 第1个按钮数量
	 */
	private TextView tabView2;

	/**
	 * 第2个按钮文字
	 */
	private TextView tabView3;

	/**
	 * 第2个按钮数量
	 */
	private TextView tabView4;

	/**
	 * 第3个按钮文字
	 */
	private TextView tabView5;
	/**
	 * 标题
	 */
	private TextView nameView;

	/**
	 * 钱
	 */
	private TextView moneyView;

	/**
	 * 组织图标
	 */
	private RoundImageView orgImageView;

	/**
	 * 当前的Fragment
	 */
	private BaseFragment currentFragment;

	private ImageView addOrgView;
	private TextView renzhengView;
	private TextView sloganTV;

	/**
	 * Built in initView and used for the logo: RGB_565 bitmaps, the head-logo drawable while
	 * loading, for an empty URI and on failure, memory and disk caching, and corners rounded with
	 * radius 10.
	 */
	DisplayImageOptions options;

	ImageLoaderConfiguration config;
	/**
	 * One listener per activity, so its record of already-shown URIs lasts only as long as this
	 * screen.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageView eweima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_detail);
		initData();
		initListener();
	}

	/**
	 * Both extras may be present: the serialized model is shown at once, and the fetch from
	 * id_choose later replaces it, binding the views again when its 99 message arrives. With
	 * neither extra nothing is bound, and initListener returns early.
	 */
	private void initData() {
		Intent intent = getIntent();
		organizationModel = (OrganizationModel) intent
				.getSerializableExtra("organizationModel");

		if (organizationModel != null) {
			initView();
		}

		String url = intent.getStringExtra("id_choose");
		if (url != null) {
			getDataFromServer(url);
		}

	}

	private void initListener() {
		// views are not bound yet while the model is still being loaded
		if (sportLayout == null) {
			return;
		}
		sportLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		backBtnView.setOnClickListener(this);
		addOrgView.setOnClickListener(this);
		eweima.setOnClickListener(this);
	}

	/**
	 * Must run on the main thread with organizationModel already set, because it reads the model's
	 * counts, name, slogan, logo and actionStatus directly.
	 */
	private void initView() {
		sloganTV = (TextView) findViewById(R.id.slogan_tv);
		// memoryCacheExtraOptions(60, 60) caps the width and height of bitmaps kept in the memory
		// cache at 60 pixels.
		config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(60, 60).build();
		ImageLoader.getInstance().init(config);
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.icon_headlogo)
				.showImageForEmptyUri(R.drawable.icon_headlogo)
				.showImageOnFail(R.drawable.icon_headlogo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		sportLayout = (LinearLayout) findViewById(R.id.activity_organization_detail_linear1);
		memberLayout = (LinearLayout) findViewById(R.id.activity_organization_detail_linear2);
		detailLayout = (LinearLayout) findViewById(R.id.activity_organization_detail_linear3);
		backBtnView = (LinearLayout) findViewById(R.id.back_btn);
		tabView1 = (TextView) findViewById(R.id.tab1_1);
		tabView2 = (TextView) findViewById(R.id.tab1_2);
		tabView3 = (TextView) findViewById(R.id.tab2_1);
		tabView4 = (TextView) findViewById(R.id.tab2_2);
		tabView5 = (TextView) findViewById(R.id.tab3);
		nameView = (TextView) findViewById(R.id.name_tv);
		eweima = (ImageView) findViewById(R.id.activity_product_details_shopping);
		// Counts are wrapped in parentheses, so an activityAmount of 12 shows as "(12)".
		tabView2.setText("(" + organizationModel.activityAmount + ")");
		nameView.setText(organizationModel.name);
		tabView4.setText("(" + organizationModel.memberAmount + ")");
		// A slogan sent as the literal text "null" is treated like a missing one and shown as
		// empty.
		if (organizationModel.slogan != null
				&& !organizationModel.slogan.equals("null")) {
			sloganTV.setText(organizationModel.slogan);
		} else {
			sloganTV.setText("");
		}
		moneyView = (TextView) findViewById(R.id.money_tv);

		orgImageView = (RoundImageView) findViewById(R.id.persion_iconimage_iv);
		ImageLoader.getInstance().displayImage(
				"http://img.sportapp.example/" + organizationModel.logo,
				orgImageView, options, animateFirstListener);
		addOrgView = (ImageView) findViewById(R.id.add_organization_iv);

		// actionStatus "1" shows the not-joinable image and disables the button; "2" hides it; any
		// other value leaves it enabled, so a tap starts addOrganizationToServer.
		if (organizationModel.actionStatus.equals("1")) {
			addOrgView.setBackgroundResource(R.drawable.noadd_organization);
			addOrgView.setEnabled(false);
		}
		if (organizationModel.actionStatus.equals("2")) {
			addOrgView.setBackgroundResource(R.drawable.ok_add_organization);
			addOrgView.setVisibility(View.GONE);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (sportOrganizationFM == null) {
			sportOrganizationFM = new SportOrganizationFM();
		}
		// The sport fragment gets only the id here; the sport tab in onClick reuses this instance
		// without setting the id again.
		sportOrganizationFM.setModelId(organizationModel.id);
		transaction.replace(R.id.activity_organization_detail_fragment,
				sportOrganizationFM);
		// commitAllowingStateLoss lets this commit go through even after the activity has saved
		// its state, which can happen when initView runs late from the handler after a server
		// load; a plain commit would throw IllegalStateException then.
		transaction.commitAllowingStateLoss();
		currentFragment = sportOrganizationFM;

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Each tab case paints its own tab with border_click and red text and the other two with
		// border_noclick and gray, then replaces the one fragment container, reusing the fragment
		// once it has been created.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.activity_product_details_shopping:
			// The organization id fills the %s, so an id of 42 opens .../module/massorg/42 in
			// GenerationOrActiyity.
			String url = "http://appsrv.sportapp.example/module/massorg/%s";
			String URL = String.format(url, organizationModel.id);
			Intent hotIntent = new Intent(this, GenerationOrActiyity.class);
			hotIntent.putExtra("url", URL);
			startActivity(hotIntent);
			break;

		case R.id.add_organization_iv:
			addOrganizationToServer();
			break;
		case R.id.activity_organization_detail_linear1:
			sportLayout.setBackgroundResource(R.drawable.border_click);
			memberLayout.setBackgroundResource(R.drawable.border_noclick);
			detailLayout.setBackgroundResource(R.drawable.border_noclick);
			tabView1.setTextColor(getResources().getColor(R.color.red));
			tabView2.setTextColor(getResources().getColor(R.color.red));
			tabView3.setTextColor(getResources().getColor(R.color.gray));
			tabView4.setTextColor(getResources().getColor(R.color.gray));
			tabView5.setTextColor(getResources().getColor(R.color.gray));
			// The eweima button is visible on the sport and member tabs and hidden on the detail
			// tab.
			eweima.setVisibility(View.VISIBLE);

			if (sportOrganizationFM == null) {
				sportOrganizationFM = new SportOrganizationFM();
			}
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.activity_organization_detail_fragment,
					sportOrganizationFM);
			transaction.commit();
			currentFragment = sportOrganizationFM;
			break;
		case R.id.activity_organization_detail_linear2:
			memberLayout.setBackgroundResource(R.drawable.border_click);
			sportLayout.setBackgroundResource(R.drawable.border_noclick);
			detailLayout.setBackgroundResource(R.drawable.border_noclick);
			tabView1.setTextColor(getResources().getColor(R.color.gray));
			tabView2.setTextColor(getResources().getColor(R.color.gray));
			tabView3.setTextColor(getResources().getColor(R.color.red));
			tabView4.setTextColor(getResources().getColor(R.color.red));
			tabView5.setTextColor(getResources().getColor(R.color.gray));
			eweima.setVisibility(View.VISIBLE);
			if (memberOrganizationFM == null) {
				memberOrganizationFM = new MemberOrganizationFM();
			}
			// The member and detail fragments get the current model on every switch, so they see a
			// model replaced by a later server load.
			memberOrganizationFM.setOrganizationModel(organizationModel);
			FragmentManager fragmentManager1 = getSupportFragmentManager();
			FragmentTransaction transaction1 = fragmentManager1
					.beginTransaction();
			transaction1.replace(R.id.activity_organization_detail_fragment,
					memberOrganizationFM);
			transaction1.commit();
			currentFragment = memberOrganizationFM;
			break;
		case R.id.activity_organization_detail_linear3:
			memberLayout.setBackgroundResource(R.drawable.border_noclick);
			sportLayout.setBackgroundResource(R.drawable.border_noclick);
			detailLayout.setBackgroundResource(R.drawable.border_click);
			tabView1.setTextColor(getResources().getColor(R.color.gray));
			tabView2.setTextColor(getResources().getColor(R.color.gray));
			tabView3.setTextColor(getResources().getColor(R.color.gray));
			tabView4.setTextColor(getResources().getColor(R.color.gray));
			tabView5.setTextColor(getResources().getColor(R.color.red));
			eweima.setVisibility(View.GONE);

			if (baseDetailOrganizationFM == null) {
				baseDetailOrganizationFM = new BaseDetailOrganizationFM();
			}
			baseDetailOrganizationFM.setModel(organizationModel);
			FragmentManager fragmentManager2 = getSupportFragmentManager();
			FragmentTransaction transaction2 = fragmentManager2
					.beginTransaction();
			transaction2.replace(R.id.activity_organization_detail_fragment,
					baseDetailOrganizationFM);
			transaction2.commit();
			currentFragment = baseDetailOrganizationFM;
			break;
		}

	}

	// 用户申请加入
	private void addOrganizationToServer() {
		// The id is read on the calling thread and captured, so the worker thread does not read
		// organizationModel.
		final String messorgid = organizationModel.id;
		Thread thread = new Thread() {
			// Each call builds a new thread with its own Message, so no Message object is sent
			// twice.
			Message msg = new Message();

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				// Credentials come from the application-wide user model and are sent as the form
				// parameters uid and token.
				String uid = HdxmApplication.userModel.uid;
				String token = HdxmApplication.userModel.token;
				params.put("uid", uid);
				params.put("token", token);
				String URL = "https://appsrv.sportapp.example/auth/%s/pre/join";
				String URL2 = String.format(URL, messorgid);
				try {
					// Any exception, including a non-IOException, is reported as a failure, and so
					// is a reply whose isSuccess is not "true".
					String returnData = HttpUtil.postParams(URL2, params);
					msg.what = new JSONObject(returnData).getString("isSuccess").equals("true") ? LOADDATA_SUCESS : LOADDATA_FAIL;
					msg.obj = returnData;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = LOADDATA_FAIL;
					e.printStackTrace();
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();

	}

	/**
	 * Created during field initialization, when the activity is constructed on the main thread, so
	 * handleMessage runs on the main thread and may touch views; both worker threads report only
	 * through it.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADDATA_FAIL:
				// A failed detail load also arrives as LOADDATA_FAIL, so it shows this same toast.
				Toast.makeText(context, "申请失败", Toast.LENGTH_SHORT).show();
				break;
			case LOADDATA_SUCESS:
				try {
					Toast.makeText(context, "申请成功", Toast.LENGTH_SHORT).show();
					// After a successful request the button looks and behaves as it does for
					// actionStatus "1", so the request cannot be sent again from this screen.
					addOrgView.setBackgroundResource(R.drawable.noadd_organization);
					addOrgView.setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 99:
				// Code 99 is sent only by getDataFromServer; binding the views here, on the main
				// thread, is what lets initListener get past its null check.
				initView();
				initListener();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Fades in a loaded image over 500 ms only the first time its URI completes in this activity;
	 * later loads of the same URI keep what the display options already drew.
	 */
	class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * A synchronized list, so contains and add stay consistent if callbacks come from more
		 * than one thread; it grows by one entry per distinct URI.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					imageView.setImageBitmap(loadedImage);
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * The FragmentListener callbacks have empty bodies, so switching fragments on this screen
	 * happens only through the tabs in onClick.
	 */
	@Override
	public void changeFragment(BaseFragment fragment, Bundle bundle) {

	}

	@Override
	public void skipFragment(BaseFragment fragment, Bundle bundle) {

	}

	@Override
	public void skipFragmentAndKillCurrentFM(BaseFragment fragment,
			Bundle bundle) {

	}

	@Override
	public void changeRightViewState() {

	}

	@Override
	public void back() {
	}

	/**
	 * Returns null until a model has been received from the intent or the server.
	 */
	public OrganizationModel getModel() {
		return organizationModel;

	}

	/**
	 * Rewrites the member count label, so "25" becomes "(25)"; tabView4 is bound in initView, so
	 * this must be called after that.
	 */
	public void changeView(String number) {
		tabView4.setText("(" + number + ")");
	}

	/**
	 * Sends a plain GET with DefaultHttpClient and decodes the body as UTF-8. It sends 99 after
	 * setting the model, or LOADDATA_FAIL for an empty body, a JSON error, an empty list or an
	 * IOException.
	 */
	private void getDataFromServer(final String url) {
		Thread mThread = new Thread() {
			Message msg = new Message();
			String serverUrl = url;

			@Override
			public void run() {
				try {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					JSONObject json = new JSONObject();
					String uid = HdxmApplication.userModel.uid;
					String token = HdxmApplication.userModel.token;
					HttpGet httpGet = new HttpGet(serverUrl);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpGet);
					String result = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					// A null or empty body counts as a failed load before any parsing is tried.
					if (result == null || result.equals("")) {
						msg.what = LOADDATA_FAIL;
						handler.sendMessage(msg);
					} else {

						try {
							// Only the first organization in the list is used. An empty list
							// is reported as a failed load.
							organizationModel = (OrganizationModel) OrganizationModel
									.getAllOrganizationListJson(result).get(0);
							msg.what = 99;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							msg.what = LOADDATA_FAIL;
							handler.sendMessage(msg);
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
							msg.what = LOADDATA_FAIL;
							handler.sendMessage(msg);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = LOADDATA_FAIL;
					handler.sendMessage(msg);
				}

			}
		};
		mThread.start();
	}
}
