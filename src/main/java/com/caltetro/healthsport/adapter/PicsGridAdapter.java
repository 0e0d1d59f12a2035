/*
 * Feeds a grid with pictures named by a list of strings, loading each one by appending its name to
 * a fixed image-host base address. setdata swaps the list and refreshes the grid, and getView
 * reuses a cell view when one is given and hands its ImageView to the shared bitmap loader.
 */
package com.caltetro.healthsport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.common.util.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the pictures of a trend; the items are image names on the image host.
 */
public class PicsGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> images = new ArrayList<>();

    public PicsGridAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the shown pictures; null shows none. */
    public void setdata(List<String> images) {
        // The list is kept by reference, so later edits to it show only after another
        // notifyDataSetChanged. Null becomes an empty list, so getCount and getView never meet a
        // null list.
        this.images = images == null ? new ArrayList<String>() : images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pics_grid, parent, false);
        }
        ImageView imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
        BitmapHelper.getBitmapUtils(context).display(imgPic, "http://img.sportpics.example/" + images.get(position));
        return convertView;
    }
}
