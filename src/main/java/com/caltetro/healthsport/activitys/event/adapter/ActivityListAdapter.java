/*
 * Feeds one list view with two kinds of rows: support entries fill the first positions and
 * activity entries follow. Any position at or past supportModels.size() therefore maps to activity
 * index position minus that size. getView builds or reuses a row for its type. For an activity row
 * it then fills texts, badge icons, a picture grid, a participant strip, and click handlers for
 * sharing, joining, images and details; support rows are handed to SupportItemVM. The join button
 * posts to the server, and on success it marks the model joined and restyles the button. The
 * setters, additems and inititems change the held lists and call notifyDataSetChanged so the list
 * redraws.
 */
package com.caltetro.healthsport.activitys.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.caltetro.healthsport.activitys.common.GenerationOrActiyity;
import com.caltetro.healthsport.activitys.common.ImageShowActivity;
import com.caltetro.healthsport.activitys.event.MainEventFM;
import com.caltetro.healthsport.activitys.event.ViewModel.SupportItemVM;
import com.caltetro.healthsport.activitys.event.detail.EventDetailActivity;
import com.caltetro.healthsport.activitys.event.detail.JoinUserListActivity;
import com.caltetro.healthsport.activitys.login.LoginActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.model.ActivityModel;
import com.caltetro.healthsport.model.ImageModel;
import com.caltetro.healthsport.model.SupportModel;
import com.caltetro.healthsport.util.MyGridView;
import com.caltetro.healthsport.util.ShareUtils;
import com.caltetro.healthsport.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay below getViewTypeCount (2),
     * because the list view keeps one recycle bin per id.
     */
    private static final int TYPE_EVENT = 0;
    private static final int TYPE_SUPPORT = 1;
    /**
     * Held by reference: the constructor and setActivityModels store the caller's list itself, so
     * additems and inititems change that same list object.
     */
    private List<ActivityModel> activityModels = new ArrayList<ActivityModel>();
    private ArrayList<SupportModel> supportModels = new ArrayList<SupportModel>();
    private Context context;
    /**
     * Holder of the row currently being bound in getView; it is reassigned on every activity row,
     * so handlers capture indexes, tags or final copies instead of reading it later.
     */
    private ViewHolder holder = null;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    DisplayImageOptions options;
    ImageLoaderConfiguration config;
    private List<ImageModel> picmodels;
    private ActivityPicGvAdapter picadapter;
    /**
     * Activity bound by the latest getView call; the picture-grid click handler also reassigns it.
     */
    private ActivityModel model2;
    /**
     * Fragment whose registration field receives the tapped join button just before the join
     * request is sent.
     */
    private MainEventFM mainEventFM;
    private Activity activity;

    /**
     * Sets up the shared ImageLoader with a 60x60 memory-cache size limit. It also builds display
     * options that show the head logo while loading, for an empty URI or on failure, cache in
     * memory and on disk, and round corners with radius 10.
     */
    public ActivityListAdapter(List<ActivityModel> activityModels, ArrayList<SupportModel> supportModels, MainEventFM mainEventFM, Activity activity) {
        this.activityModels = activityModels;
        context = HdxmApplication.getContext();
        this.mainEventFM = mainEventFM;
        this.supportModels = supportModels;
        this.activity = activity;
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
                .displayer(new RoundedBitmapDisplayer(10))
                .build();

    }

    /**
     * Support plus activity rows; for example, 2 support and 5 activity models give 7.
     */
    @Override
    public int getCount() {
        return activityModels.size() + supportModels.size();
    }

    /**
     * Support models take the first positions and activity models are shifted past them; with 2
     * supports, id 3 returns activityModels.get(1).
     */
    @Override
    public Object getItem(int id) {
        if (id < supportModels.size()) return supportModels.get(id);
        else return activityModels.get(id - supportModels.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two layouts, matching TYPE_EVENT and TYPE_SUPPORT, so a recycled view is only handed back
     * for a row of the same type.
     */
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Same split as getItem, so a position's type always agrees with the model it returns.
     */
    public int getItemViewType(int position) {

        return position < supportModels.size() ? TYPE_SUPPORT : TYPE_EVENT;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup arg2) {
        Log.e("listsize", (activityModels.size() + supportModels.size()) + "===========");

        int type = getItemViewType(position);
        Log.e("type:", "-=======================" + type);
        // A non-null convertView comes from the same type's recycle bin, which is why the else
        // branch can cast its tag to ViewHolder for event rows.
        if (converView == null) {
            switch (type) {
                case TYPE_EVENT:
                    holder = new ViewHolder();
                    // Event rows inflate the activity layout, look up each child view once and
                    // keep them in a ViewHolder stored as the view's tag.
                    converView = LayoutInflater.from(context).inflate(R.layout.item_main_activitylist, null);
                    holder.logos = (RecyclerView) converView.findViewById(R.id.logos);
                    // Participant avatars scroll horizontally in a single line.
                    holder.logos.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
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
                    break;
                case TYPE_SUPPORT:
                    // The support row view is a SupportItemVM itself, so it needs no holder and is
                    // cast directly when bound.
                    converView = new SupportItemVM(activity);
                    Log.e("create support:", "-=======================" + type);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_EVENT:
                    holder = (ViewHolder) converView.getTag();
                    break;
                // A reused support view needs no preparation; it is rebound below.
                case TYPE_SUPPORT:

                    break;
            }

        }
        switch (type) {
            case TYPE_EVENT:
                // Maps the list position to an activity index; with 2 supports, position 2 is
                // activity 0.
                model2 = activityModels.get(position - supportModels.size());
                picmodels = model2.imgs;
                // A non-empty image list gets a grid adapter and a tap handler. The grid's tag
                // holds the activity index, so the handler reads the activity currently bound to
                // that grid rather than a captured one.
                if (picmodels != null && picmodels.size() > 0) {
                    picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
                    holder.picGv.setAdapter(picadapter);

                    holder.picGv.setTag(position - supportModels.size());
                    holder.picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The tag is read back as text and parsed. ImageShowActivity then
                            // opens with the activity's whole image list and the tapped cell
                            // index.
                            model2 = activityModels.get(Integer.parseInt(adapterView.getTag() + ""));
                            picmodels = model2.imgs;
                            Bundle b = new Bundle();
                            b.putSerializable("img_models", (Serializable) picmodels);
                            b.putInt("position", i);
                            Intent showBigPic = new Intent(context, ImageShowActivity.class);
                            showBigPic.putExtras(b);
                            activity.startActivity(showBigPic);
                        }
                    });
                } else {
                    // An empty adapter still replaces the old one, so a recycled row does not keep
                    // the previous activity's pictures.
                    picmodels = new ArrayList<>();
                    picadapter = new ActivityPicGvAdapter(picmodels, holder.picGv);
                    holder.picGv.setAdapter(picadapter);
                }
                holder.nameTV.setText(model2.title);
                holder.sloganTV.setText(model2.slogan);
                holder.timeTV.setText(model2.createtime + "");
                holder.placeTV.setText(model2.place);
                // Start time goes through StringUtil.timeFormatChange; timeTV shows createtime
                // unformatted.
                holder.starttime.setText(StringUtil.timeFormatChange(model2.time + ""));
                // A missing limit arrives as the text "null" and shows the unlimited label;
                // otherwise the number gets a people suffix, so "30" shows "30 人".
                if (model2.personnumberlimit.equals("null")) {
                    holder.peoplenumberTV.setText("不限");
                } else {
                    holder.peoplenumberTV.setText(model2.personnumberlimit + " 人");
                }

                // Kept for the participant strip and the participant list screen opened from it.
                String limit = model2.personnumberlimit;
                // Only "IN_SCHOOL" shows the own-school restriction; any other value shows the
                // unlimited label.
                if (model2.schoollimit.equals("IN_SCHOOL")) {
                    holder.schoollimitTV.setText("限本校学生");
                } else {
                    holder.schoollimitTV.setText("不限");
                }
                // Badge icons: img4 when signing is allowed, img3 when reward is "true", img2 for
                // a positive insurance limit, img1 for a positive sponsor amount.
                if (model2.isAllowSign) {
                    holder.img4.setVisibility(View.VISIBLE);
                } else {
                    holder.img4.setVisibility(View.GONE);
                }
                if (model2.reward.equals("true")) {
                    holder.img3.setVisibility(View.VISIBLE);
                } else {
                    holder.img3.setVisibility(View.GONE);
                }
                // The "null" check runs first, so parseInt only sees a present value; "0" hides
                // the badge and "5" shows it. Text that is not an integer makes parseInt throw
                // NumberFormatException.
                if (!model2.insurancelimit.equals("null") && Integer.parseInt(model2.insurancelimit) > 0) {
                    holder.img2.setVisibility(View.VISIBLE);
                } else {
                    holder.img2.setVisibility(View.GONE);
                }
                if (!model2.sponsoramount.equals("null") && Integer.parseInt(model2.sponsoramount) > 0) {
                    holder.img1.setVisibility(View.VISIBLE);
                } else {
                    holder.img1.setVisibility(View.GONE);
                }

                // A required fee with an amount of "20" shows "20元". A required fee with a "null"
                // or empty amount, or a fee that is not required, shows the free label. Any other
                // joinFeeRequired value leaves the label as it was.
                if (model2.joinFeeRequired.equals("true")) {
                    if (model2.feeamout.equals("null") || model2.feeamout.equals("")) {
                        holder.choiceTV.setText("免费");
                    } else {
                        holder.choiceTV.setText(model2.feeamout + "元");
                    }
                } else if (model2.joinFeeRequired.equals("false")) {
                    holder.choiceTV.setText("免费");
                }
                // The group icon shows only for GROUP_ACTIVITY and hides for SINGLE_ACTIVITY;
                // other values leave its visibility unchanged.
                if (model2.nature.equals("SINGLE_ACTIVITY")) {
                    holder.natureImg.setVisibility(View.GONE);
                } else if (model2.nature.equals("GROUP_ACTIVITY")) {
                    holder.natureImg.setVisibility(View.VISIBLE);
                }
                // Button image reflects the joined flag; the join callback switches it to the
                // joined image without a rebind.
                if (model2.joined) {
                    holder.registration.setBackgroundResource(R.drawable.icon_144_ybm1);
                } else {
                    holder.registration.setBackgroundResource(R.drawable.icon_regist);
                }
                // The activity id goes into the view's tag so the tap handler builds the
                // share-page address from this row's id.
                holder.orTV.setTag(model2.id);
                holder.orTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "http://appsrv.sportsapp.example/share/activity/%s";
                        String URL = String.format(url, view.getTag() + "");
                        Intent hotIntent = new Intent(activity, GenerationOrActiyity.class);
                        hotIntent.putExtra("url", URL);
                        activity.startActivity(hotIntent);
                    }
                });
                // Copied into finals so the share handler uses this row's activity even after
                // model2 moves on.
                final String activityid = model2.id;
                final String title = model2.slogan;
                final String message = model2.desc;
                holder.shareTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareUtils.share(activity, "http://appsrv.sportsapp.example/share/activity/" + activityid, title, message);
                    }
                });
                // Activity index captured per row; the handler re-reads the model at tap time, so
                // a join that already succeeded is caught by the joined check.
                final int tag = position - supportModels.size();
                holder.registration.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ActivityModel m = activityModels.get(tag);
                        if (m.joined) {
                            Toast.makeText(context, "您已经参加过该活动了，不能重复报名", Toast.LENGTH_SHORT).show();
                        } else {
                            // Joining needs a logged-in user; otherwise LoginActivity opens and
                            // nothing is sent.
                            if (HdxmApplication.userModel != null) {
                                mainEventFM.registration = (Button) view;
                                HttpUtils httpUtils = new HttpUtils();
                                // POST with the activity id both in the path and in the body, plus
                                // the current user's token and uid.
                                String url = "http://appsrv.sportsapp.example/auth/activity/join/" + m.id;
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("optype", "join");
                                params.addBodyParameter("activityId", m.id);
                                params.addBodyParameter("token", HdxmApplication.userModel.token);
                                params.addBodyParameter("uid", HdxmApplication.userModel.uid);
                                final Button button = (Button) view;
                                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        try {
                                            // The reply must be JSON with a boolean isSuccess.
                                            // Only true marks the model joined and swaps the
                                            // button image, while false shows nothing. A non-JSON
                                            // body or a missing key raises JSONException, and the
                                            // raw reply text is then shown in a toast.
                                            JSONObject json = new JSONObject(responseInfo.result);
                                            boolean b = json.getBoolean("isSuccess");
                                            if (b) {
                                                Toast.makeText(activity, "加入活动成功", Toast.LENGTH_SHORT).show();
                                                activityModels.get(tag).joined = true;
                                                button.setBackgroundResource(R.drawable.icon_144_ybm1);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(activity, responseInfo.result, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // A failed request leaves the model, the button and the screen
                                    // unchanged.
                                    @Override
                                    public void onFailure(HttpException e, String s) {

                                    }
                                });
                            } else {
                                Intent next = new Intent(activity, LoginActivity.class);
                                activity.startActivity(next);
                            }

                        }
                    }
                });
                // Head image address is the image host plus headimg, loaded with the rounded
                // placeholder options.
                String headURL = "http://img.sportsapp.example/" + model2.headimg;

                ImageLoader.getInstance().displayImage(headURL, holder.headImg, options, animateFirstListener);
                // Row tap: a logged-out user gets LoginActivity for result with request code 1111.
                // Otherwise the detail screen opens with the model and an iscreator flag, true
                // only when creatorid equals the user's uid.
                final int i = position - supportModels.size();
                converView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (HdxmApplication.userModel == null) {
                            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1111);

                        } else {
                            Intent detail = new Intent(activity, EventDetailActivity.class);
                            detail.putExtra("model", (Serializable) activityModels.get(i));
                            Boolean iscreator = false;
                            if (activityModels.get(i).creatorid.equals(HdxmApplication.userModel.uid)) {
                                iscreator = true;
                            }
                            detail.putExtra("iscreator", iscreator);
                            activity.startActivity(detail);
                        }


                    }
                });

                // The participant strip hides when nobody joined. Otherwise it gets a LogoAdapter
                // with the users, id and limit, and a tap opens JoinUserListActivity with the same
                // id and limit. joinUsers must not be null.
                if (model2.joinUsers.size() == 0) {
                    holder.llJoins.setVisibility(View.GONE);
                } else {
                    holder.llJoins.setVisibility(View.VISIBLE);
                    holder.logos.setAdapter(new LogoAdapter(activity, model2.joinUsers, model2.id, limit));
                    final String id = model2.id;
                    holder.llJoins.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            intent.putExtra("limit", limit);
                            Log.e("lismit==", limit + " -----   ");
                            intent.setClass(activity, JoinUserListActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                }

                // The join button follows isAllowSign, the same flag that shows img4.
                if(model2.isAllowSign){
                    holder.registration.setVisibility(View.VISIBLE);
                }else{
                    holder.registration.setVisibility(View.GONE);
                }
                break;

            // Support rows occupy the first positions, so the position is used directly as the
            // support index.
            case TYPE_SUPPORT:
                ((SupportItemVM) converView).setdata(supportModels.get(position), false);

                break;
        }


        return converView;
    }

    public List<ActivityModel> getActivityModels() {
        return activityModels;
    }

    /**
     * Replaces the list reference; later additems and inititems calls change this new list.
     */
    public void setActivityModels(List<ActivityModel> activityModels) {
        this.activityModels = activityModels;
        notifyDataSetChanged();
    }

    /**
     * Replaces the support list, which also shifts every activity row's position by the size
     * change.
     */
    public void setSupportModels(ArrayList<SupportModel> supportModels) {
        this.supportModels = supportModels;
        notifyDataSetChanged();
    }

    /**
     * Child views of one activity row, found once at inflation and reused across rebinds.
     */
    class ViewHolder {
        ImageView headImg;
        TextView nameTV, timeTV, orTV, sloganTV, placeTV, starttime, peoplenumberTV, schoollimitTV, choiceTV, shareTV;
        Button registration;
        MyGridView picGv;
        ImageView img1, img2, img3, img4, natureImg, choiceImg;
        LinearLayout llJoins;
        RecyclerView logos;
    }

    /**
     * The index is into activityModels, not a list position; 0 prepends. It must lie between 0 and
     * the current size, or addAll throws IndexOutOfBoundsException.
     */
    public void additems(List<ActivityModel> models, int position) {
        activityModels.addAll(position, models);
        notifyDataSetChanged();

    }

    /**
     * Empties the held list in place and refills it, so any caller sharing that list object sees
     * the new contents.
     */
    public void inititems(List<ActivityModel> models) {
        activityModels.clear();
        activityModels.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Fades each image URI in over 500 ms only on its first load. Later loads of the same URI,
     * such as when rows recycle, appear without animation.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * URIs already faded in, kept for the listener's lifetime; contains is a linear scan of
         * this list.
         */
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
