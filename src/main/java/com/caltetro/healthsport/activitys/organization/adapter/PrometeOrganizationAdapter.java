/*
 * Binds each OrganizationModel from the list given to setModels to a recycled row showing name,
 * counts, slogan, sport category, certification badge, logo and a join button. getView fills rows
 * through a Holder kept in the view's tag. Tapping the join button reads the organization id from
 * the button's tag and switches the icon to its disabled state at once. It then posts a join
 * request on a background thread and sends the raw reply to the owning fragment's handler as
 * message 99. Logos load through the Universal Image Loader singleton, which the constructor
 * configures, and a listener fades each URI in only on its first load.
 */
package com.caltetro.healthsport.activitys.organization.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.organization.fragment.PromoteOrganizationFM;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PrometeOrganizationAdapter extends BaseAdapter {
	private int flag;
	private List<OrganizationModel> models;
	private PromoteOrganizationFM mainFM;
	DisplayImageOptions options;
	public Thread Thread1;
	// 加载图片
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	ImageLoaderConfiguration config;
	private Context context = HdxmApplication.getContext();
	
	public PrometeOrganizationAdapter(PromoteOrganizationFM mainFM) {
		super();
		this.mainFM = mainFM;
		// Configures the process-wide ImageLoader singleton; memoryCacheExtraOptions(60, 60)
		// limits bitmaps kept in the memory cache to at most 60 by 60 pixels.
		config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(60, 60).build();
		ImageLoader.getInstance().init(config);
		// Every logo shows the icon_headlogo placeholder while loading, for an empty URI and on
		// failure; RGB_565 uses two bytes per pixel, and RoundedBitmapDisplayer(10) rounds corners
		// with a radius of 10 pixels.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_headlogo)
				.showImageForEmptyUri(R.drawable.icon_headlogo).showImageOnFail(R.drawable.icon_headlogo)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	/**
	 * setModels must be called before the adapter is attached to a list, because models is read
	 * without a null check here, in getItem and in getView.
	 */
	public int getCount() {
		return models.size();
	}

	public Object getItem(int position) {
		return models.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class Holder {
		public TextView nameView, activityView, memberView, sloganView,sportView;
		public ImageView imageView, imageViewBtn, imgauth;
		public LinearLayout btnLayout, flagLayout;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		OrganizationModel model = models.get(position);
		Holder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the Holder
		// stored in its tag, so each bind below must overwrite every field it touches.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_promote_orgainzation, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_organization_name_tv);
			holder.activityView = (TextView) convertView
					.findViewById(R.id.item_promote_organization_activity_count);
			holder.memberView = (TextView) convertView
					.findViewById(R.id.item_promote_organization_member_count);
			holder.sloganView = (TextView) convertView
					.findViewById(R.id.item_slogan_organization_sport);
			holder.sportView = (TextView) convertView
					.findViewById(R.id.item_promote_organization_sport);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_orgainzation_image);
			holder.imageViewBtn = (ImageView) convertView
					.findViewById(R.id.item_organization_btn1);
			holder.btnLayout = (LinearLayout) convertView
					.findViewById(R.id.item_organization_btn);
			holder.flagLayout = (LinearLayout) convertView
					.findViewById(R.id.flag_linear);
			holder.imgauth = (ImageView) convertView
					.findViewById(R.id.imgAuthentication);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.nameView.setText(model.name);
		// Counts get unit suffixes, e.g. activityAmount 5 shows "5次" and memberAmount 30 shows
		// "30人".
		holder.activityView.setText(model.activityAmount
				 + "次");
		holder.memberView.setText(model.memberAmount +"人");
		// A null slogan or the literal text "null" shows as empty; setting the empty text
		// explicitly stops a recycled row from keeping the previous organization's slogan.
		if(model.slogan==null||model.slogan.equals("null")){
			holder.sloganView.setText("");
		}else{
			holder.sloganView.setText(model.slogan);
		}
		holder.sportView.setText(model.massClassify);

		// actionStatus must be non-null. "1" and "2" each disable the button with their own icon,
		// and any other value enables it. Each branch sets both the icon and the enabled state, so
		// a recycled row never carries over the previous row's state.
		if (model.actionStatus.equals("1")) {
			holder.imageViewBtn.setBackgroundResource(R.drawable.noadd_organization);
			holder.btnLayout.setEnabled(false);
		} else if (model.actionStatus.equals("2")) {
			holder.imageViewBtn.setBackgroundResource(R.drawable.icon_96_sqjryjr);
			holder.btnLayout.setEnabled(false);
		} else {
			holder.imageViewBtn.setBackgroundResource(R.drawable.add_organization);
			holder.btnLayout.setEnabled(true);
		}
		if (model.isOfficial) {
			holder.imgauth.setImageResource(R.drawable.icon_authentication);
		} else {
			holder.imgauth.setImageResource(R.drawable.icon_unauthorized);
		}
		// The id travels on the button's tag and OnClick casts it back to String, so model.id must
		// be a String.
		holder.btnLayout.setTag(model.id);
		holder.btnLayout.setOnClickListener(new OnClick());

		convertView.setId(position);
		ImageLoader.getInstance().displayImage("http://img.sportclub.example/"+model.logo,
				holder.imageView, options, animateFirstListener);
		return convertView;
	}

	public void setModels(List<OrganizationModel> models) {
		this.models = models;
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String id = (String) v.getTag();
			getDataFromServer(id);
			// v is the button layout, so this finds its child icon; icon and disabled state change
			// before the server replies, so further taps are ignored while the request runs.
			ImageView imageView = (ImageView) v.findViewById(R.id.item_organization_btn1);
			imageView.setBackgroundResource(R.drawable.noadd_organization);
			v.setEnabled(false);
		}

	}

	private void getDataFromServer(String id) {
		String messorgid = id;
		// Runs the network call off the UI thread. The reply string reaches the fragment's handler
		// as message 99, and nothing is sent if postParams throws.
		Thread1 = new Thread() {
			Message msg = new Message();
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				JSONObject jsonObject = new JSONObject();
				String uid = HdxmApplication.userModel.uid;
				String token = HdxmApplication.userModel.token;
				params.put("uid", uid);
				params.put("token", token);
				String URL = "https://appsrv.sportclub.example/auth/%s/pre/join";
				String URL2 = String.format(URL, messorgid);
				try {
					String returnData;
					returnData = HttpUtil.postParams(URL2, params);
					msg.what = 99;
					msg.obj = returnData;
					mainFM.handler.sendMessage(msg);
				} catch (Exception e) {
		
					e.printStackTrace();
				}
			}
		};
		Thread1.start();
	}
	class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Holds every URI that has finished loading once; it only grows, and is synchronized
		 * because loader callbacks may touch it from more than one thread.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// e.g. the first completed load of URI A fades in over 500 ms and records A; a
				// later row showing A gets no animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					imageView.setImageBitmap(loadedImage);
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
