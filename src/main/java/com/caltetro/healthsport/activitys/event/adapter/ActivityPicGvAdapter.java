/*
 * Supplies the picture grid inside an activity row, showing at most nine images. Each cell loads
 * its smallUrl from the image host through the shared ImageLoader, with the head logo as
 * placeholder, and fades in only on a URI's first display. The constructor configures the loader
 * and options, and getView reuses cell views through a ViewHolder stored as the tag.
 */
package com.caltetro.healthsport.activitys.event.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.ImageModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityPicGvAdapter extends BaseAdapter {
    List<ImageModel> imgModels;
    private ImageModel model;
    private Context context;
    private ViewHolder holder = null;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    DisplayImageOptions options;
    ImageLoaderConfiguration config;
    private GridView gv;
    /**
     * imgModels must be non-null here because its size is logged. An empty list is allowed and
     * gives no cells.
     */
    public ActivityPicGvAdapter(List<ImageModel> imgModels,GridView gv) {
        this.imgModels = imgModels;
        Log.e("9999",imgModels.size()+"asldjfal;sjflkajsdlkf");
        this.gv=gv;
        context = HdxmApplication.getContext();
        // Same loader setup as the activity list, 60x60 memory-cache limit, but the options here
        // do not round corners.
        config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(60, 60)
                .build();
        ImageLoader.getInstance().init(config);
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_headlogo)
                .showImageForEmptyUri(R.drawable.icon_headlogo)
                .showImageOnFail(R.drawable.icon_headlogo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public int getCount() {
        // Caps the cell count: null gives 0, more than nine gives 9, otherwise the size; 12 images
        // show 9 cells, 4 show 4.
        return imgModels==null?0:(imgModels.size()>9?9:(imgModels.size()>0?imgModels.size():0));
    }

    @Override
    public Object getItem(int arg0) {
        // Null when no list is held; otherwise the image at that index.
        return imgModels!=null?imgModels.get(arg0):null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every cell reports id 0; the grid tap handler relies on the cell index instead.
        return 0;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup arg2) {
        // The grid only asks for positions below getCount, so the index is within the list.
        Log.e("imgagesname333", String.valueOf(imgModels.get(position).smallUrl));
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.item_activity_pic_list, null);
            holder.picImg = (ImageView) converView.findViewById(R.id.item_activity_detail_pic_img);
            converView.setTag(holder);

        } else {
            holder = (ViewHolder) converView.getTag();
        }

        // Stored in a field and overwritten on each getView call; only used within this call.
        model =imgModels.get(position);

        // Thumbnail address is the image host plus the image's smallUrl.
        String picURL = "http://img.sportsapp.example/" + model.smallUrl;
        ImageLoader.getInstance().displayImage(picURL, holder.picImg, options, animateFirstListener);
        Log.e("imgagesname===", picURL);
        return converView;
    }

    class ViewHolder {
        ImageView picImg;
        TextView comment;
    }
    /**
     * Fades each URI in over 500 ms only the first time it loads, so recycled cells redraw without
     * animation.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
