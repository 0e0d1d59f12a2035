/*
 * Binds a list of organizations to rows that show the name, activity and member counts, sport
 * category, slogan, official badge and logo. The caller passes the list through setModels before
 * the adapter is attached. The ImageLoader configuration and display options are built in field
 * initializers so they exist by the time the constructor initializes the shared loader. getView
 * uses a view holder to avoid repeated lookups when rows are recycled.
 */
package com.caltetro.healthsport.activitys.organization.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyOrganizationAdapter extends BaseAdapter {
    /**
     * Organizations to show. getCount and getView read this list directly, so setModels must come
     * first.
     */
    private List<OrganizationModel> models;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * This is declared before config, and field initializers run in text order, so the context is
     * set when the config builder uses it.
     */
    private Context context = HdxmApplication.getContext();
    private int flag;

    /**
     * Field initializers and the initializer block run before the constructor body, so config is
     * already built when init is called.
     */
    public MyOrganizationAdapter() {
        ImageLoader.getInstance().init(config);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // ImageLoader相关
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(60, 60).
            build();
    /**
     * Display options are built in the instance initializer block below. icon_headlogo covers
     * loading, empty and failed images, and logos get 10-pixel rounded corners.
     */
    DisplayImageOptions options;

    {
        // 设置异常时显示的默认图片
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_headlogo).showImageForEmptyUri(R.drawable.icon_headlogo).
                showImageOnFail(R.drawable.icon_headlogo).cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrganizationModel model = models.get(position);
        Holder holder;
        // New rows cache their views in a Holder on the tag; recycled rows read the Holder back
        // from the tag.
        if (convertView == null) {
            holder = new Holder();
            // The layout is inflated without a parent, so the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_orgainzation, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_organization_name_tv);
            holder.activityView = (TextView) convertView.findViewById(R.id.item_promote_organization_activity_count);
            holder.memberView = (TextView) convertView.findViewById(R.id.item_promote_organization_member_count);
            holder.sportView = (TextView) convertView.findViewById(R.id.item_promote_organization_sport);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_orgainzation_image);
            holder.sloganView = (TextView) convertView.findViewById(R.id.item_slogan_organization_sport);
            holder.imgauth = (ImageView) convertView.findViewById(R.id.imgAuthentication);
            holder.flagView = (LinearLayout)convertView.findViewById(R.id.flag_linear);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.nameView.setText(model.name);

        // The counts get a unit suffix; for example, activityAmount 5 and memberAmount 20 show as
        // 5次 and 20人.
        holder.activityView.setText(model.activityAmount + "次");
        holder.memberView.setText(model.memberAmount + "人");

        holder.sportView.setText(model.massClassify);
        // A null slogan and the literal text "null" both show as blank. Setting the text in both
        // branches also clears any slogan left on a recycled row.
        if (model.slogan == null || model.slogan.equals("null"))
            holder.sloganView.setText("");
        else
            holder.sloganView.setText(model.slogan);
        // The official flag chooses between the authenticated and unauthorized badge icons.
        if (model.isOfficial) {
            holder.imgauth.setImageResource(R.drawable.icon_authentication);
        } else
            holder.imgauth.setImageResource(R.drawable.icon_unauthorized);

        convertView.setId(position);
        // The logo URL is the image host plus model.logo, and the listener fades it in only the
        // first time that URL loads.
        ImageLoader.getInstance().
                displayImage("http://img.sportclub.example/" + model.logo, holder.imageView, options, animateFirstListener);
        return convertView;
    }

    public void setModels(List<OrganizationModel> models) {
        this.models = models;
    }

    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Each URI fades in over 500 ms only on its first completed load; after that it is
                // shown directly.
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
     * Caches the row's views. flagView is looked up in getView but never bound there.
     */
    class Holder {
        public TextView nameView;
        public ImageView imageView;
        public TextView activityView;
        public TextView memberView;
        public TextView sportView;
        public TextView sloganView;
        public ImageView imgauth;
        public LinearLayout flagView;
    }
}
