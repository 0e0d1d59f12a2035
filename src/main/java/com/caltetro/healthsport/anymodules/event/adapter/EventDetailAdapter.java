/*
 * Renders each activity dynamic as a list row with its title, time, comment text, sign and lucky
 * badges, the poster's head image and a grid of attached pictures. getView fills a ViewHolder
 * cached on the row view. It also uses the instance fields holder, model and picmodels as scratch
 * state that each call overwrites. Tapping a picture finds its row through the grid's tag and
 * opens ImageShowActivity from the owning fragment's activity, passing that row's image list and
 * the tapped index.
 */
package com.caltetro.healthsport.anymodules.event.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.caltetro.healthsport.anymodules.common.ImageShowActivity;
import com.caltetro.healthsport.anymodules.event.detail.fragment.EventDetailDynamicListFM;
import com.caltetro.healthsport.anymodules.event.model.ActivityDynamicsModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.MyGridView;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailAdapter extends BaseAdapter {

    private Context context;

    private ViewHolder holder = null;

    private List<ActivityDynamicsModel> activityModels;

    private ActivityPicGvAdapter picadapter;

    private ActivityDynamicsModel model;

    private List<ImageModel> picmodels;

    /**
     * Owning fragment; its activity starts the image viewer, because context holds only the
     * application context.
     */
    private EventDetailDynamicListFM fm;
    public EventDetailAdapter(List<ActivityDynamicsModel> activityModels,EventDetailDynamicListFM fm) {
        this.fm = fm;
        this.activityModels = activityModels;
        this.context = HdxmApplication.getContext();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield zero rows.
        if (activityModels != null && activityModels.size() > 0) {
            return activityModels.size();
        }
        return 0;
    }

    public int getChildrenCount(int groupPosition) {
        return 1;// 指定Group中的Item项
    }

    @Override
    public Object getItem(int position) {
        return activityModels != null ? activityModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        // A new row view has its children looked up once and stored as its tag. A recycled view
        // returns the holder stored earlier, so the ids are not searched again.
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.item_activity_detail_list, null);
            holder.picGv = (MyGridView) converView.findViewById(R.id.activity_pic_gv);
            holder.timeTV = (TextView) converView.findViewById(R.id.item_activity_time);
            holder.nameTV = (TextView) converView.findViewById(R.id.item_activity_title);
            holder.picLL = (LinearLayout) converView.findViewById(R.id.pic_dynamic_ll);
            holder.contextTV = (TextView) converView.findViewById(R.id.item_activity_slogan);
            holder.logo = (ImageView)converView.findViewById(R.id.item_activity_head_img);
            holder.isLucky = (TextView)converView.findViewById(R.id.tvisLucky);
            holder.isSign = (TextView) converView.findViewById(R.id.tvSigned);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        model = activityModels.get(position);


        // content holds a JSON object whose comment field is the displayed text. If parsing fails
        // or the field is absent, str stays null and null is passed to setText.
        String str = null;
        try {
            JSONObject object = new JSONObject(model.content);
            str=object.getString("comment");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.timeTV.setText(model.time);
        holder.contextTV.setText(str);
        holder.timeTV.setText(model.time);
        // Both badges are set to VISIBLE or GONE on every bind, so a recycled row never keeps a
        // badge from the row it showed before.
        if (model.isSign){
            holder.isSign.setVisibility(View.VISIBLE);
        }else {
            holder.isSign.setVisibility(View.GONE);
        }
        if (model.isLucky){
            holder.isLucky.setVisibility(View.VISIBLE);
        }else {
            holder.isLucky.setVisibility(View.GONE);
        }

        picmodels = model.imgs;
        if (picmodels != null && picmodels.size() > 0) {

            picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
            holder.picGv.setAdapter(picadapter);

            // Grid views are recycled across rows, so the row position is stored on the grid here
            // and read back when a picture is clicked. The captured fields cannot be used for
            // this, because later binds overwrite them.
            holder.picGv.setTag(position);

            holder.picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    // Here position is the tapped image index inside the grid and shadows the row
                    // position. For example, tapping the third picture in row 4 reads tag 4 and
                    // sends row 4's image list with position 2.
                    model = activityModels.get(Integer.parseInt(parent.getTag() + ""));
                    picmodels = model.imgs;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("img_models", (Serializable) picmodels);
                    bundle.putInt("position", position);
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putExtras(bundle);
                    fm.getActivity().startActivity(intent);
                }
            });
        } else {
            // A row without images still gets an empty adapter, so a recycled grid drops the
            // pictures of the row it showed before.
            picmodels = new ArrayList<>();
            picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
            holder.picGv.setAdapter(picadapter);
        }

        holder.nameTV.setText(model.title);
        // The head image name is appended to a fixed host prefix and loaded asynchronously into
        // the logo view by the shared BitmapUtils.
        String headURL = "http://img.sportapp.example/" + model.headimg;
        BitmapUtils bit = BitmapHelper.getBitmapUtils(context.getApplicationContext());
        bit.display(holder.logo, headURL);

        return converView;
    }

    /**
     * Caches the child views of one row, so later binds skip findViewById.
     */
    class ViewHolder {

        TextView timeTV;
        ImageView logo;

        LinearLayout picLL;
        TextView isLucky;

        TextView isSign;

        //活动详情
        MyGridView picGv;

        TextView nameTV;

        TextView contextTV;
    }

    public List<ActivityDynamicsModel> getActivityModels() {
        return activityModels;
    }

    public void setActivityModels(List<ActivityDynamicsModel> activityModels) {
        // Replaces the backing list without notifying the view; the list redraws only after
        // notifyDataSetChanged is called.
        this.activityModels = activityModels;
    }
}
