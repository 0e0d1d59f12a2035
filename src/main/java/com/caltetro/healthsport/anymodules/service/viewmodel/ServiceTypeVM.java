/*
 * Shows one service category with its icon and name above a grid of its subcategories. initdata
 * loads the icon, sets the name and binds the children list to the grid through the inner
 * TypeAdapter. It also makes a tap on a grid cell open ServiceListActivity with the whole category
 * and the tapped index.
 */
package com.caltetro.healthsport.anymodules.service.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.anymodules.service.activity.ServiceListActivity;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ServiceTypeVM extends LinearLayout {

    @ViewInject(R.id.imgIcon)
    private ImageView imgLogo;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.gvTypes)
    private GridView gvTypes;
    private View rootView;


    public ServiceTypeVM(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_type, this);
            // Inflating with this as root returns this view, so the injection fills this class's
            // annotated fields from its new children.
            ViewUtils.inject(rootView);
        }
    }

    public void initdata(final EventItem eventItem) {
        BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getContext().getApplicationContext());
        // The image value from the item is passed as it is, without the host prefix that the other
        // rows add.
        bitmapUtils.display(imgLogo,eventItem.getImage());
        tvName.setText(eventItem.getName());
        gvTypes.setAdapter(new TypeAdapter(eventItem.getChildren()));
        gvTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getContext(),ServiceListActivity.class);
                // The whole category goes in as an extra together with the tapped grid position,
                // which is also the index into getChildren because the adapter maps positions
                // straight onto that list.
                intent.putExtra("types",eventItem);
                intent.putExtra("index",position);
                getContext().startActivity(intent);

            }
        });
    }

    /**
     * Grid adapter over the category's children; getCount reads the list directly, so the children
     * list must not be null when initdata binds it.
     */
    private class TypeAdapter extends BaseAdapter {
        private ArrayList<EventItem.EventItemListModel> eventItemListModels = null;

        public TypeAdapter(ArrayList<EventItem.EventItemListModel> eventItemListModels) {
            this.eventItemListModels = eventItemListModels;
        }

        @Override
        public int getCount() {
            return eventItemListModels.size();
        }

        @Override
        public Object getItem(int position) {
            return eventItemListModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder  = null;
            // Recycled cells keep their Holder in the tag, so findViewById runs only when a cell
            // is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.service_type_name, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (Holder) convertView.getTag();
            }
            holder.tvName.setText(eventItemListModels.get(position).getName());
            return convertView;
        }

        /**
         * Caches the name view of one grid cell so that rebinding a recycled cell skips the
         * lookup.
         */
        class Holder {
            TextView tvName;
            public Holder(View itemview) {
                tvName = (TextView) itemview.findViewById(R.id.tvName);
            }
        }
    }
}
