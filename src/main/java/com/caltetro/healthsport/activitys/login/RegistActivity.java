/*
 * Runs a registration screen where the user enters a phone number and password, can pick an
 * avatar, and is sent to a phone verification step. A register tap validates the input locally,
 * then a background thread asks a server whether the number is already registered. If it is not, a
 * confirmation dialog appears, and its confirm button starts a second thread that requests an SMS
 * code. Worker threads never touch views: they post a Message with a what code to the one Handler
 * built in initView, which closes any progress dialog and acts on the result on the UI thread.
 * Avatar taps open a camera-or-gallery dialog. The result comes back through onActivityResult and
 * is decoded on a thread before it is shown.
 */
package com.caltetro.healthsport.activitys.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.util.ChoosePhotoUtil;
import com.caltetro.healthsport.util.ImageUtil;
import com.caltetro.healthsport.util.PreferencesUtil;
import com.caltetro.healthsport.util.SystemUtils;
import com.caltetro.healthsport.widget.CustomDialog;
import com.caltetro.healthsport.widget.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 注册界面
 */

public class RegistActivity extends BaseActivity implements OnClickListener {
	private Button backBtn;// 返回键
	private RoundImageView headIV;//用户头像

	private LinearLayout nextBtn;// 注册按钮
	private TextView titileTV;
	private EditText registPhone;// 注册手机号
	private EditText registPassword;// 注册密码

	private CustomDialog chooseDialog = null;// 上传头像的选择框
	private Button dialogBtn1;// 拍照
	private Button dialogBtn2;// 选择图片
	/**
	 * Set by the handler from the isRegister and success keys of the server replies, then read to
	 * choose the branch.
	 */
	boolean isRegistered;
	boolean isSent;
	
	private String phone;// 手机号码
	private String password;// 密码

	/**
	 * Set by the decode threads to the file the avatar was read from, after the bitmap has been
	 * posted.
	 */
	private String imagePath;// 存储头像地址的路径
	
	private ProgressDialog waitDialog;// 等待框

	/**
	 * Holds the most recently started network thread; each request assigns a new one.
	 */
	private Thread requestThread;// 请求线程
	/**
	 * The what codes the handler switches on. NO_MEMBER is also posted when either request gets a
	 * null body or an IOException.
	 */
	private static final int NO_MEMBER = 0;// 非会员手机号
	private static final int REGIST_SUCESS = 1;// 注册成功
	private static final int VERIFICATION = 2;// 验证手机号
	private static final int COMPRESS_IMG_SUCCESS = 4; // 头像压缩完毕

	private LinearLayout mCancel;//取消
	private LinearLayout mConfirm;//确定
	private AlertDialog add_addressdlg;//短信确认框
	View add_addressdlgView;
	
	// 字体风格
	private static Typeface typefacebold = Typeface.create("微软雅黑", Typeface.BOLD);

	/**
	 * Set by showDialog, so the COMPRESS_IMG_SUCCESS branch knows which view gets the decoded
	 * bitmap.
	 */
	private ImageView currentChooseImageView;
	private Handler handler = null;
	String path;

