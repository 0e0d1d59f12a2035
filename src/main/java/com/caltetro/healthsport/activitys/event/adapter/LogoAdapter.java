/*
 * Shows a row of joined users' logos as circular images, each loaded by xUtils BitmapUtils from
 * the fixed host prefix plus the user's logo. Tapping any logo opens JoinUserListActivity with the
 * id and limit given to the constructor. Every item sends the same extras, whatever its position.
 */
package com.caltetro.healthsport.activitys.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.event.detail.JoinUserListActivity;
import com.caltetro.healthsport.activitys.event.model.JoinUserModel;
import com.caltetro.healthsport.thirdview.cricle.CircularImage;
import com.caltetro.healthsport.util.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class LogoAdapter extends RecyclerView.Adapter<LogoAdapter.MyHolder> {
    private ArrayList<JoinUserModel> joinUserModels;
    private Context mContext;
    /**
     * Passed unchanged as the id and limit extras of the user-list screen.
     */
    private String id;
    private String limit;

    public LogoAdapter(Context context, ArrayList<JoinUserModel> joinUserModels,String id, String limit) {
        mContext = context;
        this.joinUserModels = joinUserModels;
        this.id=id;
        this.limit=limit;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters on the item layout's root are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_logo, null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, int position) {
        // Logs the list size and the bound position at error level on every bind.
        Log.e("recyclerviewsize===", joinUserModels.size()+"========"+position);

        // BitmapHelper is given the application context rather than the adapter's context.
        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(mContext
                .getApplicationContext());
        bitmapUtils
                .display(myHolder.imageView, "http://img.example/"
                        + joinUserModels.get(position).logo);
        // Each bind sets a new listener in place of the old one; it ignores the position and uses
        // only the adapter's id and limit.
        myHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("limit", limit);
                intent.setClass(mContext, JoinUserListActivity.class);
                // Started from the context passed to the constructor.
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, as its size is read directly.
        return joinUserModels.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        CircularImage imageView;

        public MyHolder(View itemView) {
            super(itemView);
            // The item_logo layout must hold a CircularImage with id imgLogo, or this cast fails.
            imageView = (CircularImage) itemView
                    .findViewById(R.id.imgLogo);
        }
    }
}
