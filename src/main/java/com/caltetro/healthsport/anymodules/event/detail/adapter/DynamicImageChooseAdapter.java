/*
 * Shows each ImageItem from a list as one DynamicImageChooseItem row in a RecyclerView. The
 * adapter keeps the caller's list rather than a copy, so the caller changes that list and then
 * calls updata to redraw every row. Each holder casts its item view back to
 * DynamicImageChooseItem, and binding passes the item at that position to initdata.
 */
package com.caltetro.healthsport.anymodules.event.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltetro.healthsport.anymodules.event.detail.vm.DynamicImageChooseItem;
import com.caltetro.healthsport.others.thirdview.photo.util.ImageItem;

import java.util.ArrayList;

public class DynamicImageChooseAdapter extends RecyclerView.Adapter<DynamicImageChooseAdapter.ViewHolder> {

    private Context context;
    /**
     * This is the same list object the constructor received, so any change the caller makes shows
     * up here, but only after updata.
     */
    private ArrayList<ImageItem> imageItems;

    public DynamicImageChooseAdapter(Context context,ArrayList<ImageItem> imageItems) {
        this.context = context;
        this.imageItems=imageItems;
    }

    public void updata(){
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ViewHolder constructor casts itemView to DynamicImageChooseItem, so only that view
        // type may be handed to it.
        return new DynamicImageChooseAdapter.ViewHolder(new DynamicImageChooseItem(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position is always below getItemCount, which reads the current size of the shared list.
        holder.dynamicImageChooseItem.initdata(imageItems.get(position));
    }

    @Override
    public int getItemCount() {
        return imageItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        DynamicImageChooseItem dynamicImageChooseItem;

        public ViewHolder(View itemView) {

            super(itemView);
            dynamicImageChooseItem= (DynamicImageChooseItem) itemView;

        }
    }
}
