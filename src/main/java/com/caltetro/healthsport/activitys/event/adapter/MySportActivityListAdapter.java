/*
 * Binds a list of activity records to rows of a scrolling list: each row shows a picture grid,
 * text fields, badge icons, a head image, a link label, a share label and a cancel-registration
 * button. The constructor initialises the shared ImageLoader singleton, and getView later uses it
 * to fill each row's head image. getView reuses inflated rows through a ViewHolder kept in the
 * row's tag. It writes the current item into the shared fields model, picmodels, picadapter and
 * holder, so these hold only the last-bound row. Click handlers read the row's item from view tags
 * or captured positions at click time. A successful cancel request removes that item from the same
 * list this adapter displays, then refreshes the list.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.GenerationOrActiyity;
import com.caltetro.healthsport.activitys.common.ImageShowActivity;
import com.caltetro.healthsport.activitys.person.fragment.MySportFM;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.ActivityModel;
import com.caltetro.healthsport.model.ImageModel;
import com.caltetro.healthsport.util.MyGridView;
import com.caltetro.healthsport.util.ShareUtils;
import com.caltetro.healthsport.util.StringUtil;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySportActivityListAdapter extends BaseAdapter {
    private List<ActivityModel> activityModels;
    /**
     * Overwritten by every getView call and by each picture-grid click, so it only reflects the
     * row bound or clicked most recently.
     */
    private ActivityModel model;
    private List<ImageModel> picmodels;
    private ActivityPicGvAdapter picadapter;
    private Context context;
    private Activity activity;
    /**
     * Shared across calls and reassigned on every getView; the click listeners never read it, so
     * they are unaffected by later binds.
     */
    private ViewHolder holder = null;
    private MySportFM mainFM;
    ImageLoaderConfiguration config;
    DisplayImageOptions options;
    /**
     * One listener instance serves every row, so its memory of already-shown image URIs spans the
     * whole list.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * The fragment's activity is captured once here and used later to start screens, so the
     * fragment should already be attached when the adapter is built.
     */
    public MySportActivityListAdapter(List<ActivityModel> activityModels, MySportFM mFM) {
        this.activityModels = activityModels;
        context = HdxmApplication.getContext();
        this.mainFM = mFM;
        this.activity = mFM.getActivity();
        // Limits the memory-cached decoded size to 60 by 60 pixels, which fits the small head
        // images this adapter loads.
        config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(
                60, 60).build();
        ImageLoader.getInstance().init(config);
        // DisplayImageOptions配置参数
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_headlogo)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_headlogo)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_headlogo)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10))// 设置成圆角图片
                .build();
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0, so the list shows no rows instead of failing.
        return activityModels != null && activityModels.size() > 0 ? activityModels
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null; an out-of-range position still throws from List.get.
        return activityModels != null ? activityModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift once an item is removed after a cancel.
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        // The item is read before the recycle check so both branches bind the same record.
        model = activityModels.get(position);
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(
                    R.layout.item_main_activitylist, null);
            holder.headImg = (ImageView) converView.findViewById(R.id.item_activity_head_img);
            holder.picGv = (MyGridView) converView.findViewById(R.id.activity_pic_gv);
            holder.img1 = (ImageView) converView.findViewById(R.id.img1);
            holder.img2 = (ImageView) converView.findViewById(R.id.img2);
            holder.img3 = (ImageView) converView.findViewById(R.id.img3);
            holder.img4 = (ImageView) converView.findViewById(R.id.img4);
            holder.choiceImg = (ImageView) converView.findViewById(R.id.choice_img);
            holder.choiceTV = (TextView) converView.findViewById(R.id.item_activity_choice);
            holder.nameTV = (TextView) converView.findViewById(R.id.item_activity_title);
            holder.timeTV = (TextView) converView.findViewById(R.id.item_activity_time);
            holder.orTV = (TextView) converView.findViewById(R.id.item_activity_or);
            holder.registration = (Button) converView.findViewById(R.id.item_activity_registration);
            holder.sloganTV = (TextView) converView.findViewById(R.id.item_activity_slogan);
            holder.placeTV = (TextView) converView.findViewById(R.id.item_activity_adress);
            holder.starttime = (TextView) converView.findViewById(R.id.item_activity_starttime);
            holder.peoplenumberTV = (TextView) converView.findViewById(R.id.item_activity_people_number);
            holder.schoollimitTV = (TextView) converView.findViewById(R.id.item_activity_limit);
            holder.shareTV = (TextView) converView.findViewById(R.id.item_activity_share);
            holder.natureImg = (ImageView) converView.findViewById(R.id.choice_nature);
            holder.llJoins = (LinearLayout) converView.findViewById(R.id.llJoins);
            // Storing the holder in the tag lets a recycled row skip all the findViewById lookups.
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        picmodels = model.imgs;
        if (picmodels != null && picmodels.size() > 0) {
            // A new grid adapter is built on every bind, so a recycled row never shows the
            // previous item's pictures.
            picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
            holder.picGv.setAdapter(picadapter);
            // The tag stores the row index because the click handler receives only the grid, not
            // this row's position.
            holder.picGv.setTag(position);
            holder.picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position parameter here shadows the row position and is the index of the
                    // tapped picture; the row comes from the grid's tag, e.g. tag 3 reopens
                    // activityModels.get(3).
                    model = activityModels.get(Integer.parseInt(parent.getTag() + ""));
                    picmodels = model.imgs;
                    Bundle bundle = new Bundle();
                    // The cast requires the item's image list to be a Serializable implementation;
                    // the picture index tells ImageShowActivity which image to open first.
                    bundle.putSerializable("img_models", (Serializable) picmodels);
                    bundle.putInt("position", position);
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        } else {
            // An empty list clears pictures left by a recycled row; the earlier click listener
            // stays attached but has no items to receive taps.
            picmodels = new ArrayList<ImageModel>();
            picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
            holder.picGv.setAdapter(picadapter);
        }
        holder.nameTV.setText(model.title);//台表赛名称
        holder.sloganTV.setText(model.slogan);//台表赛标语
        holder.timeTV.setText(model.createtime + "");
        holder.placeTV.setText(model.place);//台表赛地址
        holder.starttime.setText(StringUtil.timeFormatChange(model.time + ""));//台表赛的开始时间
        // An absent limit arrives as the text "null", shown as unlimited; the field itself must
        // not be Java null or equals would throw.
        if (model.personnumberlimit.equals("null")) {//人数限定
            holder.peoplenumberTV.setText("不限");
        } else {
            holder.peoplenumberTV.setText(model.personnumberlimit);
        }
        if (model.schoollimit.equals("IN_SCHOOL")) {
            holder.schoollimitTV.setText("限本校学生");//学校限定
        } else {
            holder.schoollimitTV.setText("不限");
        }
        // Badges: img4 marks isAllowSign, img3 a reward, img2 a positive insurance limit and img1
        // a positive sponsor amount.
        if (model.isAllowSign) {
            holder.img4.setVisibility(View.VISIBLE);
        } else {
            holder.img4.setVisibility(View.GONE);
        }
        if (model.reward.equals("true")) {//是否有奖
            holder.img3.setVisibility(View.VISIBLE);
        } else {
            holder.img3.setVisibility(View.GONE);
        }
        // The "null" check runs first so parseInt is skipped; for example "0" hides the badge and
        // "5" shows it, while any other non-numeric text makes parseInt throw.
        if (model.insurancelimit.equals("null") || Integer.parseInt(model.insurancelimit) <= 0) {
            holder.img2.setVisibility(View.GONE);
        } else {
            holder.img2.setVisibility(View.VISIBLE);
        }
        if (model.sponsoramount.equals("null") || Integer.parseInt(model.sponsoramount) <= 0) {
            holder.img1.setVisibility(View.GONE);
        } else {
            holder.img1.setVisibility(View.VISIBLE);
        }
        //费用
      if (model.joinFeeRequired != null && model.joinFeeRequired.equals("true")) {
            // With a required fee, the text "null" shows free and anything else is shown as the
            // amount; a missing or unrecognised joinFeeRequired sets nothing, so the recycled
            // row's old text remains.
            if (model.feeamout != null && model.feeamout.equals("null")) {
                holder.choiceTV.setText("免费");
            } else {
                holder.choiceTV.setText(model.feeamout);
            }
        } else if (model.joinFeeRequired != null && model.joinFeeRequired.equals("false")) {
            holder.choiceTV.setText("免费");
        }
        // A nature value other than these two leaves the icon as the recycled row had it.
        if (model.nature.equals("SINGLE_ACTIVITY")) {//判断是否是小组赛图标
            holder.natureImg.setVisibility(View.GONE);
        } else if (model.nature.equals("GROUP_ACTIVITY")) {
            holder.natureImg.setVisibility(View.VISIBLE);
        }
        // Every row here gets the cancel icon, matching the button's cancel-registration action
        // below.
        holder.registration.setBackgroundResource(R.drawable.icon_144_qx);
        // The id is kept in the tag so the click reads this row's id, not the shared model field,
        // which later binds overwrite.
        holder.orTV.setTag(model.id);
        holder.orTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id from the tag fills the %s slot, and the resulting address is passed to
                // GenerationOrActiyity under the "url" extra.
                String url = "http://appsrv.example/module/activity/%s";
                String URL = String.format(url, v.getTag() + "");
                Intent hotIntent = new Intent(activity, GenerationOrActiyity.class);
                hotIntent.putExtra("url", URL);
                activity.startActivity(hotIntent);
            }
        });
        // The whole record is tagged so sharing can use its id, slogan and description at click
        // time.
        holder.shareTV.setTag(model);
        holder.shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityModel shareModel = (ActivityModel) v.getTag();
                ShareUtils.share(mainFM.getActivity(), "http://appsrv.example/share/activity/" + shareModel.id, shareModel.slogan, shareModel.desc);
            }
        });

        //取消报名
        holder.registration.setTag(position);
        // The request carries the logged-in user's uid and token from the application's user
        // model.
        holder.registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                String uid = HdxmApplication.userModel.uid;
                String token = HdxmApplication.userModel.token;
                params.addBodyParameter("uid", uid);
                params.addBodyParameter("token", token);
                // The item is fetched by the captured position at click time; the object reference
                // is kept so the later removal takes out exactly this record.
                final ActivityModel cancelModel = activityModels.get(position);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://appsrv.example/auth/activity/nojoin/" + cancelModel.id, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Only the exact result text counts as success; any other text,
                            // unparsable JSON or a missing "result" key shows the failure message.
                            if (jsonObject.getString("result").equals("已取消报名")) {
                                // Removing from the shared list and notifying redraws the rows,
                                // and later rows move up one position.
                                activityModels.remove(cancelModel);
                                notifyDataSetChanged();
                                Toast.makeText(context, "取消报名成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "取消报名失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "取消报名失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // Network or HTTP errors leave the list unchanged and only show the
                        // failure message.
                        Toast.makeText(context, "取消报名失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // The stored head image name is appended to the image host base address; the placeholder
        // drawable covers loading, empty and failed cases.
        String headURL = "http://img.example/" + model.headimg;
        ImageLoader.getInstance().displayImage(headURL, holder.headImg, options, animateFirstListener);
        //报名人数初始化不显示
        holder.llJoins.setVisibility(View.GONE);

        // Reuses the same options and first-display listener for every row so the fade runs once
        // per distinct image.
        return converView;
    }

    /**
     * 显示图片效果
     *
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Remembers each URI that has already faded in; entries are only added, so the list grows
         * with every distinct image loaded through this adapter.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was decoded, so the view keeps what the displayer set.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The first completion for a URI sets the bitmap and fades it in over 500 ms;
                // later loads of the same URI skip both steps.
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
     * Caches the row's child views found once at inflation so rebinding only sets values.
     */
    class ViewHolder {
        MyGridView picGv;
        ImageView choiceImg;
        ImageView natureImg;
        ImageView headImg;
        TextView choiceTV;
        TextView nameTV;
        TextView timeTV;
        TextView orTV;
        TextView sloganTV;
        TextView placeTV;
        TextView starttime;
        TextView peoplenumberTV;
        TextView schoollimitTV;
        TextView shareTV;
        LinearLayout llJoins;

        Button registration;
        ImageView img1, img2, img3,img4;
    }

    public List<ActivityModel> getActivityModels() {
        return activityModels;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setActivityModels(List<ActivityModel> activityModels) {
        this.activityModels = activityModels;
    }
}
