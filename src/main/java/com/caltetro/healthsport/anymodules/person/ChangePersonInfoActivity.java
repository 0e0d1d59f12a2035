/*
 * Lets the signed-in user edit their nickname and signature and optionally replace their avatar
 * from the camera or gallery, then posts the profile to the server. initview fills the fields from
 * the shared HdxmApplication.userModel and wires the save button. Tapping the avatar opens a
 * chooser dialog, and onActivityResult stores the picked image in path and previews it. Saving
 * runs uploadlogo first when path is set, which stores the returned server image name in imgName
 * and then calls save; otherwise save posts directly with the existing imgName.
 */
package com.caltetro.healthsport.anymodules.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.SportslModel;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.ChoosePhotoUtil;
import com.caltetro.healthsport.common.util.ImageUtil;
import com.caltetro.healthsport.others.thirdview.cricle.CircularImage;
import com.caltetro.healthsport.widget.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息
 */
public class ChangePersonInfoActivity extends BaseActivity {
	/**
	 * Created when the camera button is tapped; onActivityResult reads it back when the camera
	 * request returns.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	/**
	 * Local path of a newly chosen image; null means the avatar was not changed, so saving skips
	 * the upload step.
	 */
	private String path;
	/**
	 * Server-side image name sent as the logo field; it starts as the current logo and is replaced
	 * by the name the upload returns.
	 */
	private String imgName;
	private CircularImage imgLogo;
	private TextView tvPhone;
	private TextView tvName;
	private TextView tvSchool;
	private TextView tvClass;
	private TextView tvSex;
	private EditText etNickname;
	private EditText intro;

	/**
	 * Request codes that let onActivityResult tell camera results from gallery results.
	 */
	private final static int CAMERA_WITH_DATA = 1102;
	private final static int PHOTO_PICKED_WITH_DATA = 1101;

