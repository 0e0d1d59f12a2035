/*
 * Binds a list of ActivityModel entries, owned by a MySportFM fragment, to rows built from
 * item_main_activitylist. getView fills each row's text and badge icons from the model's string
 * fields and attaches click handlers: image cells open ImageShowActivity, the orTV text opens
 * GenerationOrActiyity with a per-activity URL, the share text calls ShareUtils, and the
 * registration button posts a cancel request. When the server confirms a cancel, the entry is
 * removed from the shared list and the adapter refreshes itself. The fields holder, model,
 * picmodels and picadapter are overwritten on every getView call, so handlers read row data from
 * view tags or captured locals instead.
 */
package com.caltetro.healthsport.anymodules.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.GenerationOrActiyity;
import com.caltetro.healthsport.anymodules.common.ImageShowActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.anymodules.person.fragment.MySportFM;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.MyGridView;
import com.caltetro.healthsport.common.util.ShareUtils;
import com.caltetro.healthsport.common.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListView adapter for the user's activity list, with one row per ActivityModel.
 */
public class MySportActivityListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Points only at the holder of the row bound most recently; each getView call reassigns it
     * before use.
     */
    private ViewHolder holder = null;

    private List<ActivityModel> activityModels;

    private MySportFM mainFM;

    private Activity activity;

    private ActivityPicGvAdapter picadapter;

    /**
     * The model field changes with every getView call and every image click, so click handlers
     * look up their own model rather than reading this field.
     */
    private ActivityModel model;

    private List<ImageModel> picmodels;

    /**
     * The fragment's activity is read once here, so the adapter should be created while the
     * fragment is attached.
     */
    public MySportActivityListAdapter(List<ActivityModel> activityModels, MySportFM mainFM) {
        this.activityModels = activityModels;
        this.context = HdxmApplication.getContext();
        this.mainFM = mainFM;
        this.activity = mainFM.getActivity();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows, so the ListView never asks getView for
        // a row in either case.
        if (activityModels != null && activityModels.size() > 0) {
            return activityModels.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return activityModels != null ? activityModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an entry is removed after a cancel.
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        model = activityModels.get(position);
        // A null converView means a new row is inflated and its views are cached in a ViewHolder
        // tag; otherwise the cached holder of a recycled row is reused.
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.item_main_activitylist, null);
            holder.headImg = (ImageView) converView.findViewById(R.id.item_activity_head_img);
            holder.picGv = (MyGridView) converView.findViewById(R.id.activity_pic_gv);
            holder.img1 = (ImageView) converView.findViewById(R.id.img1);
            holder.img2 = (ImageView) converView.findViewById(R.id.img2);
            holder.img3 = (ImageView) converView.findViewById(R.id.img3);
            holder.img4 = (ImageView) converView.findViewById(R.id.img4);
            holder.choiceImg = (ImageView) converView.findViewById(R.id.choice_img);
            holder.choiceTV = (TextView) converView.findViewById(R.id.item_activity_choice);
            holder.nameTV = (TextView) converView.findViewById(R.id.item_activity_title);
            holder.timeTV = (TextView) converView.findViewById(R.id.item_activity_time);
            holder.orTV = (TextView) converView.findViewById(R.id.item_activity_or);
            holder.registration = (Button) converView.findViewById(R.id.item_activity_registration);
            holder.sloganTV = (TextView) converView.findViewById(R.id.item_activity_slogan);
            holder.placeTV = (TextView) converView.findViewById(R.id.item_activity_adress);
            holder.starttime = (TextView) converView.findViewById(R.id.item_activity_starttime);
            holder.peoplenumberTV = (TextView) converView.findViewById(R.id.item_activity_people_number);
            holder.schoollimitTV = (TextView) converView.findViewById(R.id.item_activity_limit);
            holder.shareTV = (TextView) converView.findViewById(R.id.item_activity_share);
            holder.natureImg = (ImageView) converView.findViewById(R.id.choice_nature);
            holder.llJoins = (LinearLayout) converView.findViewById(R.id.llJoins);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        picmodels = model.imgs;
        if (picmodels != null && picmodels.size() > 0) {

            // A fresh grid adapter is created on every bind, so a recycled row never shows the
            // images of the row it held before.
            picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
            holder.picGv.setAdapter(picadapter);

            // The row index is stored on the grid so the click handler reads it when the click
            // happens. For example, a row recycled from position 3 to 7 is re-tagged 7, and a
            // click opens the images of entry 7.
            holder.picGv.setTag(position);

            holder.picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    // Here position is the index of the tapped cell, not the row. It is passed as
                    // the "position" extra together with the whole image list.
                    model = activityModels.get(Integer.parseInt(parent.getTag() + ""));
                    picmodels = model.imgs;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("img_models", (Serializable) picmodels);
                    bundle.putInt("position", position);
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        } else {
            // An empty adapter clears any images left over from the recycled row.
            picmodels = new ArrayList<>();
            picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
            holder.picGv.setAdapter(picadapter);
        }

        holder.nameTV.setText(model.title);
        holder.sloganTV.setText(model.slogan);
        holder.timeTV.setText(model.createtime + "");

        holder.placeTV.setText(model.place);
        holder.starttime.setText(StringUtil.timeFormatChange(model.time + ""));
        // An unset limit arrives as the text "null" and shows "不限"; any other text is shown as it
        // is.
        if (model.personnumberlimit.equals("null")) {
            holder.peoplenumberTV.setText("不限");
        } else {
            holder.peoplenumberTV.setText(model.personnumberlimit);
        }

        // Only the exact value "IN_SCHOOL" shows the same-school restriction; every other value
        // shows "不限".
        if (model.schoollimit.equals("IN_SCHOOL")) {
            holder.schoollimitTV.setText("限本校学生");
        } else {
            holder.schoollimitTV.setText("不限");
        }
        // Each of the four badge images is set to visible or gone on every bind, so a recycled row
        // does not keep the badges of its previous entry.
        if (model.isAllowSign) {
            holder.img4.setVisibility(View.VISIBLE);
        } else {
            holder.img4.setVisibility(View.GONE);
        }
        if (model.reward.equals("true")) {
            holder.img3.setVisibility(View.VISIBLE);
        } else {
            holder.img3.setVisibility(View.GONE);
        }
        // The "null" text is excluded before parsing, so the value must otherwise be integer text.
        // For example, "0" hides the badge and "5" shows it.
        if (!model.insurancelimit.equals("null") && Integer.parseInt(model.insurancelimit) > 0) {
            holder.img2.setVisibility(View.VISIBLE);
        } else {
            holder.img2.setVisibility(View.GONE);
        }
        if (!model.sponsoramount.equals("null") && Integer.parseInt(model.sponsoramount) > 0) {
            holder.img1.setVisibility(View.VISIBLE);
        } else {
            holder.img1.setVisibility(View.GONE);
        }
        // When a fee is required but feeamout is the text "null", the row still shows the free
        // label; otherwise the amount text is shown as it is.
        if (model.joinFeeRequired != null && model.joinFeeRequired.equals("true")) {
            if (model.feeamout != null && model.feeamout.equals("null")) {
                holder.choiceTV.setText("免费");
            } else {
                holder.choiceTV.setText(model.feeamout);
            }
        } else if (model.joinFeeRequired != null && model.joinFeeRequired.equals("false")) {
            holder.choiceTV.setText("免费");
        }
        if (model.nature.equals("SINGLE_ACTIVITY")) {
            holder.natureImg.setVisibility(View.GONE);
        } else if (model.nature.equals("GROUP_ACTIVITY")) {
            holder.natureImg.setVisibility(View.VISIBLE);
        }
        // The registration button's background is reset on every bind, whatever state the recycled
        // view was in.
        holder.registration.setBackgroundResource(R.drawable.icon_144_qx);
        // The activity id is kept on the view, and the handler formats it into the URL. For
        // example, id 42 gives .../module/activity/42.
        holder.orTV.setTag(model.id);
        holder.orTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://appsrv.sportapp.example/module/activity/%s";
                String URL = String.format(url, v.getTag() + "");
                Intent hotIntent = new Intent(activity, GenerationOrActiyity.class);
                hotIntent.putExtra("url", URL);
                activity.startActivity(hotIntent);
            }
        });
        //分享
        holder.shareTV.setTag(model);
        // The whole model is stored as the tag, so the handler shares the entry bound at that
        // moment. The body of the share is the slogan and the description separated by a newline.
        holder.shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityModel shareModel = (ActivityModel) v.getTag();
                ShareUtils.share(mainFM.getActivity(),
                        "http://appsrv.sportapp.example/share/activity/" + shareModel.id,
                        shareModel.title,
                        shareModel.slogan + "\n" + shareModel.desc,
                        shareModel.headimg);
            }
        });
        //取消报名
        holder.registration.setTag(position);
        holder.registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is captured before the request is sent, so on success the remove call
                // finds it by object and not by a position that may have shifted.
                final ActivityModel cancelModel = activityModels.get(position);
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                // The uid and token of the signed-in user are sent as POST body parameters.
                String uid = HdxmApplication.userModel.uid;
                String token = HdxmApplication.userModel.token;
                params.addBodyParameter("uid", uid);
                params.addBodyParameter("token", token);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://appsrv.sportapp.example/auth/activity/nojoin/" + cancelModel.id, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // Success is recognised only when the "result" field equals the exact
                            // text "已取消报名". Removing the entry and calling notifyDataSetChanged
                            // makes the ListView rebind its rows, which also replaces the captured
                            // positions in these listeners.
                            if (json.getString("result").equals("已取消报名")) {
                                activityModels.remove(cancelModel);
                                notifyDataSetChanged();
                                Toast.makeText(context, "取消报名成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "取消报名失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed, or that has no "result" field, is
                            // reported to the user as a failed cancel.
                            e.printStackTrace();
                            Toast.makeText(context, "取消报名失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(context, "取消报名失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The head image URL is the image host plus the model's headimg path. BitmapUtils loads
        // the image into the ImageView.
        String headURL = "http://img.sportapp.example/" + model.headimg;
        BitmapUtils bit = BitmapHelper.getBitmapUtils(context.getApplicationContext());
        bit.display(holder.headImg, headURL);
        // The joins section is hidden on every row.
        holder.llJoins.setVisibility(View.GONE);

        return converView;
    }

    /**
     * Caches the row's child views so a recycled row does not repeat findViewById.
     */
    class ViewHolder {

        LinearLayout llJoins;

        TextView shareTV;

        ImageView img1, img2, img3, img4;

        TextView choiceTV;

        ImageView choiceImg;

        ImageView headImg;

        TextView nameTV;

        TextView timeTV;
        TextView orTV;
        Button registration;
        TextView peoplenumberTV;
        TextView schoollimitTV;

        //活动详情
        MyGridView picGv;

        //口号
        TextView sloganTV;

        //地点
        TextView placeTV;

        //开始时间
        TextView starttime;

        //单体，团体
        ImageView natureImg;


    }

    /**
     * Returns the same list the adapter reads and changes, not a copy.
     */
    public List<ActivityModel> getActivityModels() {
        return activityModels;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setActivityModels(List<ActivityModel> activityModels) {
        this.activityModels = activityModels;
    }
}
