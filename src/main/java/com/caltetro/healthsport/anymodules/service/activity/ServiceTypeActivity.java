/*
 * Shows the service types from the "types" extra in a list, using an inner adapter that reads the
 * activity's eventItems. Each row is a ServiceTypeVM built with the activity as its context, and
 * rows are recycled by binding them again with initdata.
 */
package com.caltetro.healthsport.anymodules.service.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.anymodules.service.viewmodel.ServiceTypeVM;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Every service type passed in the "types" extra, one ServiceTypeVM card each; tapping one of a
 * card's subtypes opens the service list of that type on that subtype.
 */
@ContentView(R.layout.activity_service_type)
public class ServiceTypeActivity extends BaseActivity {
    @ViewInject(R.id.lvServiceTypes)
    private ListView lvServiceTypes;

    /**
     * Filled only from the intent. A missing extra leaves it null, and the list then shows
     * nothing.
     */
    private ArrayList<EventItem> eventItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inittitle("全部服务");
        // An unchecked cast. The extra must be a list of EventItem.
        eventItems = (ArrayList<EventItem>) getIntent().getSerializableExtra("types");
        lvServiceTypes.setAdapter(new TypesAdapter());
    }

    private class TypesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so getView is never called for it.
            return eventItems == null ? 0 : eventItems.size();
        }

        @Override
        public Object getItem(int position) {
            return eventItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cards are reused, and initdata below sets their content every time, so
                // a reused card shows its new type.
                convertView = new ServiceTypeVM(ServiceTypeActivity.this);
            }
            ((ServiceTypeVM) convertView).initdata(eventItems.get(position));
            return convertView;
        }
    }
}
