/*
 * Shows the signed-in user's personal page: a header with avatar, nickname and signature, and a
 * two-page ViewPager holding a sport fragment and a basic-detail fragment. On the first view
 * creation a background thread fetches the user's details over HTTP. It stores the parsed model in
 * this fragment and in the application-wide personUserModel, then posts to the main-thread
 * handler, which fills the header and builds the pager. Tapping the avatar opens a take-or-pick
 * photo dialog. The result arrives in onActivityResult; the image is uploaded as Base64, and the
 * returned image name is sent to a settings endpoint. Background threads report back only through
 * handler messages, whose what codes select the UI update.
 */
package com.caltetro.healthsport.activitys.person.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseFragment;
import com.caltetro.healthsport.activitys.main.MainActivity;
import com.caltetro.healthsport.activitys.person.activity.MessageActivity;
import com.caltetro.healthsport.adapter.EventDetailPageAdapter;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.model.SportslModel;
import com.caltetro.healthsport.model.UserModel;
import com.caltetro.healthsport.util.ChoosePhotoUtil;
import com.caltetro.healthsport.util.ImageUtil;
import com.caltetro.healthsport.widget.CustomDialog;
import com.caltetro.healthsport.widget.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心主页面
 */
public class MyMainFM extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Root view cached across onCreateView calls, so the layout, listeners and the initial network
	 * fetch are set up only once per fragment instance.
	 */
	private View view;
	private LinearLayout linearLayout1;
	private LinearLayout linearLayout2;
	private LinearLayout messageBtn;
	private TextView tab1_1;
	private TextView tab1_2;
	private TextView tab2;
	private RoundImageView iconImg;
	private TextView nameView;
	private TextView signatureView;
	private LinearLayout settingBtn;
	private UserModel userModel;
	private MainActivity mainActivity;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private EventDetailPageAdapter adapter;
	private MyBaseDetailFM myBaseDetailFM;
	private MySportFM mySportFM;
	private EditText nameEditView;
	/**
	 * Message codes for the handler switch; they must stay distinct from LOADDATA_FAIL (0) and
	 * LOADDATA_SUCESS (1) declared further down.
	 */
	private static final int COMPRESS_IMG_SUCCESS = 2;
	private static final int COMPRESS_IMG_FAIL = 3;
	private static final int UPLOAD_SUCCESS = 4;
	private static final int UPLOAD_FAIL = 5;
	/**
	 * Progress dialog shared by the load and upload flows; each flow replaces it, and the handler
	 * dismisses it on any message it receives.
	 */
	private ProgressDialog waitDialog;
	private String path;
	/**
	 * Decoded avatar bitmap; it is written by both the main thread and the camera upload thread,
	 * and shown by the handler on COMPRESS_IMG_SUCCESS.
	 */
	private Bitmap iconBitmap;
	private CustomDialog chooseDialog;
	private Button dialogBtn1;
	private Button dialogBtn2;
	private TextView dialogTitle;
	/**
	 * Path of the last saved camera photo; it is assigned inside the upload thread before
	 * encoding.
	 */
	private String imgPath1;
	/**
	 * View that receives the new avatar bitmap; showDialog sets it, and every upload flow starts
	 * from that dialog, so it is set before the handler uses it.
	 */
	private  RoundImageView currentChooseImageView;

	/**
	 * Inflates and initializes only on the first call. On later calls the cached view is removed
	 * from its previous parent, because a view that still has a parent cannot be attached to a new
	 * container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fm_mymain, null);
			initView();
			initData();
			initListener();
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}

		return view;
	}

	/**
	 * Binds header and tab views, wires the message button to open MessageActivity, and configures
	 * the shared ImageLoader singleton and the avatar display options used by changeView.
	 */
	private void initView() {
		linearLayout1 = (LinearLayout) view
				.findViewById(R.id.activity_organization_detail_linear1);
		linearLayout2 = (LinearLayout) view
				.findViewById(R.id.activity_organization_detail_linear2);
		tab1_1 = (TextView) view.findViewById(R.id.tab1_1);
		tab1_2 = (TextView) view.findViewById(R.id.tab1_2);
		tab2 = (TextView) view.findViewById(R.id.tab2);
		nameView = (TextView) view.findViewById(R.id.fm_mymain_name);
		signatureView = (TextView) view.findViewById(R.id.money_tv);
		iconImg = (RoundImageView) view.findViewById(R.id.persion_iconimage_iv);
		viewPager = (ViewPager) view.findViewById(R.id.fm_mymain_viewpager);
		messageBtn = (LinearLayout) view.findViewById(R.id.fm_mymain_message);
		messageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent messageIntent = new Intent();
				messageIntent.setClass(context, MessageActivity.class);
				startActivity(messageIntent);
			}
		});
	
		// Limits the size of bitmaps kept in the loader's memory cache to 60x60.
		config = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(60, 60)
		.build();
		ImageLoader.getInstance().init(config);

		 // The same head-logo drawable is shown while loading, for an empty URI and on failure.
		 // RGB_565 uses 2 bytes per pixel instead of 4, and the displayer rounds corners with a
		 // radius of 10.
		 options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.icon_headlogo)
				.showImageForEmptyUri(R.drawable.icon_headlogo)
				.showImageOnFail(R.drawable.icon_headlogo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
	}
	ImageLoaderConfiguration config ;
	DisplayImageOptions options;
	/**
	 * Fades an image in only the first time its URI is displayed, so reloading the same avatar
	 * does not animate again.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private void initData() {
		getDataFromService();
	}

	/**
	 * The fragment itself handles page changes and clicks. nameView and signatureView have no case
	 * in onClick, so tapping them only hides the keyboard and closes the chooser dialog.
	 */
	private void initListener() {
		viewPager.setOnPageChangeListener(this);
		linearLayout1.setOnClickListener(this);
		linearLayout2.setOnClickListener(this);
		iconImg.setOnClickListener(this);
		nameView.setOnClickListener(this);
		signatureView.setOnClickListener(this);
	}

	/**
	 * Refreshes the header from the application-level personUserModel on every resume, treating
	 * null or the literal text "null" as empty. On the first resume the fetch may not have
	 * finished, so the header can stay unchanged until changeView runs.
	 */
	@Override
	public void onResume() {
		super.onResume();
		UserModel personUserModel = HdxmApplication.personUserModel;
		if (personUserModel != null) {
			if (personUserModel.nickname == null
					|| personUserModel.nickname.equals("null")) {
				nameView.setText("");
			} else {
				nameView.setText(personUserModel.nickname);
			}
			if (personUserModel.signature == null
					|| personUserModel.signature.equals("null")) {
				signatureView.setText("");
			} else {
				signatureView.setText(personUserModel.signature);
			}
		}
	}

	public static final int LOADDATA_FAIL = 0;
	public static final int LOADDATA_SUCESS = 1;

	/**
	 * Created with the no-argument constructor on the main thread, so it runs on the main looper
	 * and is where all background results touch views. For example, UPLOAD_SUCCESS carrying an
	 * image name leads to changeDataFromService, which later posts COMPRESS_IMG_SUCCESS to display
	 * iconBitmap.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any result ends the current wait, so the dialog is dismissed before each case is
			// handled.
			if (null != waitDialog && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			switch (msg.what) {
			case LOADDATA_SUCESS:
				changeView();
				break;
			case LOADDATA_FAIL:
				Toast.makeText(context, "请求数据失败", 200).show();
				break;
			case COMPRESS_IMG_SUCCESS:
				currentChooseImageView.setImageBitmap(iconBitmap);
				break;
			case COMPRESS_IMG_FAIL:
				Toast.makeText(context, "更换头像失败", 100).show();
				break;
			case UPLOAD_SUCCESS:
				String iconName = (String) msg.obj;
				changeDataFromService(iconName);
				break;
			case UPLOAD_FAIL:
				Toast.makeText(context, "上传头像失败", 100).show();
				break;
			}
		};
	};

	/**
	 * Runs after a successful load. It fills the header from personUserModel, but reads the
	 * activity count, the logo and the detail fragment's model from the userModel field. The fetch
	 * thread sets both to the same object.
	 */
	private void changeView() {
		UserModel personUserModel = HdxmApplication.personUserModel;
		if (personUserModel != null) {
			if (personUserModel.nickname == null
					|| personUserModel.nickname.equals("null")) {
				nameView.setText("");
			} else {
				nameView.setText(personUserModel.nickname);
			}
			if (personUserModel.signature == null
					|| personUserModel.signature.equals("null")) {
				signatureView.setText("");
			} else {
				signatureView.setText(personUserModel.signature);
			}
		}
		// The activity count is wrapped in parentheses beside the tab label, so a count of 5 shows
		// as "(5)".
		tab1_2.setText("(" + userModel.activitiesCount + ")");
		// The stored logo name is appended to the image host base URL, and the result is loaded
		// into the round avatar with the options built in initView.
		ImageLoader.getInstance().displayImage(
				"http://img.sportsite.example/" + userModel.logo, iconImg, options,
				animateFirstListener);
		// Child fragments are created once and reused on later loads; only their model is
		// refreshed.
		if (myBaseDetailFM == null) {
			myBaseDetailFM = new MyBaseDetailFM();
		}
		myBaseDetailFM.setModel(userModel);
		if (mySportFM == null) {
			mySportFM = new MySportFM();
		}
		mySportFM.setModelId("1");
		// List order defines page indexes: 0 is the sport page and 1 is the detail page, matching
		// onClick and onPageSelected.
		fragments = new ArrayList<Fragment>();
		fragments.add(mySportFM);
		fragments.add(myBaseDetailFM);

		// The adapter is built only on the first call; later calls set the same adapter back on
		// the pager.
		if (adapter == null) {
			adapter = new EventDetailPageAdapter(getFragmentManager(),
					fragments);
		}
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}

	/**
	 * One click handler serves the tabs, the avatar and the chooser dialog's buttons. It first
	 * hides the keyboard and cancels the dialog, so a dialog button tap closes the dialog before
	 * the camera or gallery opens.
	 */
	@Override
	public void onClick(View v) {
		//隐藏键盘
		hideTheKeyboard(view);
		if (chooseDialog != null && chooseDialog.isShowing()) {
			chooseDialog.cancel();
		}
		switch (v.getId()) {
		case R.id.persion_iconimage_iv:
			showDialog(iconImg);
			break;
		case R.id.activity_organization_detail_linear1:
			// The first tab restyles itself here as well as through onPageSelected, so the styling
			// is correct even when page 0 is already selected.
			viewPager.setCurrentItem(0);
			currentFM = mySportFM;
			linearLayout1.setBackgroundResource(R.drawable.border_click);
			linearLayout2.setBackgroundResource(R.drawable.border_noclick);
			tab1_1.setTextColor(getResources().getColor(R.color.red));
			tab1_2.setTextColor(getResources().getColor(R.color.red));
			tab2.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.activity_organization_detail_linear2:
			// Only part of the restyle happens here; the second tab's highlight comes from
			// onPageSelected when the page actually changes to 1.
			currentFM = myBaseDetailFM;
			linearLayout1.setBackgroundResource(R.drawable.border_noclick);
			tab1_1.setTextColor(getResources().getColor(R.color.black));
			tab1_2.setTextColor(getResources().getColor(R.color.black));
			viewPager.setCurrentItem(1);
			break;
		case R.id.dialog_choose_btn1:
			// Request code 2 means camera and 1 means gallery; these must match the checks in
			// onActivityResult.
			int requestCode2 = 2;
			takePhoto(requestCode2);
			break;
		case R.id.dialog_choose_btn2:
			int requestCode = 1;
			choosePhoto(requestCode);
			break;
		}
	}
	

		/**
		 * Remembers the target view, then creates the chooser dialog lazily on the first call and
		 * wires both of its buttons to this fragment's onClick. Later calls just show the same
		 * dialog again.
		 */
		private void showDialog(RoundImageView iconImg) {
			this.currentChooseImageView = iconImg;
			if (chooseDialog == null) {
				chooseDialog = new CustomDialog(getActivity(),
						R.style.MyDialog, R.layout.dialog_choose);
				chooseDialog.show();
				dialogBtn1 = (Button) chooseDialog
						.findViewById(R.id.dialog_choose_btn1);
				dialogBtn2 = (Button) chooseDialog
						.findViewById(R.id.dialog_choose_btn2);
				dialogBtn1.setOnClickListener(this);
				dialogBtn2.setOnClickListener(this);
			} else {
				chooseDialog.show();
			}
		}


	/**
	 * Required by ViewPager.OnPageChangeListener; only onPageSelected is used.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Acts only when the picker returned RESULT_OK with data. A cancelled camera or gallery screen
	 * does nothing; request code 1 goes to the gallery flow and 2 to the camera flow.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == 1) {
				afterChoosePhoto(data);
			} else if (requestCode == 2) {
				afterTakePhoto(data);
			}
		}
	}

	/**
	 * The camera intent carries no output location, so the result holds a thumbnail bitmap under
	 * the "data" extra. That thumbnail is saved as a JPEG at quality 100 under hdxm/image on
	 * external storage, named by the pattern yyyyMMdd_hhmmss, where hh is the 12-hour field.
	 */
	private void afterTakePhoto(Intent data) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (data != null) {
				String picName = DateFormat.format(
						"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream fout = null;
				File file = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/hdxm/image/");
				// Creates the hdxm/image folder and any missing parents; if it already exists
				// nothing changes.
				file.mkdirs();// 创建文件夹
				final String fileName = Environment
						.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/hdxm/image/" + picName;// 保存路径
				try {
					fout = new FileOutputStream(fileName);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						fout.flush();
						fout.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Shown until the handler receives the first message from the upload or settings
				// thread.
				waitDialog = new ProgressDialog(getActivity());
				waitDialog.setMessage("正在加载中，请稍后...");
				waitDialog.setCancelable(true);
				waitDialog.show();
				iconBitmap = getBitmapFormFile(fileName);
				// Encodes the saved file as Base64 scaled to 300x300, posts it with uid and token
				// when a user is logged in, and reads the JSON reply. A success flag with a
				// non-empty images array sends UPLOAD_SUCCESS carrying the first imageName. An
				// empty array, a JSON error or an IO error sends UPLOAD_FAIL. A false success flag
				// sends no message.
				Thread thread = new Thread() {

					@Override
					public void run() {
						imgPath1 = fileName;
						Message msg = new Message();
						iconBitmap = getBitmapFormFile(fileName);
						Map<String, String> params = new HashMap<String, String>();
						JSONObject jsonObject = new JSONObject();// 数据
						if (HdxmApplication.userModel != null) {
							String uid = HdxmApplication.userModel.uid;
							String token = HdxmApplication.userModel.token;
							params.put("uid", uid);
							params.put("token", token);
						}
						params.put(
								"images",
								imgPath1 == null ? "" : ImageUtil
										.getBase64StrFromImageFileBySize(
												imgPath1, 300, 300));
						try {
							String URL = "http://appsrv.sportsite.example/service/images/base64";
							String returnData = HttpUtil.postParams(URL, params);
							try {
								JSONObject jsonObject2 = new JSONObject(
										returnData);
								boolean   success = jsonObject2.getBoolean("success");
								if(success){
									JSONArray jsonArray = (JSONArray) jsonObject2
											.get("images");
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										JSONObject jsObj = (JSONObject) jsonArray
												.get(0);
										String imgName = jsObj
												.getString("imageName");
										Log.e("===", "imgName===" + imgName);
										msg.what = UPLOAD_SUCCESS;
										msg.obj = imgName;
										handler.sendMessage(msg);
									} else {
										msg.what = UPLOAD_FAIL;
										handler.sendMessage(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								msg.what = UPLOAD_FAIL;
								handler.sendMessage(msg);
							}
						} catch (IOException e) {
							e.printStackTrace();
							msg.what = UPLOAD_FAIL;
							handler.sendMessage(msg);
						}
					}
				};
				thread.start();
			} else {
				Toast.makeText(context,
						"sd卡不可用,请重新拔插后重试!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context,
					"sd卡无法进行读写操作,请重新拔插后重试!", Toast.LENGTH_SHORT).show();
			Log.i("TestFile",
					"SD card is not avaiable/writeable right now.");
			return;
		}
	}
	/**
	 * 开启子线程更改数据到服务器
	 */
	private void changeDataFromService (final String imgName){
        // Sends the current nickname and signature, the new logo name and the comma-joined
        // interest ids. If isSuccess is true, it updates the application userModel logo and posts
        // COMPRESS_IMG_SUCCESS so the handler shows iconBitmap. Any exception posts
        // COMPRESS_IMG_FAIL, and a false isSuccess posts nothing.
        Thread thread = new Thread() {
        	// One Message per thread instance, sent at most once from run.
        	Message msg = new Message();
            @Override
            public void run() {
                String URL = "https://appsrv.sportsite.example/auth/change/personal/setting";
                Map<String, String> params = new HashMap<String, String>();// 数据
                if (HdxmApplication.userModel != null) {
                    String uid = HdxmApplication.userModel.uid;
                    String token = HdxmApplication.userModel.token;
                    params.put("uid", uid);
                    params.put("token", token);
                }
                params.put("nickname", userModel.nickname);
                params.put("signature", userModel.signature);
                params.put("logo", imgName);

				StringBuffer sb = new StringBuffer();
				String sbsString = "";
				// Each id is followed by a comma and the last comma is cut off. For example,
				// interest ids 3 and 7 build "3,7,", which becomes "3,7"; with no interests the
				// field is an empty string.
				if (UserModel.interests != null && UserModel.interests.size() > 0) {
					for (SportslModel sm : UserModel.interests) {
						sb.append(sm.id + ",");
					}
					sbsString = sb.toString().substring(0, sb.toString().length() - 1);
				}
                params.put("items",sbsString);
                try {
                    String returnData = HttpUtil.postParams(URL, params);
                    JSONObject jsonObject = new JSONObject(returnData);
                    boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    if(isSuccess){
                    	HdxmApplication.userModel.logo = imgName;
                		msg.what = COMPRESS_IMG_SUCCESS;
                		handler.sendMessage(msg);
                	}
                } catch (Exception e) {
                	e.printStackTrace();
                    msg.what = COMPRESS_IMG_FAIL;
            		handler.sendMessage(msg);
                }
            }
        };
        thread.start();
	}
	/**
	 * Decodes the file through ImageUtil with bounds 200 by 200, then stores the result in the
	 * application memory cache keyed by the file path.
	 */
	private Bitmap getBitmapFormFile (final String filePath){
		Bitmap  mBitmap = ImageUtil.getBitmapFromFile(filePath, 200, 200, 1); 
		HdxmApplication.addBitmapToMemoryCache(filePath, mBitmap);
		return mBitmap;
	}
	/**
	 * 上传图片
	 * 
	 * @param path
	 */
	private void uploadImage(String path) {
		// Gallery-path upload through xUtils with the same fields as the camera thread. On a
		// response it dismisses the wait dialog and, when the success flag is true, passes the
		// first returned imageName to changeDataFromService.
		HttpUtils httpUtil = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("images", path == null ? ""
				: ImageUtil.getBase64StrFromImageFileBySize(path, 300, 300));
		if (HdxmApplication.userModel != null) {
			String uid = HdxmApplication.userModel.uid;
			String token = HdxmApplication.userModel.token;
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("token", token);
		}

		String URL = "http://appsrv.sportsite.example/service/images/base64";
		httpUtil.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						waitDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
								boolean   success = jsonObject.getBoolean("success");
								if(success){
									JSONArray jsonArray = (JSONArray) jsonObject.get("images");
									JSONObject jsObj = (JSONObject) jsonArray.get(0);
									String imgName = jsObj.getString("imageName"); 
									changeDataFromService (imgName);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A failed request shows "e" followed by the error text from xUtils.
						Toast.makeText(getActivity(), "e" + s, 0).show();
					}
				});
	}


	/**
	 * Turns the picker result into a file path with ChoosePhotoUtil. A null or empty path, or the
	 * "sdBug" marker, is reported as an unreadable card and stops the flow. Otherwise it shows the
	 * wait dialog, starts the upload and decodes the bitmap that will be displayed later.
	 */
	private void afterChoosePhoto(Intent data) {
		if (data != null) {
			path = null;
			path = ChoosePhotoUtil.getPath(context, data);
			if (null == path || "".equals(path) || path.equals("sdBug")) {
				Toast.makeText(context, "您的SD卡已损毁，不能读取图片", 100).show();
				return;
			}
			waitDialog = new ProgressDialog(getActivity());
			waitDialog.setMessage("正在上传中，请稍后...");
			waitDialog.setCancelable(true);
			waitDialog.show();
			uploadImage(path);
			iconBitmap = getBitmapFormFile(path);
		}
	}

	private void takePhoto(int requestCode) {
		// The action string is the standard image capture action. No output file is given, so the
		// camera returns only a thumbnail in the result.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开相册
	 * 
	 * @param requestCode
	 */
	private void choosePhoto(int requestCode) {
		// Asks for any openable image content; the picked item comes back to onActivityResult with
		// the given request code.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Keeps tab styling in step with swipes: page 0 makes the first tab's border and labels red,
	 * and page 1 does the same for the second tab.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			linearLayout1.setBackgroundResource(R.drawable.border_click);
			linearLayout2.setBackgroundResource(R.drawable.border_noclick);
			tab1_1.setTextColor(getResources().getColor(R.color.red));
			tab1_2.setTextColor(getResources().getColor(R.color.red));
			tab2.setTextColor(getResources().getColor(R.color.black));
		}
		if (position == 1) {
			linearLayout2.setBackgroundResource(R.drawable.border_click);
			linearLayout1.setBackgroundResource(R.drawable.border_noclick);
			tab1_1.setTextColor(getResources().getColor(R.color.black));
			tab1_2.setTextColor(getResources().getColor(R.color.black));
			tab2.setTextColor(getResources().getColor(R.color.red));
		}

	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MainActivity; any other activity makes this cast throw a
		// ClassCastException.
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Tracks the URIs already displayed in a synchronized list. A non-null image fades in over 500
	 * ms only the first time its URI is seen; repeat loads skip the animation here.
	 */
	class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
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
	 * 从服务器获取该用户更详细的数据
	 */
	public void getDataFromService() {
		// Sends a GET with uid and token as query parameters and reads the body as UTF-8. A null
		// or empty body posts LOADDATA_FAIL. Otherwise the parsed model is stored in both
		// userModel and HdxmApplication.personUserModel before LOADDATA_SUCESS is posted. An
		// IOException posts LOADDATA_FAIL.
		Thread thread = new Thread() {
			Message msg = new Message();

			@Override
			public void run() {
				try {
                    Map<String, String> params = new HashMap<String, String>();// 数据
                    JSONObject jsonObject = new JSONObject();// 数据
                    // Requires a logged-in user, since uid and token are read from
                    // HdxmApplication.userModel without a check.
                    String uid = HdxmApplication.userModel.uid;
                           String token = HdxmApplication.userModel.token;
                    String URL = "https://appsrv.sportsite.example/auth/my/detail";
                    // Parameters are concatenated into the URL; for example, uid 42 and token abc
                    // give the base URL plus "?uid=42&token=abc".
                    String url = URL + "?uid="+uid+"&token="+token;
					HttpGet httpGet = new HttpGet(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse;
					httpResponse = httpClient.execute(httpGet);
					String result = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					if (result == null || result.equals("")) {
						msg.what = LOADDATA_FAIL;
						handler.sendMessage(msg);
						return;
					}
					userModel = UserModel.getUserDetailByParseJson(
							result);
					HdxmApplication.personUserModel = userModel;
					msg.what = LOADDATA_SUCESS;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = LOADDATA_FAIL;
					handler.sendMessage(msg);
				}
			}
		};

		thread.start();
		// The dialog is assigned so the handler can dismiss it, but this method does not call
		// show.
		waitDialog = new ProgressDialog(context);
		waitDialog.setMessage("正在加载数据，请等待...");
		waitDialog.setCancelable(true);
	}
	/**
	 * Hides the soft keyboard attached to the window of the given view; a null InputMethodManager
	 * is skipped.
	 */
	private void hideTheKeyboard(View contentView) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
		}
	}
}
