/*
 * Binds join-user records to a RecyclerView whose item views are all JoinUsersItemVM instances
 * built from the stored context; binding hands the model at each position to that view's initData.
 */
package com.caltetro.healthsport.activitys.event.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltetro.healthsport.activitys.event.ViewModel.JoinUsersItemVM;
import com.caltetro.healthsport.activitys.event.model.JoinUserModel;

import java.util.ArrayList;

public class JoinUserAdapter extends RecyclerView.Adapter<JoinUserAdapter.ViewHolder> {
    private ArrayList<JoinUserModel> joinUserModels;
    private Context mContext;

    public JoinUserAdapter(Context context, ArrayList<JoinUserModel> joinUserModels) {
        this.joinUserModels = joinUserModels;
        mContext = context;
    }

    @Override
    public JoinUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new JoinUsersItemVM(mContext));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.joinUsersItemVM.initData(joinUserModels.get(position));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, as its size is read directly.
        return joinUserModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        JoinUsersItemVM joinUsersItemVM;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a JoinUsersItemVM as the
            // item view.
            joinUsersItemVM = (JoinUsersItemVM) itemView;
        }


    }
}
