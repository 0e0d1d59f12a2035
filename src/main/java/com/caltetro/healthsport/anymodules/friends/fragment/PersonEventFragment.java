/*
 * Shows a user's event list in a RecyclerView and keeps it in step with the event detail screen.
 * onCreateView inflates the layout once and wires the list, and initdata appends events supplied
 * by the host. Each row's click opens EventDetailActivity with request code 1103, so
 * onActivityResult can swap in the edited event. Follow and like callbacks from a row update the
 * ActivityModelV2 objects in modelV2s in place, and the adapter toggles the empty-state image
 * whenever it reports the list size.
 */
package com.caltetro.healthsport.anymodules.friends.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.event.ViewModel.EventBottomVM;
import com.caltetro.healthsport.anymodules.event.ViewModel.EventListItemVM;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.widget.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户赛事
 */
public class PersonEventFragment extends BaseFragment {
    private View rootView;
    private RecyclerView lvMyEvent;
    private MyEventListAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; every change made here is what the
     * RecyclerView shows after a notify.
     */
    private ArrayList<ActivityModelV2> modelV2s = new ArrayList<>();
    private ImageView imgNothing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarding on rootView means initview runs only once per fragment instance, so the adapter
        // and the divider decoration are not added a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_event, container, false);
            initview();
        }
        return rootView;
    }

    private void initview() {
        lvMyEvent = (RecyclerView) rootView.findViewById(R.id.lvMyEvent);
        imgNothing = (ImageView) rootView.findViewById(R.id.imgNothing);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        lvMyEvent.setLayoutManager(mLayoutManager);
        lvMyEvent.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // The adapter receives modelV2s itself rather than a copy, so initdata and
        // onActivityResult only need to notify it.
        adapter = new MyEventListAdapter(getActivity(), modelV2s);
        lvMyEvent.setAdapter(adapter);

    }

    /**
     * Appends rather than replaces: calling it twice with the same two events leaves four rows. A
     * null argument is ignored. The adapter is created in initview, so this must be called after
     * onCreateView.
     */
    public void initdata(ArrayList<ActivityModelV2> activityModelV2s) {
        if (activityModelV2s != null) {
            modelV2s.addAll(activityModelV2s);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen opened with request code 1103 that finished with
        // RESULT_OK carry an updated event under the "model" extra.
        if (requestCode == 1103 && resultCode == Activity.RESULT_OK) {
            ActivityModelV2 activityModelV2 = (ActivityModelV2) data.getSerializableExtra("model");
            // Finds the first row whose id equals the returned event's id and replaces it; if none
            // matches, the list is left as it was but is still refreshed.
            for (int i = 0; i < modelV2s.size(); i++) {
                if (activityModelV2.getId().equals(modelV2s.get(i).getId())) {
                    modelV2s.set(i, activityModelV2);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class MyEventListAdapter extends RecyclerView.Adapter<MyEventListAdapter.ViewHolder> {

        private ArrayList<ActivityModelV2> activityModelV2ArrayList;
        private Context mContext;


        public MyEventListAdapter(Context context, ArrayList<ActivityModelV2> activityModelV2s) {
            mContext = context;
            activityModelV2ArrayList = activityModelV2s;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(EventListItemVM.newInstance(mContext, 1102));
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.eventListItemVM.initdata(activityModelV2ArrayList.get(position), new EventListItemVM.FollowCallBack() {
                @Override
                public void onFollowSuccess() {
                    // On a successful follow request the row's user flag is flipped locally, for
                    // example false becomes true, instead of reloading the event.
                    activityModelV2ArrayList.get(position).getUser().setFollowed(!activityModelV2ArrayList.get(position).getUser().isFollowed());
                }

                @Override
                public void onFollowFailure(String message) {
                    showToast(message);
                }
            }, new EventBottomVM.ZanResultCallBack() {

                @Override
                public void success() {
                    // Mirrors a successful like toggle in the model: liked with 5 likes becomes
                    // not liked with 4, and not liked with 5 becomes liked with 6. The count must
                    // change before the flag flips, because the branch reads the old flag.
                    ActivityModelV2 eventModel = activityModelV2ArrayList.get(position);
                    if (eventModel.isZaned()) {
                        eventModel.setZanCount(eventModel.getZanCount() - 1);
                    } else {
                        eventModel.setZanCount(eventModel.getZanCount() + 1);
                    }
                    eventModel.setZaned(!eventModel.isZaned());
                }

                @Override
                public void failure(String errorMessage) {
                    showToast(errorMessage);
                }
            });
            holder.eventListItemVM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), EventDetailActivity.class);
                    intent.putExtra("model", (Serializable) activityModelV2ArrayList.get(position));
                    // Request code 1103 ties this launch to the check in onActivityResult.
                    startActivityForResult(intent, 1103);
                }
            });
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public int getItemCount() {
            // The empty-state image is toggled here because the RecyclerView asks for the count
            // whenever it lays out rows, so the image follows the list without extra calls.
            if (activityModelV2ArrayList.size() == 0) {
                imgNothing.setVisibility(View.VISIBLE);
            } else {
                imgNothing.setVisibility(View.GONE);
            }
            return activityModelV2ArrayList.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            EventListItemVM eventListItemVM;

            public ViewHolder(View itemView) {
                super(itemView);
                eventListItemVM = (EventListItemVM) itemView;
            }
        }
    }
}
