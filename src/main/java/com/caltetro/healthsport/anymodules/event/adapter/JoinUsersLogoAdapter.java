/*
 * Avatar grid for an activity's joined users. getCount caps the cells at SHOWN plus one "more"
 * cell, and getItem and getView treat position SHOWN as that cell. Each row's ViewHolder lives in
 * the view's tag for reuse.
 */
package com.caltetro.healthsport.anymodules.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.model.JoinUserModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.others.thirdview.cricle.CircularImage;

import java.util.ArrayList;

/**
 * Avatars of the users who joined an activity: the first five, then a "more" cell at position 5
 * when there are more than five.
 */
public class JoinUsersLogoAdapter extends BaseAdapter {
    private static final int SHOWN = 5;
    private ArrayList<JoinUserModel> joinUserModels;
    private Context mContext;

    public JoinUsersLogoAdapter(ArrayList<JoinUserModel> joinUserModels, Context mContext) {
        this.joinUserModels = joinUserModels;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // For example, 8 users give 6 cells (positions 0 to 4 are avatars and 5 is "more"). 5
        // users give 5 cells and no "more" cell, and an empty list gives none.
        return joinUserModels.size() > SHOWN ? SHOWN + 1 : joinUserModels.size();
    }

    @Override
    public Object getItem(int position) {
        // The "more" cell has no user behind it, so it yields null.
        return position < SHOWN ? joinUserModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_logo, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only reachable when there are more than SHOWN users, since otherwise getCount stops
        // below SHOWN.
        if (position == SHOWN) {
            // INVISIBLE rather than GONE keeps the avatar's space, so this cell matches the others
            // in size. Both visibilities are set on every call because a recycled view may come
            // from the other kind of cell.
            holder.imgLogo.setVisibility(View.INVISIBLE);
            holder.tvMore.setVisibility(View.VISIBLE);
        } else {
            holder.imgLogo.setVisibility(View.VISIBLE);
            holder.tvMore.setVisibility(View.GONE);
            BitmapHelper.getBitmapUtils(mContext.getApplicationContext()).display(holder.imgLogo,
                    "http://img.sportapp.example/" + joinUserModels.get(position).logo);
        }
        return convertView;
    }

    class ViewHolder {
        CircularImage imgLogo;
        TextView tvMore;

        public ViewHolder(View itemView) {
            imgLogo = (CircularImage) itemView.findViewById(R.id.imgLogo);
            tvMore = (TextView) itemView.findViewById(R.id.tvMore);
        }
    }
}