	/**
	 * The what code for the reply to the SMS code request sent from the confirmation dialog.
	 */
	private static final int SEND_VERIFICATION_OK = 3;// 发送验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_regist);
		initView();// 初始化控件
	}

	// 初始化控件
	public void initView() {
		backBtn = (Button) findViewById(R.id.regist_back);
		nextBtn = (LinearLayout) findViewById(R.id.regist_nextBtn);
		registPhone = (EditText) findViewById(R.id.regist_phonenumber);
		registPassword = (EditText) findViewById(R.id.regist_password);
		headIV = (RoundImageView) findViewById(R.id.regist_takephoto);
		// verification shows this dialog, while the photo paths replace it with a fresh one; the
		// handler cancels whichever is current.
		waitDialog = new ProgressDialog(this);

		// These values are read before the user has typed anything, and verification and
		// alertDialog read both fields again before they are used.
		phone = registPhone.getText().toString().trim();
		password = registPassword.getText().toString().trim();

		// 给控件设置点击事件
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		headIV.setOnClickListener(this);
		
		
		// Created here on the UI thread so that handleMessage runs there, which lets the branches
		// update views and show dialogs.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {// 处理子线程传递过来的信息，并在此更新UI线
				super.handleMessage(msg);

				// 关闭登录中的进度框（如果在显示的话）
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.cancel();
				}

				switch (msg.what) {
				// Reply to the uniqueness check: an isRegister value of false opens the SMS
				// confirmation dialog, and true only shows a toast.
				case VERIFICATION:
					String result = (String) msg.obj;
					try {
						JSONObject object = new JSONObject(result);
						isRegistered = object.getBoolean("isRegister");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (!isRegistered) {
						// 向该手机号发送短信
						alertDialog(context);
					} else if (isRegistered) {
						Toast.makeText(RegistActivity.this, "该手机已注册过!", 1).show();
					}
					break;
				// On failure, the confirm button is enabled again and the dialog closed so the
				// user can retry. On success, the next screen opens and this one finishes, so back
				// does not return here.
				case SEND_VERIFICATION_OK:
					String resultsend = (String) msg.obj;
					String results = null;
					try {
						JSONObject successJson = new JSONObject(resultsend);
						isSent = successJson.getBoolean("success");
						results = successJson.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (!isSent) {
						Toast.makeText(RegistActivity.this, "注册码发送失败!" +results, 1).show();
						mConfirm.setClickable(true);
						add_addressdlg.dismiss();
					} else if (isSent) {
						Toast.makeText(RegistActivity.this, "注册码已发送到手机!", 1).show();
						Intent intent = new Intent(RegistActivity.this, PhoneVerificationActivity.class);
						startActivity(intent);
						finish();
					}

					break;
				// mConfirm is null until the confirmation dialog has been built once, so it is
				// checked before being enabled again.
				case NO_MEMBER:
					Toast.makeText(RegistActivity.this, "网络异常，请稍后重试!", 1).show();
					if (mConfirm != null) {
						mConfirm.setClickable(true);
					}
					break;
				case COMPRESS_IMG_SUCCESS:
					currentChooseImageView.setImageBitmap((Bitmap) msg.obj);
					break;
				}
			}
		};
	}

	/**
	 * 对监听事件进行分发处理
	 */
	public void onClick(View view) {
		// Every click first hides the keyboard and closes the choose dialog, so picking camera or
		// gallery closes the dialog before the other activity starts.
		hideTheKeyboard(view);
		
		if (chooseDialog != null) {
			if (chooseDialog.isShowing()) {
				chooseDialog.cancel();
			}
		}

		switch (view.getId()) {
		case R.id.regist_back:// 返回
			finish();
			break;
		case R.id.regist_takephoto:
			showDialog(headIV);// 弹出选择框
			break;
		case R.id.regist_nextBtn:// 注册
			verification();// 验证手机信息
			break;
		// Request code 2 matches case 2 in onActivityResult, which routes the result to
		// afterTakePhoto.
		case R.id.dialog_choose_btn1:// 拍照
			int takePhotoCode = 2;
			takePhoto(takePhotoCode);// 拍照
			break;
		case R.id.dialog_choose_btn2:// 从相册中选择
			// Request code 1 matches case 1 in onActivityResult, which routes the result to
			// afterChoosePhoto.
			int choosePhotoCode = 1;
			choosePhoto(choosePhotoCode);// 从相册中选择图片
			break;
		}
	}

	/** 短信确认框. */
	@SuppressLint("NewApi")
	private void alertDialog(Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		// Not cancelable, so only the cancel and confirm buttons in the layout close it.
		add_addressdlg = new AlertDialog.Builder(this).setCancelable(false).create();

		add_addressdlgView = factory.inflate(R.layout.alertdialog_signup, null); // 得到加载view

		add_addressdlg.setView(add_addressdlgView);
		add_addressdlg.show(); // 显示对话框

		Window window = add_addressdlg.getWindow(); // 得到对话框

		// After show, the window's content is set to the signup layout, and the lookups below go
		// through the window so they find views in that content.
		add_addressdlg.setContentView(R.layout.alertdialog_signup);
		window.findViewById(R.id.AlertDialogContent_Layout);

		TextView phoneTV = (TextView) window.findViewById(R.id.phone_tv);
		// Read again so the dialog shows the number exactly as it is now typed.
		phone = registPhone.getText().toString().trim();
		phoneTV.setText(phone);
		TextView okText = (TextView) window.findViewById(R.id.ok_btn_txt);
		TextView cancelText = (TextView) window.findViewById(R.id.cancle_btn_txt);

		mCancel = (LinearLayout) window.findViewById(R.id.cancle_btn_layout);
		mCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				add_addressdlg.dismiss();
			}
		});

		
		mConfirm = (LinearLayout) window.findViewById(R.id.ok_btn_layout);
		mConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {// 注册
				// Disabled while the request runs so repeated taps cannot send several codes; the
				// handler enables it again on failure or network error.
				mConfirm.setClickable(false);
				requestThread = new Thread() {
					Message msg = new Message();

					public void run() {
						Map<String, String> params = new HashMap<String, String>();

						JSONObject json = new JSONObject();

						String URL = "http://appsrv.sportsclub.example/service/captchas/send/1";
						// The phone is URL-encoded and sent with the device UUID from SystemUtils
						// as query parameters of a GET request.
						String url = URL + "?username=" + Uri.encode(phone) + "&uuid=" + SystemUtils.getDeviceUUID(getApplicationContext());
						HttpGet httpGet = new HttpGet(url);

						HttpClient httpClient = new DefaultHttpClient();
						try {
							HttpResponse response = httpClient.execute(httpGet);
							String resultsend = EntityUtils.toString(response.getEntity(), "UTF-8");

							// A non-null body goes to the SEND_VERIFICATION_OK branch for JSON
							// parsing, and anything else is reported as NO_MEMBER.
							if (resultsend != null) {
								msg.what = SEND_VERIFICATION_OK;
								msg.obj = resultsend;
								handler.sendMessage(msg);
							} else {
								msg.what = NO_MEMBER;
								handler.sendMessage(msg);
							}
						} catch (IOException e) {
							e.printStackTrace();
							// 遇到异常
							msg.what = NO_MEMBER;
							handler.sendMessage(msg);
						}
					}
				};
				requestThread.start();
				// 将手机账号和密码 存入到preference
				PreferencesUtil.putStringContent("phone", phone);
				PreferencesUtil.putStringContent("password", password);
			}
		});
	}

	/**
	 * 弹出选择框
	 * 
	 * @param imageview 显示头像的ImageView
	 */
	private void showDialog(ImageView imageview) {
		// Remembered before showing the dialog, so the later decode result lands on this view.
		currentChooseImageView = imageview;
		// The dialog is built and its buttons wired to this activity's onClick only once; later
		// taps reuse it.
		if (chooseDialog == null) {
			chooseDialog = new CustomDialog(this, R.style.MyDialog, R.layout.choosedialog);
			chooseDialog.show();
			dialogBtn1 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
			dialogBtn2 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);

			dialogBtn1.setOnClickListener(this);
			dialogBtn2.setOnClickListener(this);
		} else {
			chooseDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results with no Intent are ignored; the request code picks camera
		// or gallery handling.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:// 选择图片
				afterChoosePhoto(data);
				break;
			case 2:// 拍照
				afterTakePhoto(data);
				break;
			}
		}
	}

	/**
	 * 拍照后自动将图片保存
	 * 
	 * @param data
	 */
	private void afterTakePhoto(Intent data) {
		// 判断SD卡是否存在
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
			Toast.makeText(context, "sd卡无法进行读写操作,请重新拔插后重试!", Toast.LENGTH_SHORT).show();
			Log.i("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		if (data == null) {
			Toast.makeText(context, "sd卡不可用,请重新拔插后重试!", Toast.LENGTH_SHORT).show();
			return;
		}
		DateFormat fmt = new DateFormat();
		String name = fmt.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		// Without an output target in takePhoto, the camera returns only a small bitmap in the
		// data extra, and that bitmap is what gets saved here.
		Bitmap bmp = (Bitmap) data.getExtras().get("data");
		FileOutputStream fos = null;
		// The image folder under external storage is created first, so opening the timestamped
		// JPEG file inside it can succeed.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/");
		file.mkdirs();// 创建路径中的文件夹
		final String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/" + name;
		try {
			fos = new FileOutputStream(filename);
			// Written as JPEG at quality 100, and getBitmapFormFile then reads it back from this
			// file.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Shown until the handler receives COMPRESS_IMG_SUCCESS and cancels it.
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("正在加载中，请稍后...");
		waitDialog.setCancelable(true);
		waitDialog.show();

		// 添加显示的线程
		Thread thread = new Thread() {
			public void run() {
				Bitmap bitmap = getBitmapFormFile(filename);
				Message msg = new Message();
				msg.what = COMPRESS_IMG_SUCCESS;
				msg.obj = bitmap;
				handler.sendMessage(msg);
				imagePath = filename;
			}

		};
		thread.start();

	}

	/**
	 * 选择图片后，获取图片的路径
	 * 
	 * @param data
	 */
	private void afterChoosePhoto(Intent data) {
		if (data != null) {

			// Kept in a field so the decode thread below can read it.
			path = null;
			path = ChoosePhotoUtil.getPath(context, data);
			// A null or empty path from ChoosePhotoUtil leaves the avatar unchanged and shows no
			// dialog.
			if (path != null && !"".equals(path)) {

				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage("正在加载中，请稍后...");
				waitDialog.setCancelable(true);
				waitDialog.show();

				// 添加显示的线程
				Thread thread = new Thread() {
					public void run() {
						Bitmap bitmap = getBitmapFormFile(path);// 获取图片
						Message msg = new Message();
						msg.what = COMPRESS_IMG_SUCCESS;
						msg.obj = bitmap;
						handler.sendMessage(msg);
						imagePath = path;
					}
				};
				thread.start();

			}
		}
	}

	/**
	 * 创建Bitmap
	 * 
	 * @param filepath
	 *            压缩头像的路径
	 * @return Bitmap图片
	 */
	private Bitmap getBitmapFormFile(String filepath) {

		// Decodes through ImageUtil with the arguments 200, 200 and 1, then caches the bitmap in
		// the application's memory cache keyed by the file path.
		Bitmap mBitmap = ImageUtil.getBitmapFromFile(filepath, 200, 200, 1);
		HdxmApplication.addBitmapToMemoryCache(filepath, mBitmap);
		return mBitmap;
	}

	/**
	 * 拍照
	 * 
	 * @param requestCode
	 */
	private void takePhoto(int requestCode) {
		// No output target is set, so the result comes back as a thumbnail bitmap in the returned
		// Intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 选择图片
	 * 
	 * @param requestCode
	 */
	private void choosePhoto(int requestCode) {
		// Limits the picker to openable content of any image type.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 个人信息校验，成功后跳转到下一步
	 */
	public void verification() {
		// Checks run in order: empty phone, phone length, empty password, then password length.
		// The first failing check shows a toast and stops. For example, a 5-character password
		// fails the last check, and any length from 6 to 16 passes.
		phone = registPhone.getText().toString().trim();
		password = registPassword.getText().toString().trim();

		// 手机号为空时，弹出提示信息，不能进行下一步注册操作
		if (phone == null || "".equals(phone)) {

			Toast.makeText(this, "请输入您的手机号！", 1).show();

		} else if (!checkPhone(phone)) {

			Toast.makeText(this, "手机号格式不正确，请填入正确的手机号!", 1).show();

		} else if (password == null || "".equals(password)) {
			Toast.makeText(this, "请输入您的密码", 1).show();

		} else if ("".equals(password) || (password.length() < 6 || password.length() > 16)) {
			Toast.makeText(this, "密码不符合要求,请填入6到16位的数字或字母!", 1).show();

		} else {
			// Queries the uniqueness service for the encoded phone and posts VERIFICATION with the
			// body, or NO_MEMBER on a null body or IOException.
			requestThread = new Thread() {
				Message msg = new Message();

				public void run() {
					Map<String, String> params = new HashMap<String, String>();// 存放请求参数

					JSONObject json = new JSONObject();
					// 以get方式请求验证身份服务
					String URL = "http://appsrv.sportsclub.example/service/unique/photonumber";
					String url = URL + "?photoNumber=" + Uri.encode(phone);

					HttpGet httpGet = new HttpGet(url);// 创建一个http请求（get方式）
					// 利用HttpClient，发送get请求。
					HttpClient httpClient = new DefaultHttpClient();// 建立一个Client连接
					try {
						HttpResponse response = httpClient.execute(httpGet);
						// 将返回字符串提取出来。需要android提供方法来将服务器返回的数据打包成一个流，再从这个流里面读取出相应的字符串
						String result = EntityUtils.toString(response.getEntity(), "UTF-8");

						if (result != null) {
							msg.what = VERIFICATION;
							msg.obj = result;
							handler.sendMessage(msg);
						} else {
							msg.what = NO_MEMBER;
							handler.sendMessage(msg);
						}
					} catch (IOException e) {
						e.printStackTrace();
						// 遇到异常
						msg.what = NO_MEMBER;
						handler.sendMessage(msg);
					}
				}
			};
			requestThread.start();
			// Shown right after the thread starts; the handler cancels it when any reply or error
			// message arrives.
			waitDialog.setMessage("正在注册，请等待...");
			waitDialog.setCancelable(true);
			waitDialog.show();
		}
	}

	
	/**
	 * 验证手机号长度
	 * @param phone
	 */
	public static boolean checkPhone(String phone) {
		// Only the length is tested, so any 11-character string passes, while 10 or 12 digits
		// fail.
		return phone.length()==11;
	}
	
	/**
	 * 隐藏系统输入法
	 * @param v
	 */
	private void hideTheKeyboard(View v)
	{
		
		 // Hides the keyboard attached to the clicked view's window; if no input manager is
		 // returned, nothing happens.
		 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		 if (imm != null) 
		 {   
		  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);      
		 } 
	}
}
