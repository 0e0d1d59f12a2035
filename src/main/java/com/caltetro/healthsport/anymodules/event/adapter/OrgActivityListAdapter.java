/*
 * Binds a list of ActivityModel entries to list rows and sends row clicks back to a
 * SportOrganizationFM or to new screens. Entries flagged isText become a plain text row; the
 * others fill a recycled activity row through ViewHolder with the title, times, place, limits, fee
 * label, badge icons, an image grid and a registration button. getView stores the current model,
 * holder, image list and image adapter in shared fields and resets them on each call, so these
 * fields only hold the row being bound at that moment. Every activity launch goes through the
 * Activity taken from the fragment. Registration taps call back into the fragment, or open the
 * login screen when no user is set.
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
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.GenerationOrActiyity;
import com.caltetro.healthsport.anymodules.common.ImageShowActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.anymodules.organization.fragment.SportOrganizationFM;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.MyGridView;
import com.caltetro.healthsport.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgActivityListAdapter extends BaseAdapter {

    private List<ActivityModel> activityModels;

    private Context context;

    /**
     * Reassigned on every getView call, so outside that call it points at whichever row was bound
     * last.
     */
    private ViewHolder holder = null;

    private ActivityModel model;

    // 活动图片adapter
    private ActivityPicGvAdapter picadapter;

    private List<ImageModel> picmodels;

    private SportOrganizationFM mainFM;
    /**
     * Read from the fragment once in the constructor, so the fragment must already be attached
     * when the adapter is built.
     */
    private Activity activity;

    public OrgActivityListAdapter(List<ActivityModel> activityModels, SportOrganizationFM mainFM) {
        super();
        this.activityModels = activityModels;
        // The application context is used for inflating rows, loading images and showing toasts,
        // while activity launches use the fragment's Activity.
        this.context = HdxmApplication.getContext();
        this.mainFM = mainFM;
        activity = mainFM.getActivity();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is never asked for a position in that
        // case.
        return activityModels != null && activityModels.size() > 0 ? activityModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return activityModels != null ? activityModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        model = activityModels.get(position);
        // Text rows are inflated fresh each time and carry no tag. The branch below therefore also
        // re-inflates when a recycled view has no tag, because that view may be a text row.
        if (model.isText) {
            converView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
            TextView tv = (TextView) converView.findViewById(R.id.item_text_tv);
            tv.setText(model.text);
        } else {
            if (converView == null || converView.getTag() == null) {
                holder = new ViewHolder();
                converView = LayoutInflater.from(context).inflate(R.layout.item_main_activitylist, null);
                // 头像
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
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }
            // An ActivityPicGvAdapter is set even for an empty image list, so a recycled grid does
            // not keep showing the images of the row it showed before.
            picmodels = model.imgs;
            if (picmodels != null && picmodels.size() > 0) {
                picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
                holder.picGv.setAdapter(picadapter);
                // The row position is stored on the grid because inside the click callback the
                // position parameter is the index of the tapped image, not the row.
                holder.picGv.setTag(position);
                holder.picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Looks the entry up again by the grid's tag rather than trusting the
                        // shared model field, which may by now hold a later row. The tapped image
                        // index goes out as "position" together with that entry's image list.
                        model = activityModels.get(Integer.parseInt("" + parent.getTag()));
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
                picmodels = new ArrayList<ImageModel>();
                picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
                holder.picGv.setAdapter(picadapter);
            }
            holder.nameTV.setText(model.title);
            holder.sloganTV.setText(model.slogan);
            holder.timeTV.setText("" + model.createtime);
            holder.placeTV.setText(model.place);
            holder.starttime.setText(StringUtil.timeFormatChange("" + model.time));
            // The text "null" counts as a missing value, so both it and a real null show the
            // unlimited label.
            if(model.personnumberlimit!=null && !model.personnumberlimit.equals("null")){
                holder.peoplenumberTV.setText(model.personnumberlimit);
            }else{
                holder.peoplenumberTV.setText("不限");
            }
            if(model.schoollimit.equals("IN_SCHOOL")){
                holder.schoollimitTV.setText("限本校学生");
            }else{
                holder.schoollimitTV.setText("不限");
            }

            // Badge img4 shows only while the status is PROGRESSING or BEFORE; any other status
            // hides it.
            if (model.status.equals("PROGRESSING") || model.status.equals("BEFORE")) {
                holder.img4.setVisibility(View.VISIBLE);
            } else {
                holder.img4.setVisibility(View.GONE);
            }
            if (model.reward.equals("true")) {
                holder.img3.setVisibility(View.VISIBLE);
            } else {
                holder.img3.setVisibility(View.GONE);
            }
            // The badge shows only for a number above zero: "2" shows it, while "0" or "null"
            // hides it. The "null" check runs first, so parseInt never sees that text. The sponsor
            // badge below follows the same rule.
            if (model.insurancelimit.equals("null") == false && Integer.parseInt(model.insurancelimit) > 0) {
                holder.img2.setVisibility(View.VISIBLE);
            } else {
                holder.img2.setVisibility(View.GONE);
            }
            if (model.sponsoramount.equals("null") == false && Integer.parseInt(model.sponsoramount) > 0) {
                holder.img1.setVisibility(View.VISIBLE);
            } else {
                holder.img1.setVisibility(View.GONE);
            }
            // A required fee with amount "null" shows the free label, and any other amount text,
            // such as "30", is shown as is. A joinFeeRequired of "false" also shows the free
            // label. When joinFeeRequired is null or any other text, choiceTV is not set here and
            // keeps whatever text the reused row already had.
            if (model.joinFeeRequired != null && model.joinFeeRequired.equals("true")) {
                if (model.feeamout != null && model.feeamout.equals("null")) {
                    holder.choiceTV.setText("免费");
                } else {
                    holder.choiceTV.setText(model.feeamout);
                }
            } else if (model.joinFeeRequired != null && model.joinFeeRequired.equals("false")) {
                holder.choiceTV.setText("免费");
            }

            // The button background alone marks whether the user has joined. The click handler
            // below checks the same joined flag again.
            if (model.joined.equals("true")) {
                holder.registration.setBackgroundResource(R.drawable.icon_regist1);
            } else {
                holder.registration.setBackgroundResource(R.drawable.icon_regist);
            }

            // The id is read from the view tag at click time, so a recycled row opens the entry it
            // currently shows. The id is formatted into the URL that is passed to the next screen
            // as "url".
            holder.orTV.setTag(model.id);
            holder.orTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "http://appsrv.example/module/activity/%s";
                    String URL = String.format(url, view.getTag() + "");
                    Intent hotIntent = new Intent(activity, GenerationOrActiyity.class);
                    hotIntent.putExtra("url", URL);
                    activity.startActivity(hotIntent);
                }
            });
            holder.shareTV.setTag(model);
            holder.shareTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // As with the grid, the row position is kept on the button so the click handler can
            // fetch the right entry instead of using the shared model field.
            holder.registration.setTag(position);
            holder.registration.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityModel m = activityModels.get(Integer.parseInt("" + view.getTag()));
                    if (m.joined.equals("true")) {
                        Toast.makeText(context, "您已经参加过该活动了，不能重复报名", Toast.LENGTH_SHORT).show();
                    } else {
                        // A user counts as signed in when HdxmApplication.userModel is set. The
                        // tapped Button is stored on the fragment before registration(m.id) is
                        // called, so the fragment holds the exact button that was tapped.
                        if (HdxmApplication.userModel != null) {
                            mainFM.registration = (Button) view;
                            mainFM.registration(m.id);
                        } else {
                            // 没有登录跳转到登录界面
                            Intent next = new Intent(activity, NewLoginActivity.class);
                            activity.startActivity(next);
                        }
                    }
                }
            });
            // The stored headimg value is appended to a fixed host prefix, and the resulting URL
            // is loaded into the head image through BitmapHelper.
            String headURL = "http://img.example/" + model.headimg;
            BitmapHelper.getBitmapUtils(context.getApplicationContext()).display(holder.headImg, headURL);
        }
        return converView;
    }

    class ViewHolder {
        /**
         * 活动头像
         **/
        ImageView headImg;
        /**
         * 活动图片
         **/
        MyGridView picGv;
        /**
         * 活动名称
         **/
        TextView nameTV;

        TextView peoplenumberTV;

        TextView starttime;

        TextView schoollimitTV;

        TextView choiceTV;

        /**
         * 活动时间
         **/
        TextView timeTV;
        /**
         * 活动地址
         **/
        TextView placeTV;
        /**
         * 活动口号
         **/
        TextView sloganTV;
        /**
         * 详情
         **/
        TextView orTV;
        // 分享
        TextView shareTV;
        /**
         * 报名
         **/
        Button registration;

        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;

        ImageView choiceImg;
    }

    public List<ActivityModel> getActivityModels() {
        return activityModels;
    }

    public void setActivityModels(List<ActivityModel> activityModels) {
        // Only replaces the list reference. The caller must call notifyDataSetChanged for the list
        // view to show the new entries.
        this.activityModels = activityModels;
    }
}
