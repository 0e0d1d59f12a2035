/*
 * Shows the detail page of one post, which is either an event you can sign up for or a plain post
 * that others can like. The post model arrives as a serialized fragment argument. It is read in
 * onCreate, drawn in onCreateView and written back to the host activity in onDetach. binddata
 * fills the shared views from the model, then loads the joined-user list for events or the
 * liked-user list otherwise. initdata compares the current user with the post's author to choose
 * between the owner toolbar and the common toolbar. Sign-up and like callbacks change the model in
 * place, so later reads see the updated state.
 */
package com.caltetro.healthsport.anymodules.event.detail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.common.GenerationOrActiyity;
import com.caltetro.healthsport.anymodules.common.ImageShowActivity;
import com.caltetro.healthsport.anymodules.event.ViewModel.EventBottomVM;
import com.caltetro.healthsport.anymodules.event.ViewModel.EventInfoVM;
import com.caltetro.healthsport.anymodules.event.ViewModel.EventSignButton;
import com.caltetro.healthsport.anymodules.event.adapter.JoinUsersLogoAdapter;
import com.caltetro.healthsport.anymodules.event.adapter.NicerLogoAdapter;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.JoinUserListActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.RankListActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.ShakeActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.SignListActivity;
import com.caltetro.healthsport.anymodules.event.detail.adapter.ImagesGridAdapter;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.event.model.JoinUserModel;
import com.caltetro.healthsport.anymodules.friends.activity.PersonInfoActivity;
import com.caltetro.healthsport.anymodules.friends.srv.FriendSrvUtils;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.model.BaseUserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the model and onCreate reads it back.
     */
    private static String ACTIVITY_MODEL = "model";
    private View contentview;
    private LinearLayout llMasterBar,llCommonBar;
    /**
     * The one model instance behind the page; the sign-up, follow and like callbacks update it,
     * and onDetach hands it to the host activity.
     */
    public ActivityModelV2 activityModelV2;
    private TextView tvTitle, tvType, tvDetail, tvTime, tvName, tvPlace, tvSchool, btFollow,tvTag;
    private GridView gvImgs, gvNicers;
    private EventBottomVM eventBottomVM;
    /**
     * Image names parsed from the model's images JSON; the grid click listener reads this same
     * list when it opens the full-screen viewer.
     */
    ArrayList<String> pictures;
    private ImageView imgHead;
    private EventSignButton eventSignButton;
    private LinearLayout llNicers, llDongtan, llQR;
    private EventInfoVM eventInfoVM;
    private RelativeLayout rlSignList, rlRankList;
    private LinearLayout llSignList,llRankList,llShake;
    private TextView tvUserNum;

    /**
     * This is the way to create the fragment, because onCreate reads the model from the arguments
     * without a null check. A fragment built without this argument fails in onCreate.
     */
    public static EventDetailFragment newInstance(ActivityModelV2 activityModel) {
        EventDetailFragment fragment = new EventDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ACTIVITY_MODEL, activityModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the argument holds an ActivityModelV2, as newInstance puts it.
        activityModelV2 = (ActivityModelV2) getArguments().getSerializable(ACTIVITY_MODEL);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentview = inflater.inflate(R.layout.fragment_event_detail, container, false);
        // initview must run first, because binddata and setListeners write to the views it looks
        // up.
        initview();
        initdata();
        return contentview;
    }

    /**
     * Only looks up views and keeps them in fields; nothing is bound here.
     */
    private void initview() {
        eventBottomVM = (EventBottomVM) contentview.findViewById(R.id.eventBottom);
        imgHead = (ImageView) contentview.findViewById(R.id.imgHead);
        btFollow = (TextView) contentview.findViewById(R.id.tvFollow);
        eventSignButton = (EventSignButton) contentview.findViewById(R.id.btSign);
        tvName = (TextView) contentview.findViewById(R.id.tvName);
        tvSchool = (TextView) contentview.findViewById(R.id.tvSchoolName);
        tvPlace = (TextView) contentview.findViewById(R.id.tvPlace);
        tvTime = (TextView) contentview.findViewById(R.id.tvTime);
        tvType = (TextView) contentview.findViewById(R.id.tvType);
        tvTitle = (TextView) contentview.findViewById(R.id.tvTitle);
        tvDetail = (TextView) contentview.findViewById(R.id.tvDetail);
        gvImgs = (GridView) contentview.findViewById(R.id.gvImgs);
        gvNicers = (GridView) contentview.findViewById(R.id.gvNicers);
        llNicers = (LinearLayout) contentview.findViewById(R.id.llNiceList);
        llDongtan = (LinearLayout) contentview.findViewById(R.id.llDongtan);
        eventInfoVM = (EventInfoVM) contentview.findViewById(R.id.event_info);
        tvUserNum = (TextView) contentview.findViewById(R.id.tvUserNum);
        rlRankList = (RelativeLayout) contentview.findViewById(R.id.rlRankList);
        llRankList=(LinearLayout)contentview.findViewById(R.id.llRankList);
        rlSignList = (RelativeLayout) contentview.findViewById(R.id.rlSignlist);
        llSignList=(LinearLayout)contentview.findViewById(R.id.llSignList);
        llShake=(LinearLayout)contentview.findViewById(R.id.llShake);
        llQR=(LinearLayout)contentview.findViewById(R.id.llSignQR);
        llCommonBar=(LinearLayout)contentview.findViewById(R.id.llCommonBar);
        llMasterBar=(LinearLayout)contentview.findViewById(R.id.llMasterBar);

    }
    /**
     * For a plain post (not an event) both toolbars are hidden and no listeners are attached. For
     * an event, ismaster shows only the owner bar, otherwise only the common bar. The sign-list,
     * rank, shake and QR listeners are attached in both event cases, whichever bar is visible.
     */
    private void setListeners(boolean ismaster){
        if (!activityModelV2.isActivityOptype()){
            llMasterBar.setVisibility(View.GONE);
            llCommonBar.setVisibility(View.GONE);
        }else{
            if(ismaster) {
                llCommonBar.setVisibility(View.GONE);
                llMasterBar.setVisibility(View.VISIBLE);
            }else{
                llCommonBar.setVisibility(View.VISIBLE);
                llMasterBar.setVisibility(View.GONE);
            }
            rlSignList.setOnClickListener(new toSignListener());
            llSignList.setOnClickListener(new toSignListener());
            rlRankList.setOnClickListener(new toRankListener());
            llRankList.setOnClickListener(new toRankListener());
            llShake.setOnClickListener(new toShakeListener());
            llQR.setOnClickListener(new toSignQRListener());
        }
    }
    /**
     * binddata runs before the toolbar choice. The viewer counts as the owner when the logged-in
     * user's uid equals the author's login name; any other value gives the common bar.
     */
    public void initdata() {
        binddata();
        if (HdxmApplication.userModel.uid.equals(activityModelV2.getUser().getLoginName())){
            setListeners(true);
        }else{
            setListeners(false);
        }
    }

    /**
     * Can run more than once: the sign-up callback calls it again after the join state changes.
     * Each run rebinds every view, replaces the listeners and adapters, and sends the user-list
     * request again.
     */
    public void binddata() {
        if (activityModelV2.isActivityOptype()) { // 是活动的时候
            eventInfoVM.setVisibility(View.VISIBLE);
            llDongtan.setVisibility(View.GONE);
            // 活动信息
            eventInfoVM.initdata(activityModelV2);
            // When the sign button reports a new join state, the model is updated first, so the
            // rebind below draws the new state.
            eventSignButton.initstatus(activityModelV2, new EventSignButton.onJoinedListener() {
                @Override
                public void join(boolean joined) {
                    activityModelV2.setHasJoined(joined);
                    binddata();
                }
            });
            eventSignButton.setVisibility(View.VISIBLE);
        } else {
            eventSignButton.setVisibility(View.GONE);
            llDongtan.setVisibility(View.VISIBLE);
            eventInfoVM.setVisibility(View.GONE);
            tvDetail.setText(activityModelV2.getActivityIntro());
        }
        // tvType is hidden when the model has no item and shown with the item's name otherwise.
        if (activityModelV2.getItem() == null || (activityModelV2.getItem().equals("null"))) {
            tvType.setVisibility(View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(activityModelV2.getItem().getName());
        }
        // The button label comes from the author's followed flag in the model at bind time.
        if (activityModelV2.getUser().followed) {
            btFollow.setText("已关注");
        } else {
            btFollow.setText("关注");
        }
        btFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a follow request for the author's id with the argument 1. On success the
                // returned flag is stored on the model and the button shows the followed label. On
                // failure the server's error text is shown in a toast.
                FriendSrvUtils.follow(activityModelV2.getUser().getId(), 1, new HttpResult<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        activityModelV2.getUser().setFollowed(aBoolean);
                        btFollow.setText("已关注");
                    }
                    @Override
                    public void onFailure(String error) {
                        showToast(error);
                    }
                });
            }
        });
        // The avatar URL is a fixed prefix followed by the author's logo value.
        BitmapHelper.getBitmapUtils(getContext().getApplicationContext()).display(imgHead,
                "http://img.photohost.example/" + activityModelV2.getUser().logo);
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric user id becomes a string because gotoUserInfo passes it as a string
                // extra.
                gotoUserInfo(activityModelV2.getUser().getId() + "");
            }
        });
        tvName.setText(activityModelV2.getUser().getNickname());
        tvSchool.setText(activityModelV2.getLocation());
        tvPlace.setText("来自" + activityModelV2.getLocation());
        tvTime.setText(activityModelV2.getCreateTime() + "");
        // The like count is changed before the flag flips, so the old flag chooses the direction.
        // For example, a count of 3 with zaned true becomes 2 with zaned false, and 2 with zaned
        // false becomes 3 with zaned true.
        eventBottomVM.initdata(activityModelV2, new EventBottomVM.ZanResultCallBack() {
            @Override
            public void success() {
                if (activityModelV2.isZaned()) {
                    activityModelV2.setZanCount(activityModelV2.getZanCount() - 1);
                } else {
                    activityModelV2.setZanCount(activityModelV2.getZanCount() + 1);
                }
                activityModelV2.setZaned(!activityModelV2.isZaned());

            }

            @Override
            public void failure(String errorMessage) {
                showToast(errorMessage);
            }
        });
        // Rebuilt on every bind so that a rebind never adds images twice.
        pictures = new ArrayList<>();
        try {
            if (activityModelV2.getImages() != null) {
                // The images field must be a JSON object whose "images" key holds an array of
                // strings; for example {"images":["a.jpg","b.jpg"]} gives two entries. If parsing
                // fails, the error is only logged and the entries added before the failure are
                // kept.
                JSONArray array = new JSONObject(activityModelV2.getImages()).getJSONArray("images");
                for (int i = 0; i < array.length(); i++) {
                    pictures.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pictures != null && pictures.size() > 0) {
            ImagesGridAdapter picadapter = new ImagesGridAdapter(getActivity(),
                    pictures);
            gvImgs.setAdapter(picadapter);
            // The viewer gets the whole list and the tapped index, so it can open on that image.
            gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long l) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("img_models", pictures);
                    bundle.putInt("position", position);
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            });

        } else {
            // With no images, the grid still gets an empty adapter, so a rebind clears any images
            // shown by an earlier bind.
            pictures = new ArrayList<>();
            ImagesGridAdapter picadapter = new ImagesGridAdapter(getContext(),
                    pictures);
            gvImgs.setAdapter(picadapter);
        }
        // Events list the users who joined, and plain posts list the users who liked them; both
        // write into the same grid and count label.
        if (activityModelV2.isActivityOptype()) {
            getJoinUserList();
        } else {
            getZanUserList();
        }
    }

    /**
     * Opens the profile screen with the id passed under the "userid" extra.
     */
    private void gotoUserInfo(String userid) {
        Intent it = new Intent(getActivity(), PersonInfoActivity.class);
        it.putExtra("userid", userid);
        startActivity(it);
    }

    /**
     * Fills the avatar grid and count with the event's joined users. An empty result hides the
     * whole block, and a failed request changes nothing on screen.
     */
    private void getJoinUserList() {
        EventSrvUtils.getJoinUserList(activityModelV2.getId(), new HttpResult<ArrayList<JoinUserModel>>() {
            @Override
            public void onSuccess(final ArrayList<JoinUserModel> joinUserModels) {
                if (joinUserModels.size() == 0)
                    llNicers.setVisibility(View.GONE);
                else
                    llNicers.setVisibility(View.VISIBLE);
                gvNicers.setAdapter(new JoinUsersLogoAdapter(
                        joinUserModels, getActivity()));
                gvNicers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The cell at position 5 opens the full joined-user list, passing the
                        // event id and the member limit. Every other cell opens the profile of the
                        // user at that position.
                        if (position == 5) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), JoinUserListActivity.class);
                            intent.putExtra("id", activityModelV2.getId() + "");
                            intent.putExtra("limit", activityModelV2.getMemberLimit());
                            startActivity(intent);
                        } else {
                            gotoUserInfo(joinUserModels.get(position).id);
                        }
                    }
                });
                // The label shows the size of the returned list followed by a suffix meaning
                // "signed up".
                tvUserNum.setText(joinUserModels.size() + "人已报名");
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    /**
     * Hands the possibly updated model back to the host before detaching. The cast requires the
     * host to be EventDetailActivity.
     */
    @Override
    public void onDetach() {
        ((EventDetailActivity) getActivity()).activitymodel = activityModelV2;
        super.onDetach();
    }

    /**
     * Liked-user version of the grid. Unlike the joined list, it does not change the block's
     * visibility, and a failed request is ignored.
     */
    private void getZanUserList() {
        EventSrvUtils.getZanUserList(activityModelV2.getId(), new HttpResult<ArrayList<BaseUserModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseUserModel> zanUserModels) {
                gvNicers.setAdapter(new NicerLogoAdapter(getActivity(),
                        zanUserModels));
                // The label shows the number of likers followed by a suffix meaning "liked".
                tvUserNum.setText(zanUserModels.size() + "人已赞");
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
    /**
     * Only calls the parent; the fragment releases nothing of its own here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Shared by the sign-list row and its inner layout; opens the sign-in list with the event id
     * as a string under "id".
     */
    class toSignListener implements  View.OnClickListener{
        @Override
        public void onClick(View v) {
        Intent it=new Intent();
        it.setClass(getActivity(),SignListActivity.class);
        it.putExtra("id",activityModelV2.getId()+"");
            startActivity(it);
        }
    }
    /**
     * Attached to both rank views; this screen reads the id under "activityId" rather than "id".
     */
    class toRankListener  implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent it=new Intent();
            it.setClass(getActivity(), RankListActivity.class);
            it.putExtra("activityId",activityModelV2.getId()+"");
            startActivity(it);
        }
    }
    /**
     * Opens the shake screen with the event id as a string under "id".
     */
    class toShakeListener implements  View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent it=new Intent();
            it.setClass(getActivity(), ShakeActivity.class);
            it.putExtra("id",activityModelV2.getId()+"");
            startActivity(it);
        }
    }

    /**
     * Opens the QR screen. The id goes under "url" as the model's own value, not as a string like
     * the other screens get.
     */
    class  toSignQRListener implements  View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent it=new Intent();
            it.setClass(getActivity(), GenerationOrActiyity.class);
            it.putExtra("url",activityModelV2.getId());
            startActivity(it);
        }
    }
}
