/*
 * Shows an event's dynamics in a ListView, with a header grid of users who gave rewards.
 * onCreateView inflates the layout once and reuses it. initView wires the shake and sign-list
 * entries and builds a main-thread Handler. When that Handler gets a DYNAMIC_SUCESS message, it
 * stores the dynamics and calls initrewards, which fetches rewards, adds the header once, and then
 * creates or refreshes the list adapter. setModel must run before any rewards fetch or sign-list
 * click, because both read model.id.
 */
package com.caltetro.healthsport.anymodules.event.detail.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.event.adapter.EventDetailAdapter;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.ShakeActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.SignListActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityDynamicsModel;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.MyGridView;
import com.caltetro.healthsport.others.thirdview.cricle.CircularImage;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EventDetailDynamicListFM extends BaseFragment implements View.OnClickListener {
    EventDetailActivity activity;
    private View popView;
    private ImageView nothing;
    private static final int DYNAMIC_SUCESS = 0x03;
    private static final int DYNAMIC_FAIL = 0x04;
    private static final int REWARD_SUCESS = 0x05;
    private static final int PIC_SUCESS = 0x07;
    private RelativeLayout rlShake;
    private RelativeLayout rlSignList;
    private EventDetailAdapter adapter = null;
    private List<ActivityDynamicsModel> models;
    private List<List<ActivityDynamicsModel>> picmodels;
    public static PopupWindow popupWindow;
    public ActivityModel activityModel;

    private ActivityModel model;
    private View contentView;
    private LayoutInflater inflater;

    private Handler handler;
    private Thread thread;
    private ProgressDialog waitDialog;
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built on the first call only. Later calls detach the cached view from its
        // old parent, because Android throws IllegalStateException when a view that already has a
        // parent is added again.
        if (contentView == null) {
            activity= (EventDetailActivity) getActivity();
            contentView = inflater.inflate(R.layout.activity_event_detail_dynamic_list, null);
            initView(contentView);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    public void initView(View view){
        rlShake = (RelativeLayout) view.findViewById(R.id.rlShage);
        rlShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShakeActivity.class);
                // The shake screen gets its id from activityModel, while the sign-list screen
                // below uses model. Each field must be set before its entry is tapped.
                intent.putExtra("id", activityModel.id);
                startActivity(intent);
            }
        });
        rlSignList= (RelativeLayout) view.findViewById(R.id.rlSignlist);
        rlSignList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id",model.id);
                intent.setClass(getActivity(), SignListActivity.class);
                startActivity(intent);
            }
        });
        // The static creator flag is read once, when the view is built, so a later change to it
        // does not show or hide the shake entry.
        if(iscreator()){
            rlShake.setVisibility( View.VISIBLE);

        }else{
            rlShake.setVisibility(View.GONE);
        }
        nothing = (ImageView) view.findViewById(R.id.nothing);
        nothing.setVisibility(View.GONE);
        list = (ListView) view.findViewById(R.id.activity_detail_list);

        // The no-argument Handler binds to the looper of the calling thread, and onCreateView runs
        // on the main thread, so handleMessage can touch views. Every message first closes any
        // loading dialog that is still showing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.cancel();
                }
                switch (msg.what) {
                    case DYNAMIC_SUCESS:
                        models = (List<ActivityDynamicsModel>) msg.obj;
                        // An empty result shows the placeholder image but still goes through
                        // initrewards, so the adapter is given the empty list.
                        if (models.size() == 0) {
                            nothing.setVisibility(View.VISIBLE);
                        } else {
                            nothing.setVisibility(View.GONE);
                        }
                        initrewards();
                        break;
                    case DYNAMIC_FAIL:
                        nothing.setVisibility(View.VISIBLE);
                        break;
                    case PIC_SUCESS:
                        // The picture groups are only stored here, and no view reads them in this
                        // fragment.
                        picmodels = (List<List<ActivityDynamicsModel>>) msg.obj;
                        break;
                }



            }
        };
        showDynamicData();
    }

    private boolean iscreator() {
        return EventDetailActivity.isCreator;
    }

    private void initrewards(){
        // The model.id read here throws if setModel was never called.
        EventSrvUtils.getReward(model.id, new HttpResult<ArrayList<UserModel>>() {
            @Override
            public void onSuccess(ArrayList<UserModel> object) {
                // With an empty reward list the header is skipped and usermodels keeps its earlier
                // contents.
                if (object.size() > 0) {
                    usermodels = object;
                    View headView=LayoutInflater.from(getActivity()).inflate(R.layout.reward_list,null);
                    MyGridView gvRewarders = (MyGridView) headView.findViewById(R.id.gvRewarders);
                    gvRewarders.setAdapter(new MyrewardAdapter());
                    // The header is added only when the list has none. A later fetch still
                    // replaces usermodels, and the header grid that is already attached reads that
                    // outer field, so it shows the new list the next time it redraws.
                    if(list.getHeaderViewsCount()==0){
                        list.addHeaderView(headView);
                    }
                }
                // The first call creates the adapter around models. Later calls pass the new list
                // to the same adapter, notify it, and hide the placeholder.
                if (adapter == null) {
                    adapter = new EventDetailAdapter(models, EventDetailDynamicListFM.this);
                    list.setAdapter(adapter);
                } else {
                    adapter.setActivityModels(models);
                    adapter.notifyDataSetChanged();
                    nothing.setVisibility(View.GONE);
                }
            }

            // Failures skip the reward header, but the dynamics list is still shown.
            @Override
            public void onFailure(String msg) {
                onSuccess(new ArrayList<UserModel>());
            }
        });
    }

    public void showDynamicData() {
        // The dialog is only built, not shown, and only when activityModel is set. Because it is
        // cancelable, the user can close it with back, and the handler also cancels it.
        if (activityModel != null) {
            waitDialog = new ProgressDialog(context);
            waitDialog.setMessage("正在加载数据，请等待...");
            waitDialog.setCancelable(true);
        }

    }

    @Override
    public void onClick(View v) {

    }



    public void setModel(ActivityModel model) {
        this.model = model;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // popupWindow is static, so it is shared by every instance of this fragment. Returning
        // false after dismissing it stops super.onKeyDown from also handling the back press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The list starts empty, so the reward grid reports zero rows until a fetch returns at least
     * one user.
     */
    private ArrayList<UserModel> usermodels = new ArrayList<UserModel>();

    /**
     * Holds the looked-up views of one reward row so that a recycled row skips findViewById.
     */
    class Holder {
        public Holder(View itemview) {
            imgLogo = (CircularImage) itemview.findViewById(R.id.imgLogo);
            tvName = (TextView) itemview.findViewById(R.id.tvName);
        }

        CircularImage imgLogo;
        TextView tvName;
    }

    private class MyrewardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return usermodels.size();
        }

        @Override
        public Object getItem(int position) {
            return usermodels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Android passes a null convertView when no row can be reused. A reused row already
            // carries its Holder as its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_rewarders, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            UserModel userModel = usermodels.get(position);
            holder.tvName.setText(userModel.name);
            // The user's logo path is appended to a fixed image base address. Loading uses the
            // application context, so the image loader holds no reference to the Activity.
            BitmapHelper.getBitmapUtils(getActivity().getApplicationContext()).display(holder.imgLogo, "http://img.example/" + userModel.logo);
            return convertView;
        }
    }
}
