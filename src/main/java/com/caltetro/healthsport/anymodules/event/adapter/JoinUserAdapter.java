/*
 * Supplies a RecyclerView with one JoinUsersItemVM per join-user model. Each view is created in
 * code from the stored context and filled through its own initData on bind.
 */
package com.caltetro.healthsport.anymodules.event.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltetro.healthsport.anymodules.event.detail.vm.JoinUsersItemVM;
import com.caltetro.healthsport.anymodules.event.model.JoinUserModel;

import java.util.ArrayList;

public class JoinUserAdapter extends RecyclerView.Adapter<JoinUserAdapter.ViewHolder> {


    private ArrayList<JoinUserModel> joinUserModels;
    private Context mContext;

    public JoinUserAdapter(Context mContext, ArrayList<JoinUserModel> joinUserModels) {
        this.joinUserModels = joinUserModels;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is built directly instead of being inflated, and viewType is ignored, so
        // all rows share one view type.
        JoinUsersItemVM joinUsersItemVM = new JoinUsersItemVM(mContext);
        return new ViewHolder(joinUsersItemVM);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.joinUsersItemVM.initData(joinUserModels.get(position));
    }

    @Override
    public int getItemCount() {
        return joinUserModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        JoinUsersItemVM joinUsersItemVM;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item view is always the JoinUsersItemVM passed in by onCreateViewHolder, so this
            // cast holds.
            joinUsersItemVM = (JoinUsersItemVM) itemView;


        }


    }
}
