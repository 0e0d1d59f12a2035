/*
 * Shows each liking user's avatar, loaded from the photo host by its logo name plus
 * HdxmApplication's IMAGESIZE_100_100 suffix. The list is kept by reference, so a caller that
 * changes it must then call notifyDataSetChanged. The list must not be null, since getCount reads
 * its size.
 */
package com.caltetro.healthsport.anymodules.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.model.BaseUserModel;
import com.caltetro.healthsport.others.thirdview.cricle.CircularImage;

import java.util.ArrayList;

/**
 * Avatars of the users who liked a post.
 */
public class NicerLogoAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BaseUserModel> nicers;

    public NicerLogoAdapter(Context mContext, ArrayList<BaseUserModel> nicers) {
        this.mContext = mContext;
        this.nicers = nicers;
    }

    @Override
    public int getCount() {
        return nicers.size();
    }

    @Override
    public Object getItem(int position) {
        return nicers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are reused when given, and the avatar view is looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_logo, parent, false);
        }
        CircularImage imgLogo = (CircularImage) convertView.findViewById(R.id.imgLogo);
        // The loader gets the application context, which is not tied to the lifetime of the
        // activity behind mContext.
        BitmapHelper.getBitmapUtils(mContext.getApplicationContext()).display(imgLogo,
                "http://img.photohost.example/" + nicers.get(position).getLogo() + HdxmApplication.IMAGESIZE_100_100);
        return convertView;
    }
}
