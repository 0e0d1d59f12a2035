/*
 * Shows the avatars of joined users as circular images loaded from a fixed image host, capped at
 * ten. A click on any avatar opens JoinUserListActivity with the id and limit strings given to the
 * constructor, so every avatar leads to the same screen.
 */
package com.caltetro.healthsport.anymodules.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.detail.activity.JoinUserListActivity;
import com.caltetro.healthsport.anymodules.event.model.JoinUserModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.others.thirdview.cricle.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class LogoAdapter extends RecyclerView.Adapter<LogoAdapter.MyHolder> {


    private String id;
    private String limit;
    private Context mContext;
    private ArrayList<JoinUserModel> joinUserModels;

    public LogoAdapter(Context mContext, ArrayList<JoinUserModel> joinUserModels,String id,String limit) {
        this.mContext = mContext;
        this.joinUserModels = joinUserModels;
        this.id = id;
        this.limit = limit;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the item its layout params and
        // leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_logo, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(mContext.getApplicationContext());
        // The user's logo name is appended to the host prefix and loaded asynchronously by the
        // shared BitmapUtils.
        bitmapUtils.display(holder.imageView,"http://img.sportapp.example/"+joinUserModels.get(position).logo);
        // A new listener is set on each bind. It ignores position and forwards only the
        // constructor's id and limit.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("id",id);
                intent.putExtra("limit",limit);
                intent.setClass(mContext,JoinUserListActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps the row count at ten. With 15 joined users only the first 10 avatars show; with 4,
        // all 4 show.
        int size = joinUserModels.size() <=10? joinUserModels.size():10;
        return size;
    }

     class MyHolder extends RecyclerView.ViewHolder {
        CircularImage imageView;
        public MyHolder(View itemView) {
            super(itemView);
            imageView = (CircularImage) itemView.findViewById(R.id.imgLogo);
        }
    }
}
