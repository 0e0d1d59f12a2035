/*
 * Lets a logged-in user bind a school student number to their account, with optional photos of the
 * front and back of an ID card. Tapping either image view opens a shared choose dialog. Its
 * buttons start either the camera, which writes to a fixed file for that slot, or a content
 * picker. onActivityResult hands the result to a background thread that decodes a thumbnail and
 * records the path for that slot. Pressing next uploads both images first when both paths are set,
 * and binding then posts the form on a worker thread. Every worker thread reports back through the
 * Handler built in onCreate, which closes the progress dialog, shows thumbnails, or reads the bind
 * response and then updates the global user model, logs in again and opens MainActivity.
 */
package com.caltetro.healthsport.activitys.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.BaseActivity;
import com.caltetro.healthsport.activitys.main.MainActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.model.UserModel;
import com.caltetro.healthsport.util.ChoosePhotoUtil;
import com.caltetro.healthsport.util.ImageUtil;
import com.caltetro.healthsport.util.PreferencesUtil;
import com.caltetro.healthsport.widget.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定学号页面
 */
public class BindingNumberActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message code for a decoded thumbnail; it shares one handler switch with BINDING_SUCESS and
	 * BINDING_FAIL, so the three values must stay distinct.
	 */
	private final static int COMPRESS_IMG_SUCCESS = 1;
	private Button backBtn, dialogBtn1, dialogBtn2, dialogBtnDel;
	private EditText choiceschoolET, numberET, nameET;
	private TextView skipTV;
	private LinearLayout nextBtn;
	private String id, name;
	private CustomDialog chooseDialog = null;
	/**
	 * Id of the image view last tapped. Each slot-dependent step (request codes, takePhoto,
	 * afterTakePhoto, savePath, getPath, deletePath) switches on it, so chooseDialog must set it
	 * before the dialog buttons are handled; -1 sends those switches to their default.
	 */
	private int currentChoosedResId = -1;
	private ProgressDialog waitDialog;
	private ImageView imageBtn1, imageBtn2, currentChooseImageView;
	/**
	 * path1 and path2 are the fixed camera output files for the front and back slots; imgPath1 and
	 * imgPath2 hold the image actually loaded into each slot and decide whether next uploads; path
	 * holds the latest picker result.
	 */
	private String path1, path2, path, imgPath1, imgPath2;

	private Handler handler;
	private static final int BINDING_SUCESS = 2;
	private static final int BINDING_FAIL = 3;
	private Boolean tag;
	private Thread thread;

	private String studentname, studentnumber;
	private String userName, password;
	/**
	 * Filled from upload's response and sent as certFace and certBack; while null, binding sends a
	 * single space instead.
	 */
	private String cert1, cert2; // 上传后获得的图片

	@SuppressLint("HandlerLeak")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 虚拟键盘 正常不弹出
		setContentView(R.layout.activity_bindingnumber);
		initView();

		// takePhoto hands these files to the camera as EXTRA_OUTPUT and afterTakePhoto decodes the
		// same file, so both must map a slot to the same path.
		path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/image1.jpgx";
		path2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/image2.jpgx";

		// Created on the main thread, so messages sent from the worker threads are handled on the
		// UI thread; the threads only start after user clicks, by which point this field is set.
		handler = new android.os.Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs for every message code, which is how the loading dialogs opened in
				// afterTakePhoto and afterChoosePhoto close once the thumbnail arrives.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				switch (msg.what) {
					case BINDING_SUCESS:
						String returnData = (String) msg.obj;
						Log.e("askdflkasdf;", returnData.toString());
						// tag starts false so a parse failure takes the failure branch; object is
						// then an empty JSONObject, whose getString("reason") throws and shows the
						// generic failure toast instead.
						tag = false;
						JSONObject object;
						try {
							object = new JSONObject(returnData);
							Log.e("binding", object.toString());
							tag = object.getBoolean("success");
						} catch (JSONException e1) {
							e1.printStackTrace();
							object = new JSONObject();
						}
						if (true == tag) {
							Toast.makeText(BindingNumberActivity.this, "绑定成功!", Toast.LENGTH_LONG).show();
							// Copies the form fields as they stand now, untrimmed, into the
							// in-memory user model before logging in again.
							HdxmApplication.userModel.isBindSchool = true;
							HdxmApplication.userModel.sno = numberET.getText().toString();
							HdxmApplication.userModel.name = nameET.getText().toString();
							HdxmApplication.userModel.schoolName = choiceschoolET.getText().toString();
							autoLogin();
							try {
								// Stores the returned spclasses value as a one-element set under
								// "spclassTag"; if the key is absent the exception is caught and
								// navigation still happens.
								String spclasses = object.getString("spclasses");
								Set<String> tags = new HashSet<String>();
								tags.add(spclasses);
								PreferencesUtil.putSetContent("spclassTag", tags);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							Intent next = new Intent(BindingNumberActivity.this, MainActivity.class);
							startActivity(next);
							finish();
						} else {
							try {
								Toast.makeText(BindingNumberActivity.this, object.getString("reason"), Toast.LENGTH_LONG).show();
							} catch (JSONException e1) {
								e1.printStackTrace();
								Toast.makeText(BindingNumberActivity.this, "绑定失败，请重新登陆或者联系客服", Toast.LENGTH_LONG).show();
							}

						}
						break;
					case BINDING_FAIL:
						Toast.makeText(BindingNumberActivity.this, "绑定失败，网络异常", Toast.LENGTH_LONG).show();
						break;
					// The thumbnail goes to whichever image view chooseDialog recorded last.
					case COMPRESS_IMG_SUCCESS:
						currentChooseImageView.setImageBitmap((Bitmap) msg.obj);
						break;

				}
			}
		};

	}

	/**
	 * 绑定学号界面初始化信息
	 */
	public void initView() {
		backBtn = (Button) findViewById(R.id.binding_back);
		choiceschoolET = (EditText) findViewById(R.id.school_name_LL);
		numberET = (EditText) findViewById(R.id.student_number_ET);
		nameET = (EditText) findViewById(R.id.student_name_ET);
		skipTV = (TextView) findViewById(R.id.skipTV);
		nextBtn = (LinearLayout) findViewById(R.id.binding_nextBtn);

		backBtn.setOnClickListener(this);
		choiceschoolET.setOnClickListener(this);
		skipTV.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		// id is the school id sent both as a form field and inside the bind URL; name fills the
		// school field. Choosing a school finishes this screen and opens BindChoiceSchoolActivity,
		// so these extras are the only source of both values.
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		choiceschoolET.setText(name);

		imageBtn1 = (ImageView) findViewById(R.id.positive_ig);
		imageBtn2 = (ImageView) findViewById(R.id.opposite_ig);
		imageBtn1.setOnClickListener(this);
		imageBtn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Every click first closes the choose dialog, so a dialog button hides it and then runs
		// its own case below.
		if (chooseDialog != null && chooseDialog.isShowing()) {
			chooseDialog.cancel();
		}

		int index = view.getId();
		switch (index) {
			case R.id.binding_back:
				finish();
				break;
			case R.id.skipTV:
				//主页
				Intent skip = new Intent(BindingNumberActivity.this, MainActivity.class);
				startActivity(skip);
				finish();
				break;

			case R.id.school_name_LL:
				//选择本校
				Intent choiceschool = new Intent(BindingNumberActivity.this,
						BindChoiceSchoolActivity.class);
				startActivity(choiceschool);
				finish();
				break;
			case R.id.positive_ig:
				chooseDialog(false, imageBtn1);
				break;
			case R.id.opposite_ig:
				chooseDialog(false, imageBtn2);
				break;
			case R.id.binding_nextBtn:
				// Only when both slots hold a path are the images uploaded; with one or none,
				// binding runs directly and the missing certs go as a space.
				if (imgPath1 != null && imgPath2 != null) {
					upload();
				} else {
					binding();
				}
				break;
			case R.id.dialog_choose_btn1:
				// Picker request codes are 12 for the front and 13 for the back, -1 with no slot;
				// onActivityResult routes 12 to 15 to afterChoosePhoto.
				int requestCode2 = -1;
				switch (currentChoosedResId) {
					case R.id.positive_ig:
						requestCode2 = 12;
						break;
					case R.id.opposite_ig:
						requestCode2 = 13;
						break;
					default:
						break;
				}
				choosePhoto(requestCode2);
				break;
			case R.id.dialog_choose_btn2:
				// Camera request codes are 2 for the front and 3 for the back; onActivityResult
				// routes 2 to 5 to afterTakePhoto.
				int requestCode = -1;
				switch (currentChoosedResId) {
					case R.id.positive_ig:
						requestCode = 2;
						break;
					case R.id.opposite_ig:
						requestCode = 3;
						break;
					default:
						break;
				}
				takePhoto(requestCode);
				break;
			default:
				break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, leaving the slot's previous image and path in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 2:
				case 3:
				case 4:
				case 5:
					// The camera's returned data is not read; the image is loaded from the
					// EXTRA_OUTPUT file instead.
					afterTakePhoto(data);
					break;
				case 12:
				case 13:
				case 14:
				case 15:
					afterChoosePhoto(data);
					break;
				default:
					break;
			}
		}
	}

	private void afterTakePhoto(Intent data) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// Without mounted external storage this only logs, so no dialog shows and the slot
			// path stays unchanged.
			Log.i("TestFile", "SD card is not avaiable/writeable right now.");

		} else {

			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage("正在加载中，请稍后...");
			waitDialog.setCancelable(true);
			waitDialog.show();

			Thread thread = new Thread() {
				public void run() {
					String path = null;
					switch (currentChoosedResId) {
						case R.id.positive_ig:
							path = path1;
							break;
						case R.id.opposite_ig:
							path = path2;
							break;
						default:
							break;
					}

					// Both this lookup and savePath read currentChoosedResId when the thread runs;
					// the bitmap is posted before the path is saved.
					Bitmap bitmap = getBitmapFormFile(path);
					Message msg = new Message();
					msg.what = COMPRESS_IMG_SUCCESS;
					msg.obj = bitmap;
					handler.sendMessage(msg);

					savePath(path);
				}
			};
			thread.start();

		}

	}

	private void afterChoosePhoto(Intent data) {
		if (data != null) {
			path = null;
			// ChoosePhotoUtil turns the picker result into a file path; null or empty means
			// nothing is shown or saved.
			path = ChoosePhotoUtil.getPath(context, data);

			if (path != null && !"".equals(path)) {
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage("正在加载中，请稍后...");
				waitDialog.setCancelable(true);
				waitDialog.show();

				Thread thread = new Thread() {
					public void run() {
						// Reads the shared path field at run time rather than a local copy.
						Bitmap bitmap = getBitmapFormFile(path);
						Message msg = new Message();
						msg.what = COMPRESS_IMG_SUCCESS;
						msg.obj = bitmap;
						handler.sendMessage(msg);

						savePath(path);
					}
				};
				thread.start();

			}
		}
	}

	/**
	 * Records the loaded file under the current slot; these values decide in onClick whether
	 * upload runs.
	 */
	private void savePath(String path) {
		switch (currentChoosedResId) {
			case R.id.positive_ig:
				imgPath1 = path;
				break;
			case R.id.opposite_ig:
				imgPath2 = path;
				break;
			default:
				break;
		}
	}

	private String getPath() {
		String imgPath = null;
		switch (currentChoosedResId) {
			case R.id.positive_ig:
				imgPath = imgPath1;
				break;
			case R.id.opposite_ig:
				imgPath = imgPath2;
				break;
			default:
				break;
		}
		return imgPath;
	}

	/**
	 * Puts the placeholder back in the current image view and clears that slot's path, so next
	 * will bind without uploading.
	 */
	private void deletePath() {

		if (currentChooseImageView != null) {
			currentChooseImageView.setImageResource(R.drawable.infor_uploadpic_xml);
		}

		switch (currentChoosedResId) {
			case R.id.positive_ig:
				imgPath1 = null;
				break;
			case R.id.opposite_ig:
				imgPath2 = null;
				break;
			default:
				break;
		}
	}

	private void takePhoto(int requestCode) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		String path = null;
		switch (currentChoosedResId) {
			case R.id.positive_ig:
				path = path1;
				break;
			case R.id.opposite_ig:
				path = path2;
				break;
			default:
				break;
		}
		Uri imageUri = Uri.fromFile(new File(path));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, requestCode);
	}

	private void choosePhoto(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The dialog is built once and reused; its button listeners are this activity, and each call
	 * only updates the slot and target view before showing it.
	 */
	private void chooseDialog(boolean isChooseVideo, final ImageView currentChooseImageView) {
		this.currentChooseImageView = currentChooseImageView;
		currentChoosedResId = currentChooseImageView.getId();
		if (chooseDialog == null) {
			chooseDialog = new CustomDialog(this, R.style.MyDialog,
					R.layout.choosedialog);
			chooseDialog.show();
			dialogBtn1 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
			dialogBtn2 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);
			dialogBtn1.setOnClickListener(this);
			dialogBtn2.setOnClickListener(this);

		} else {
			chooseDialog.show();
		}

	}

	private Bitmap getBitmapFormFile(String filePath) {
		Bitmap mBitmap;
		// ImageUtil decodes at 200 by 200, and the bitmap is cached in the application under the
		// file path as key.
		mBitmap = ImageUtil
				.getBitmapFromFile(filePath, 200, 200, 1);
		HdxmApplication.addBitmapToMemoryCache(filePath, mBitmap);
		return mBitmap;
	}

	/**
	 * 上传图片
	 */
	private void upload() {
		List<String> imgs = new ArrayList<>();
		imgs.add(imgPath1);
		imgs.add(imgPath2);
		// Uploads front then back; on success, item 0 becomes cert1 and item 1 cert2, and fewer
		// than two results leave both unchanged before binding runs. onFailure does nothing, so no
		// bind request is sent.
		CommonInterface.uploadImages(imgs, new HttpResult<ArrayList<String>>() {
			@Override
			public void onSuccess(ArrayList<String> strings) {
				if (strings.size() > 1) {
					cert1 = strings.get(0);
					cert2 = strings.get(1);
				}
				binding();
			}

			@Override
			public void onFailure(String error) {
			}
		});
	}

	/**
	 * 绑定学号
	 */
	public void binding() {

		// Read and trimmed on the UI thread before the worker starts, because the worker does not
		// touch the views.
		studentname = nameET.getText().toString().trim();
		studentnumber = numberET.getText().toString().trim();

		thread = new Thread() {
			// One Message per thread, sent exactly once on each path through run.
			android.os.Message msg = new android.os.Message();

			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject resultJSON = new JSONObject();
				String uid, token;
				// uid and token are added only when a user model exists.
				if (HdxmApplication.userModel != null) {
					uid = HdxmApplication.userModel.uid;
					token = HdxmApplication.userModel.token;
					params.put("uid", uid);
					params.put("token", token);
				}

				params.put("schoolId", id);
				params.put("sno", studentnumber);
				params.put("name", studentname);

				if (cert1 == null) {
					params.put("certFace", " ");
				} else {
					params.put("certFace", cert1);
				}
				if (cert2 == null) {
					params.put("certBack", " ");
				} else {
					params.put("certBack", cert2);
				}


				try {
					// The school id goes into the URL path. A non-null reply goes to the handler
					// as BINDING_SUCESS for JSON checks, while a null reply or IOException becomes
					// BINDING_FAIL.
					String returnData = HttpUtil.postParams(String.format("http://appsrv.sportapp.example/auth/bind/%s/user", id), params);
					if (returnData != null) {
						msg.what = BINDING_SUCESS;
						msg.obj = returnData;
						handler.sendMessage(msg);
					} else {
						msg.what = BINDING_FAIL;
						handler.sendMessage(msg);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					msg.what = BINDING_FAIL;
					handler.sendMessage(msg);
				}

			}
		};
		thread.start();

	}

	/**
	 * Reloads the stored credentials and logs in again so the global user model is refreshed after
	 * binding. A missing or empty name or password, or a password outside 6 to 12 characters,
	 * sends 1102 and stops without a request.
	 */
	public void autoLogin() {
		userName = PreferencesUtil.getStringByKey(
				BindingNumberActivity.this, "username");

		password = PreferencesUtil.getStringByKey(
				BindingNumberActivity.this, "password");

		if (userName == null || "".equals(userName)) {
			handler.sendEmptyMessage(1102);
			return;
		}

		if (password == null || "".equals(password)) {
			handler.sendEmptyMessage(1102);
			return;
		}

		if ("".equals(userName) || "".equals(password)) {
			handler.sendEmptyMessage(1102);
			return;
		}

		if (password.length() < 6 || password.length() > 12) {
			handler.sendEmptyMessage(1102);
			return;
		}

		Thread thread = new Thread() {
			android.os.Message msg = new android.os.Message();

			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject resultJSON = new JSONObject();
				params.put("username", userName);
				params.put("password", password);

				try {
					String returnData = HttpUtil.postParams("https://appsrv.sportapp.example/login", params);
					if (returnData != null) {
						// The global user model is replaced and 1101 sent only when parsing yields
						// a model; a null model sends no message.
						UserModel newModel = UserModel
								.getLoginMemberModelBYParseJson(returnData);
						if (newModel != null) {
							HdxmApplication.userModel = newModel;
							handler.sendEmptyMessage(1101);
						}
					} else {
						handler.sendEmptyMessage(1102);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(1102);
				}
			}
		};
		thread.start();
	}
}
