/*
 * Builds one row of an event list: the author's avatar and name, a cover image, intro, place,
 * time, item and tag labels, a follow button and an embedded EventBottomVM for likes and shares.
 * Rows are created through newInstance, which fixes the row type before inflating. initdata is
 * then called on each bind and rewrites the views and listeners from an ActivityModelV2. The type
 * decides whether the cover shows large or small, and tapping it opens ImageShowActivity with the
 * pictures parsed from the model. Follow results and like results go to the caller's two
 * callbacks.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.ImageShowActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.friends.activity.PersonInfoActivity;
import com.caltetro.healthsport.anymodules.friends.srv.FriendSrvUtils;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.StringUtil;
import com.caltetro.healthsport.widget.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListItemVM extends LinearLayout {
    /**
     * Row types for newInstance: MAIN_EVENT uses the large cover and PERSON_EVENT the small one.
     * With any other value, neither image is loaded or given a click listener, and only the
     * visibility set by the cover check applies.
     */
    public static final int MAIN_EVENT = 1101;
    public static final int PERSON_EVENT = 1102;
    public static final int EVENT_REQUEST_CODE = 1103;

    @ViewInject(R.id.imgHead)
    private RoundImageView imgHead;
    @ViewInject(R.id.imgBig)
    private ImageView imgBig;
    @ViewInject(R.id.imgSmall)
    private ImageView imgSmall;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvTip)
    private TextView tvTip;
    @ViewInject(R.id.tvTag)
    private TextView tvTag;
    @ViewInject(R.id.tvFollow)
    private TextView tvFollow;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvIntro)
    private TextView tvIntro;
    @ViewInject(R.id.tvPlace)
    private TextView tvPlace;
    @ViewInject(R.id.event_bottom)
    private EventBottomVM eventBottomVM;


    private int type;
    private View rootView;

    /**
     * Private so that every row comes from newInstance, which sets type before the layout is
     * inflated.
     */
    private EventListItemVM(Context context) {
        super(context);
    }

    public static EventListItemVM newInstance(Context context, int type) {
        EventListItemVM item = new EventListItemVM(context);
        item.type = type;
        item.initView();
        return item;
    }

    private void initView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_event_list, this);
            ViewUtils.inject(this);
        }
    }

    /**
     * This is replaced on each bind, and the image click listeners read the field when tapped, so
     * they open the most recently parsed list.
     */
    ArrayList<String> pictures;

    public void initdata(final ActivityModelV2 activityModelV2, final FollowCallBack followCallBack, EventBottomVM.ZanResultCallBack zanCallBack) {

        // A null cover or the literal text "null" hides both images; otherwise both are shown, and
        // the switch below hides the one this row type does not use.
        if (activityModelV2.getFaceOne() == null || activityModelV2.getFaceOne().equals("null")) {
            imgBig.setVisibility(View.GONE);
            imgSmall.setVisibility(View.GONE);
        } else {
            imgBig.setVisibility(View.VISIBLE);
            imgSmall.setVisibility(View.VISIBLE);
        }

        pictures = new ArrayList<>();
        try {
            if( activityModelV2.getImages() != null ) {
                // The images value is a JSON string whose "images" array holds the picture
                // strings; for example, an array of two entries gives a two-item list.
                JSONObject jsonObject = new JSONObject(activityModelV2.getImages());
                JSONArray jsonArray = jsonObject.getJSONArray("images");
                for (int i = 0; i < jsonArray.length(); i++) {
                    pictures.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (type) {
            case MAIN_EVENT:
                // Only the other image is hidden here, so when the cover is missing both stay
                // hidden even though the load is still started.
                imgSmall.setVisibility(View.GONE);
                BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(
                        imgBig, "http://img.sportapp.example/" + activityModelV2.getFaceOne());

                imgBig.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("img_models", pictures);
                        // The viewer opens at index 0 of the list passed under img_models.
                        bundle.putInt("position", 0 );
                        Intent intent = new Intent(getContext(), ImageShowActivity.class);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }
                });

                break;
            case PERSON_EVENT:
                imgBig.setVisibility(View.GONE);
                BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(
                        imgSmall, "http://img.sportapp.example/" + activityModelV2.getFaceOne());

                imgSmall.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("img_models", pictures);
                        bundle.putInt("position", 0 );
                        Intent intent = new Intent(getContext(), ImageShowActivity.class);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }
                });
                break;

        }


        // Everything below depends on the author; with no user, these views keep their current
        // contents and listeners.
        if (activityModelV2.getUser() != null) {
            BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(
                    imgHead, "http://img.sportapp.example/" + activityModelV2.getUser().logo);
            if (StringUtil.isNotEmpty(activityModelV2.getUser().getNickname())) {
                tvName.setText(activityModelV2.getUser().getNickname());
            } else {
                tvName.setText(R.string.no_name);
            }
            // The slogan is used when present; a null, empty or "null" slogan falls back to the
            // intro.
            if (activityModelV2.getSlogan() == null || activityModelV2.getSlogan().equals("")
                    || activityModelV2.getSlogan().equals("null") ) {
                tvIntro.setText(activityModelV2.getActivityIntro());
            } else {
                tvIntro.setText(activityModelV2.getSlogan());
            }
            // The embedded bar gets the same model and the caller's like callback, so its counts
            // and listeners are rebound together with this row.
            eventBottomVM.initdata(activityModelV2, zanCallBack);
            tvPlace.setText(activityModelV2.getActivityPlace());
            tvTime
                    .setText(activityModelV2.getCreateTime());

            // A followed user gets its click listener cleared, so a recycled row drops any listener
            // from an earlier bind.
            if (activityModelV2.getUser().followed) {
                tvFollow.setText("已关注");
                tvFollow.setOnClickListener(null);
            } else {
                tvFollow.setText("关注");
                tvFollow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request names the author's id. On success the label switches to the
                        // followed text and followCallBack is notified; on failure the error text
                        // is passed on unchanged.
                        FriendSrvUtils.follow(activityModelV2.getUser().getId(),
                                1, new HttpResult<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        tvFollow.setText("已关注");
                                        followCallBack.onFollowSuccess();
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                        followCallBack.onFollowFailure(error);
                                    }
                                });

                    }
                });
            }

            // A missing item or a missing or "null" item name hides the tip.
            if (activityModelV2.getItem() == null || activityModelV2.getItem().getName() == null
                    || activityModelV2.getItem().getName().equals("null")) {
                tvTip.setVisibility(View.GONE);
            } else {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(activityModelV2.getItem().getName());
            }

            // As with the tip, a null tag or the text "null" hides this label.
            if (activityModelV2.getActivityTag() == null || activityModelV2.getActivityTag().equals("null")) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(activityModelV2.getActivityTag());
            }

            // Tapping the avatar opens PersonInfoActivity with the author's id under the userid
            // extra.
            imgHead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(getContext(), PersonInfoActivity.class);
                    i.putExtra("userid", activityModelV2.getUser().getId());
                    getContext().startActivity(i);
                }
            });
        }
    }

    /**
     * Reports the result of a follow tap; the failure method receives the error text from the
     * follow request.
     */
    public interface FollowCallBack {
        void onFollowSuccess();

        void onFollowFailure(String errorMsg);
    }

}
