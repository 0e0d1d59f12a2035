/*
 * Binds ActivityModel entries to list rows in two kinds: a plain text row when isText is set, and
 * a full activity card otherwise. Card rows reuse a ViewHolder kept as the view tag. Each card
 * fills its labels and badge icons from the model's string fields and loads the head image through
 * the Universal Image Loader singleton. Click handlers read a row index or id stored in view tags
 * when the click happens, not when the row is bound. They then open the picture viewer, a web page
 * activity or the login screen, or call the fragment's registration method. The model, holder and
 * picmodels fields are shared and are overwritten on every bind and by picture clicks.
 */
package com.caltetro.healthsport.activitys.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.GenerationOrActiyity;
import com.caltetro.healthsport.activitys.common.ImageShowActivity;
import com.caltetro.healthsport.activitys.login.LoginActivity;
import com.caltetro.healthsport.activitys.organization.fragment.SportOrganizationFM;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.ActivityModel;
import com.caltetro.healthsport.model.ImageModel;
import com.caltetro.healthsport.util.MyGridView;
import com.caltetro.healthsport.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class OrgActivityListAdapter extends BaseAdapter {
	/**
	 * Holds only the holder of the row bound most recently; getView reassigns it on every call.
	 */
	private ViewHolder holder = null;

	private ActivityModel model;

	private SportOrganizationFM mainFM;
	private ActivityPicGvAdapter picadapter;

	ImageLoaderConfiguration config;
	DisplayImageOptions options;

	private List<ImageModel> picmodels;

	private Context context;

	private List<ActivityModel> activityModels;

	/**
	 * One listener instance serves every row, so its record of URIs that have already faded in
	 * covers the whole adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Taken from the fragment at construction and used to start every screen opened from a row.
	 */
	private Activity activity;

	public OrgActivityListAdapter(List<ActivityModel> activityModels,
			SportOrganizationFM mainFM) {
		this.activityModels = activityModels;
		// The application context is used for inflating rows, building intents and showing toasts.
		context = HdxmApplication.getContext();
		this.mainFM = mainFM;
		activity = mainFM.getActivity();
		// memoryCacheExtraOptions(60, 60) caps the size of bitmaps decoded into the memory cache
		// at 60 by 60 pixels; the config is applied to the process-wide ImageLoader singleton.
		config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(60, 60).build();
		ImageLoader.getInstance().init(config);
		// RGB_565 uses two bytes per pixel. The head-logo drawable stands in while loading, for an
		// empty URI and on failure, and images get corners rounded with radius 10.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.icon_headlogo)
				.showImageForEmptyUri(R.drawable.icon_headlogo)
				.showImageOnFail(R.drawable.icon_headlogo)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (activityModels != null && activityModels.size() > 0) ? activityModels
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only a null list is handled here; an out-of-range position still throws from List.get.
		return activityModels != null ? activityModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		// Stored in the shared field; the picture click handler overwrites it later.
		model = activityModels.get(position);
		// Text rows are inflated fresh on each call and get no tag.
		if (model.isText) {
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_text, null);
			TextView tv = (TextView) converView.findViewById(R.id.item_text_tv);
			tv.setText(model.text);
		} else {
			// Requiring a non-null tag keeps a recycled text row, which has no holder, from being
			// reused as a card.
			if (converView != null && converView.getTag() != null) {
				holder = (ViewHolder) converView.getTag();
			} else {
				holder = new ViewHolder();
				converView = LayoutInflater.from(context).inflate(
						R.layout.item_main_activitylist, null);

				holder.headImg = (ImageView) converView
						.findViewById(R.id.item_activity_head_img);
				holder.picGv = (MyGridView) converView
						.findViewById(R.id.activity_pic_gv);

				holder.img1 = (ImageView) converView.findViewById(R.id.img1);
				holder.img2 = (ImageView) converView.findViewById(R.id.img2);
				holder.img3 = (ImageView) converView.findViewById(R.id.img3);
				holder.img4 = (ImageView) converView.findViewById(R.id.img4);

				holder.choiceImg = (ImageView) converView
						.findViewById(R.id.choice_img);
				holder.choiceTV = (TextView) converView
						.findViewById(R.id.item_activity_choice);

				holder.nameTV = (TextView) converView
						.findViewById(R.id.item_activity_title);
				holder.timeTV = (TextView) converView
						.findViewById(R.id.item_activity_time);
				holder.orTV = (TextView) converView
						.findViewById(R.id.item_activity_or);
				holder.registration = (Button) converView
						.findViewById(R.id.item_activity_registration);
				holder.sloganTV = (TextView) converView
						.findViewById(R.id.item_activity_slogan);
				holder.placeTV = (TextView) converView
						.findViewById(R.id.item_activity_adress);
				holder.starttime = (TextView) converView
						.findViewById(R.id.item_activity_starttime);
				holder.peoplenumberTV = (TextView) converView
						.findViewById(R.id.item_activity_people_number);
				holder.schoollimitTV = (TextView) converView
						.findViewById(R.id.item_activity_limit);
				holder.shareTV = (TextView) converView
						.findViewById(R.id.item_activity_share);

				converView.setTag(holder);
			}
			picmodels = model.imgs;
			if (picmodels != null && picmodels.size() > 0) {

				picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
				holder.picGv.setAdapter(picadapter);
				// The grid's item click receives the picture index, not the row, so the row
				// position rides on the grid's tag.
				holder.picGv.setTag(position);
				holder.picGv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Looks the row up again from the grid tag, so the viewer gets the
								// pictures of the row that was tapped.
								model = activityModels.get(Integer
										.parseInt(parent.getTag() + ""));
								picmodels = model.imgs;
								Bundle bundle = new Bundle();
								bundle.putSerializable("img_models",
										(Serializable) picmodels);
								bundle.putInt("position", position);
								Intent intent = new Intent(context,
										ImageShowActivity.class);
								intent.putExtras(bundle);
								activity.startActivity(intent);
							}
						});

			} else {
				// An empty adapter is still set so that a recycled grid drops the previous row's
				// pictures.
				picmodels = new ArrayList<ImageModel>();
				picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
				holder.picGv.setAdapter(picadapter);
			}

			holder.nameTV.setText(model.title);
			holder.sloganTV.setText(model.slogan);
			holder.timeTV.setText(model.createtime + "");
			holder.placeTV.setText(model.place);
			// The time is turned into a string by concatenation before StringUtil reformats it.
			holder.starttime.setText(StringUtil.timeFormatChange(model.time
					+ ""));
			// A Java null and the literal text "null" both fall through to the fixed no-limit
			// label.
			if ((model.personnumberlimit != null)
					&& !model.personnumberlimit.equals("null")) {
				holder.peoplenumberTV.setText(model.personnumberlimit);
			} else {
				holder.peoplenumberTV.setText("不限");
			}

			if (model.schoollimit.equals("IN_SCHOOL")) {
				holder.schoollimitTV.setText("限本校学生");
			} else {
				holder.schoollimitTV.setText("不限");
			}

			// img4 shows for the statuses PROGRESSING and BEFORE; any other status hides it.
			if (model.status.equals("PROGRESSING")
					|| model.status.equals("BEFORE")) {
				holder.img4.setVisibility(View.VISIBLE);
			} else {
				holder.img4.setVisibility(View.GONE);
			}

			if (model.reward.equals("true")) {
				holder.img3.setVisibility(View.VISIBLE);
			} else {
				holder.img3.setVisibility(View.GONE);
			}
			// The short-circuit || stops parseInt from seeing the text "null"; a value of 0 or
			// less also hides the icon, so "3" shows it and "0" does not.
			if (model.insurancelimit.equals("null")
					|| Integer.parseInt(model.insurancelimit) <= 0) {
				holder.img2.setVisibility(View.GONE);
			} else {
				holder.img2.setVisibility(View.VISIBLE);
			}
			if (model.sponsoramount.equals("null")
					|| Integer.parseInt(model.sponsoramount) <= 0) {
				holder.img1.setVisibility(View.GONE);
			} else {
				holder.img1.setVisibility(View.VISIBLE);
			}

			// If joinFeeRequired is null or any value other than "true" or "false", choiceTV is
			// cleared.
			if (model.joinFeeRequired != null
					&& model.joinFeeRequired.equals("true")) {
				// When a fee is required but the amount is the text "null", the free label is
				// shown; a Java null amount goes to setText unchanged.
				if (model.feeamout != null && model.feeamout.equals("null")) {
					holder.choiceTV.setText("免费");
				} else {
					holder.choiceTV.setText(model.feeamout);
				}
			} else if ((model.joinFeeRequired != null && model.joinFeeRequired
					.equals("false"))) {
				holder.choiceTV.setText("免费");
			} else {
				holder.choiceTV.setText("");
			}

			// The registration button's background tells apart rows the user has joined from rows
			// they have not.
			if (model.joined.equals("true")) {
				holder.registration
						.setBackgroundResource(R.drawable.icon_regist1);
			} else {
				holder.registration
						.setBackgroundResource(R.drawable.icon_regist);
			}

			// The tag carries the activity id, which the click formats into a fixed address
			// pattern and passes as the "url" extra.
			holder.orTV.setTag(model.id);
			holder.orTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = "http://appsrv.sportapp.example/module/activity/%s";
					String URL = String.format(url, v.getTag() + "");
					Intent hotIntent = new Intent(activity,
							GenerationOrActiyity.class);
					hotIntent.putExtra("url", URL);
					activity.startActivity(hotIntent);

				}
			});
			holder.shareTV.setTag(model);
			holder.shareTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// The row position is stored instead of the model, so the click reads the current list
			// entry.
			holder.registration.setTag(position);
			holder.registration.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityModel m = activityModels.get(Integer.parseInt(v
							.getTag() + ""));
					// A row already joined gets a toast and no registration call.
					if (m.joined.equals("true")) {
						Toast.makeText(context, "您已经参加过该活动了，不能重复报名", 0).show();
					} else {
						// A null userModel on the application means no one is signed in, so the
						// login screen opens instead.
						if (HdxmApplication.userModel != null) {
							// The pressed button is handed to the fragment before its registration
							// call runs.
							mainFM.registration = (Button) v;
							mainFM.registration(m.id);
						} else {
							Intent next = new Intent(activity,
									LoginActivity.class);
							activity.startActivity(next);
						}
					}
				}
			});

			// The head image address is a fixed base with the model's headimg appended.
			String headURL = "http://img.sportapp.example/" + model.headimg;
			ImageLoader.getInstance().displayImage(headURL, holder.headImg,
					options, animateFirstListener);

		}

		return converView;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<ActivityModel> getActivityModels() {
		return activityModels;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for rows to redraw.
	 */
	public void setActivityModels(List<ActivityModel> activityModels) {
		this.activityModels = activityModels;
	}

	// 定义内部类ViewHolder
	class ViewHolder {
		ImageView headImg;
		MyGridView picGv;
		TextView nameTV;
		TextView sloganTV;
		TextView timeTV;
		TextView placeTV;
		TextView starttime;
		TextView shareTV;
		TextView peoplenumberTV;

		// 是否有赞助
		ImageView img1;
		// 保险
		ImageView img2;
		// 是否有奖励
		ImageView img3;
		// 是否为进行中或者即将进行的活动
		ImageView img4;
		ImageView choiceImg;
		TextView choiceTV;
		TextView schoollimitTV;

		Button registration;
		TextView orTV;
	}

	/**
	 * imageloader监听
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Records each URI the first time it finishes loading; later loads of the same URI skip
		 * the fade.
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
					// Fades the freshly set bitmap in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
