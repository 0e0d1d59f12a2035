/*
 * Shows each SportslModel as a list row holding only its name, inflated from item_sportlist and
 * reused through a ViewHolder stored in the row's tag.
 */
package com.caltetro.healthsport.anymodules.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.SportslModel;

import java.util.List;

public class SportsListAdapter extends BaseAdapter {

    private SportslModel model;

    private List<SportslModel> sModels;

    private Context context;

    private ViewHolder holder = null;

    /**
     * Despite the name, this reads the same SportslModel list that the rows are built from.
     */
    public List<SportslModel> getSchoolModels() {
        return sModels;
    }

    public void setSchoolModels(List<SportslModel> sModels) {
        // Swaps the backing list without notifying the list view, so the caller must call
        // notifyDataSetChanged.
        this.sModels = sModels;
    }

    public SportsListAdapter(List<SportslModel> sModels) {
        super();
        this.sModels = sModels;
        this.context = HdxmApplication.getContext();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is never called for it.
        return sModels != null && sModels.size() > 0 ? sModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return sModels != null ? sModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        // Every row uses one layout and always gets a holder tag, so a null convertView is the
        // only case that needs inflation.
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.item_sportlist, null);
            holder.nameTV = (TextView) converView.findViewById(R.id.schoolname_tv_item);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        model = sModels.get(position);
        holder.nameTV.setText(model.name);
        return converView;
    }

    class ViewHolder {
        /**
         * 运动会名称
         **/
        TextView nameTV;
    }

}