	/**
	 * A new dialog is created on each valid save tap; it is shown only while the avatar upload
	 * runs.
	 */
	private ProgressDialog waitDialog;
	private CustomDialog chooseDialog;
	private Button dialogBtn1;
	private Button dialogBtn2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_person_info);
		initview();
	}

	private void initview() {
		inittitle(getString(R.string.action_settings));
		imgLogo = (CircularImage) findViewById(R.id.imgLogo);
		tvName = (TextView) findViewById(R.id.tvName);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvSchool = (TextView) findViewById(R.id.tvSchool);
		tvClass = (TextView) findViewById(R.id.tvClass);
		etNickname = (EditText) findViewById(R.id.etNickName);
		intro = (EditText) findViewById(R.id.etIntroduce);
		getRightbt("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the untrimmed length, so whitespace-only input passes here even though
				// save trims it before sending.
				if (etNickname.getText().toString().length() == 0) {
					showToast("请输入昵称");
				} else if (intro.getText().toString().length() == 0) {
					showToast("请输入签名");
				} else {
					waitDialog = new ProgressDialog(ChangePersonInfoActivity.this);
					// Without a new image there is nothing to upload, so the profile is posted at
					// once with the existing logo name.
					if (path == null) {
						save();
					} else {
						uploadlogo();
					}
				}
			}
		});
		initdata();
	}

	private void initdata() {
		UserModel userModel = HdxmApplication.userModel;
		// The avatar URL is the image host followed by the stored logo name.
		BitmapHelper.getBitmapUtils(getApplicationContext()).display(imgLogo, "http://img.example/" + userModel.logo);
		tvName.setText(userModel.name);
		tvSchool.setText(userModel.schoolName);
		tvClass.setText(userModel.currentAdclassName);
		etNickname.setText(userModel.nickname);
		intro.setText(userModel.signature);
		imgLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// Seeded so that a save without a new photo resends the current logo unchanged.
		imgName = userModel.logo;
		tvPhone.setText(userModel.uid);
		tvSex.setText(userModel.sex);

	}

	/**
	 * 显示选择照片对话框
	 */
	private void showDialog() {
		// The dialog and its button listeners are built only once; later taps reuse the same
		// instance.
		if (chooseDialog == null) {
			chooseDialog = new CustomDialog(ChangePersonInfoActivity.this, R.style.MyDialog, R.layout.dialog_choose);
			chooseDialog.show();
			dialogBtn1 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
			dialogBtn2 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);
			dialogBtn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each shot gets a file named by the current time in milliseconds, and the
					// camera writes to this Uri.
					String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/" + System.currentTimeMillis() + ".jpg";// 照相获取的照片的储存位置
					mCurrentPhotoFile = new File(mFileName);
					ImageUtil.takePhoto(ChangePersonInfoActivity.this, CAMERA_WITH_DATA, Uri.fromFile(mCurrentPhotoFile));
				}
			});
			dialogBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageUtil.choosePhoto(ChangePersonInfoActivity.this, PHOTO_PICKED_WITH_DATA);
				}
			});
		} else {
			chooseDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers are ignored, so path keeps its previous value and the dialog stays
		// open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
				path = ChoosePhotoUtil.getPath(context, data);
				// Stops before the preview, leaving path empty rather than null.
				if (path.isEmpty()) {
					showToast("未在存储卡中找到该照片");
					return;
				}
				break;
			case CAMERA_WITH_DATA: {// 调用照相机返回
				path = mCurrentPhotoFile.getPath();
				break;
			}
			default:
				break;
			}
			// Previews the local file; the chooser is dismissed only once an image has actually
			// been returned.
			BitmapHelper.getBitmapUtils(getApplicationContext()).display(imgLogo, path);
			chooseDialog.dismiss();
		}
	}

	private void save() {
		String nickname = etNickname.getText().toString().trim();
		String signature = intro.getText().toString().trim();
		String sbsString = "";
		StringBuffer sb = new StringBuffer();
		// Joins the interest ids with commas and cuts the trailing one, so ids 3 and 7 become
		// "3,7"; a null or empty list sends an empty string.
		if (UserModel.interests != null && UserModel.interests.size() > 0) {
			for (SportslModel sm : UserModel.interests) {
				sb.append(sm.id + ",");
			}
			sbsString = sb.toString().substring(0, sb.toString().length() - 1);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("signature", signature);
		params.addBodyParameter("items", sbsString);
		params.addBodyParameter("logo", imgName);// 头像名字
		params.addBodyParameter("token", HdxmApplication.userModel.token);
		params.addBodyParameter("uid", HdxmApplication.userModel.uid);
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, "https://appsrv.example/auth/change/personal/setting", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					boolean isSuccess = jsonObject.getBoolean("isSuccess");
					if (isSuccess) {
						// On success the shared user model takes the sent values, and RESULT_OK
						// tells the calling screen that the profile changed.
						HdxmApplication.userModel.logo = imgName;
						HdxmApplication.userModel.nickname = etNickname.getText().toString().trim();
						HdxmApplication.userModel.signature = intro.getText().toString().trim();
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					} else {
						showToast("请求失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("请求失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Hides the upload progress dialog if one was shown before reporting the failure.
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				showToast("请求失败");
			}
		});
	}

	private final static int COMPRESS_IMG_SUCCESS = 2011;
	private final static int COMPRESS_IMG_FAIL = 2012;

	/**
	 * 上传头像
	 */
	private void uploadlogo() {
		waitDialog.setMessage("正在加载中，请稍后...");
		waitDialog.setCancelable(true);
		waitDialog.show();

		HttpUtils httpUtil = new HttpUtils();
		RequestParams params = new RequestParams();
		// The image is sent as a base64 string sized by the helper to 320 by 320 and tagged as
		// JPG.
		params.addBodyParameter("images", path == null ? "" : ImageUtil.getBase64StrFromImageFileBySize(path, 320, 320));
		params.addBodyParameter("suffix", "JPG");
		httpUtil.send(HttpRequest.HttpMethod.POST, "http://appsrv.example/service/images/base64", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					// This service reports its result under the key success, not isSuccess as the
					// profile service does.
					boolean isSuccess = jsonObject.getBoolean("success");
					if (isSuccess) {
						// Only the first entry of the returned images array is used; its imageName
						// becomes the logo sent by save.
						JSONArray list = (JSONArray) jsonObject.get("images");
						JSONObject jObject = (JSONObject) list.get(0);
						imgName = jObject.getString("imageName");
						// Chaining save here means the profile is posted only after the new image
						// name is known.
						save();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					waitDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ChangePersonInfoActivity.this, "e" + msg, Toast.LENGTH_SHORT).show();
				waitDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels and releases the dialog so it does not outlive the activity's window.
		if (waitDialog != null) {
			waitDialog.cancel();
			waitDialog = null;
		}
	}

}
