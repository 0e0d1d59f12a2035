/*
 * Grid adapter over picture names; each cell's image is loaded by appending the name to the
 * picture host's base address. The list is held by reference, so callers that change it must call
 * notifyDataSetChanged, and a null list fails at getCount.
 */
package com.caltetro.healthsport.anymodules.event.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.common.util.BitmapHelper;

import java.util.ArrayList;

/**
 * Grid of an activity's pictures, given by their image names on the picture host.
 */
public class ImagesGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> pictures;

    public ImagesGridAdapter(Context context, ArrayList<String> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cell views are reused when given. The ImageView is found again on each call and handed
        // to the loader with this position's address.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_pic_list, parent, false);
        }
        ImageView picImg = (ImageView) convertView.findViewById(R.id.item_activity_detail_pic_img);
        BitmapHelper.getBitmapUtils(context.getApplicationContext()).display(picImg,
                "http://img.photohost.example/" + pictures.get(position));
        return convertView;
    }
}
