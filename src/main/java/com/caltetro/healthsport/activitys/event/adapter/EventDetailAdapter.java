/*
 * Fills each row of an activity's dynamics list from an ActivityDynamicsModel: the poster's
 * rounded head image, title, time, the comment taken from the JSON content, signed-up and lucky
 * badges, and a grid of pictures. Rows are recycled through a ViewHolder kept in each row's tag.
 * Tapping a picture looks the row up again by the position stored on the grid. It then opens
 * ImageShowActivity from the hosting fragment's activity, passing that row's picture list and the
 * tapped index. The fields model, picmodels, picadapter and holder are overwritten by every
 * getView call and by every picture click.
 */
package com.caltetro.healthsport.activitys.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.common.ImageShowActivity;
import com.caltetro.healthsport.activitys.event.detail.EventDetailDynamicListFM;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.ActivityDynamicsModel;
import com.caltetro.healthsport.model.ImageModel;
import com.caltetro.healthsport.util.MyGridView;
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

/**
 * @Description:活动详情
 */
public class EventDetailAdapter extends BaseAdapter {
    /**
     * Rows shown by the list; may be null, which getCount treats as empty.
     */
    private List<ActivityDynamicsModel> activityModels;
    private ActivityDynamicsModel model;


    private Context context;
    ImageLoaderConfiguration config;
    DisplayImageOptions options;

    private List<ImageModel> picmodels;

    private ActivityPicGvAdapter picadapter;

    /**
     * Holder of the row currently being bound; each getView call overwrites it, so it carries
     * state only within that call.
     */
    private ViewHolder holder = null;
    /**
     * One listener is shared by every head-image load, so its record of faded-in URIs spans all
     * rows and all positions.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private EventDetailDynamicListFM fm;

    public EventDetailAdapter(List<ActivityDynamicsModel> activityModels, EventDetailDynamicListFM fm) {
        this.fm = fm;
        this.activityModels = activityModels;
        context = HdxmApplication.getContext();
        // Initialises the shared ImageLoader singleton each time an adapter is built; images kept
        // in the memory cache are decoded for at most 60 by 60 pixels.
        config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(60, 60).build();
        ImageLoader.getInstance().init(config);
        // Head images decode as RGB_565 and show icon_headlogo while loading, for an empty URI or
        // on failure. They are cached in memory and on disk, follow EXIF orientation and are drawn
        // with corners rounded at radius 50.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_headlogo).showImageForEmptyUri(R.drawable.icon_headlogo).showImageOnFail(R.drawable.icon_headlogo)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(50)).build();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return activityModels != null && activityModels.size() > 0 ? activityModels.size() : 0;
    }

    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; an out-of-range position throws from the list itself.
        return activityModels != null ? activityModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        // A fresh row inflates the layout without a parent and caches its views in a holder set as
        // the tag; a recycled row reads that holder back instead of calling findViewById again.
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.item_activity_detail_list, null);
            holder.picGv = (MyGridView) converView.findViewById(R.id.activity_pic_gv);
            holder.timeTV = (TextView) converView.findViewById(R.id.item_activity_time);
            holder.nameTV = (TextView) converView.findViewById(R.id.item_activity_title);
            holder.picLL = (LinearLayout) converView.findViewById(R.id.pic_dynamic_ll);
            holder.contextTV = (TextView) converView.findViewById(R.id.item_activity_slogan);
            holder.logo = (ImageView) converView.findViewById(R.id.item_activity_head_img);
            holder.isLucky = (TextView) converView.findViewById(R.id.tvisLucky);
            holder.isSign = (TextView) converView.findViewById(R.id.tvSigned);

            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }

        model = activityModels.get(position);
        String comment = null;
        // If content is not valid JSON or has no comment key, the exception is printed and comment
        // stays null.
        try {
            comment = new JSONObject(model.content).getString("comment");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.timeTV.setText(model.time);

        holder.contextTV.setText(comment);
        holder.timeTV.setText(model.time);
        // 已报名
        if (model.isSign) {
            // Both badges are set on every bind, visible or gone, so a recycled row never keeps
            // the badge of the row it showed before.
            holder.isSign.setVisibility(View.VISIBLE);
        } else {
            holder.isSign.setVisibility(View.GONE);
        }
        //中奖
        if (model.isLucky) {
            holder.isLucky.setVisibility(View.VISIBLE);
        } else {
            holder.isLucky.setVisibility(View.GONE);
        }
            picmodels = model.imgs;
            // Only a non-empty picture list gets a click listener; a null or empty one goes to the
            // else branch.
            if (picmodels != null && picmodels.size() > 0) {
                picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
                holder.picGv.setAdapter(picadapter);
                // the row position is read back from the tag when a picture is clicked
                holder.picGv.setTag(position);
                holder.picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The inner position parameter shadows the row position and is the tapped
                        // picture's index in the grid, so the row comes from the grid's tag
                        // instead.
                        model = activityModels.get(Integer.parseInt(adapterView.getTag() + ""));
                        picmodels = model.imgs;
                        Bundle bundle = new Bundle();
                        // The cast needs the picture list's runtime type to be Serializable,
                        // otherwise it throws ClassCastException.
                        bundle.putSerializable("img_models", (Serializable) picmodels);
                        bundle.putInt("position", position);
                        Intent intent = new Intent(context, ImageShowActivity.class);
                        intent.putExtras(bundle);
                        // Started from the fragment's activity, so the fragment must be attached
                        // to an activity when a picture is tapped.
                        fm.getActivity().startActivity(intent);
                    }
                });
            } else {
                // An empty adapter clears any pictures a recycled row still showed from its
                // earlier position.
                picmodels = new ArrayList<>();
                picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
                holder.picGv.setAdapter(picadapter);
            }
        holder.nameTV.setText(model.title);

        // The head image URL is the fixed host prefix followed by the model's headimg.
        String picURL = "http://img.example/" + model.headimg;
        ImageLoader.getInstance().displayImage(picURL, holder.logo, options, animateFirstListener);

        return converView;
    }

    public List<ActivityDynamicsModel> getActivityModels() {
        return activityModels;
    }

    /**
     * Replaces the list only; the list view redraws nothing until notifyDataSetChanged is called.
     */
    public void setActivityModels(List<ActivityDynamicsModel> activityModels) {
        this.activityModels = activityModels;
    }

    class ViewHolder {
        MyGridView picGv;
        TextView timeTV;
        TextView nameTV;
        TextView contextTV;
        ImageView logo;
        LinearLayout picLL;
        TextView isLucky;
        TextView isSign;
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
     * the same URI get no animation from here.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized list of URIs already faded in; it grows by one entry per distinct URI and
         * nothing here clears it.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the view untouched.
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

}
