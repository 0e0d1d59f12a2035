/*
 * Shows a grid of service categories loaded from the server, followed by one extra "全部" cell, and
 * embeds a CommonServiceListFragment below the grid. The categories arrive asynchronously into
 * itemArrayList. The adapter holds that same list object, so refilling it in place and notifying
 * the adapter redraws the grid. Tapping the extra last cell opens ServiceTypeActivity with the
 * whole list. Tapping a category opens ServiceListActivity with that item and tab index 0. The
 * root view is inflated once and reused on later onCreateView calls.
 */
package com.caltetro.healthsport.anymodules.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.event.ViewModel.BigTypeVM;
import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.anymodules.service.activity.ServiceListActivity;
import com.caltetro.healthsport.anymodules.service.activity.ServiceTypeActivity;
import com.caltetro.healthsport.anymodules.service.appsrv.ServiceSrvUtils;
import com.caltetro.healthsport.anymodules.service.fragment.CommonServiceListFragment;
import com.caltetro.healthsport.common.http.HttpResult;

import java.io.Serializable;
import java.util.ArrayList;

/*
* 运动服务主界面
* */
public class ServiceFragment extends BaseFragment {
    private View rootView;
    private GridView gvTypes;
    private ItemsAdapter itemsAdapter;
    /**
     * The adapter is given this exact instance, so it must be changed in place and never
     * reassigned, or the grid would stop seeing updates.
     */
    private ArrayList<EventItem> itemArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, so initview, the request and the child fragment
        // transaction each run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_lesson, container, false);
            initview();
        }
        return rootView;
    }

    public void initview() {
        gvTypes = (GridView) rootView.findViewById(R.id.gvDongdaTypes);
        gvTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the extra cell the adapter appends. For
                // example, with 3 categories, positions 0–2 are categories and position 3 is the
                // "全部" cell.
                if (position == itemArrayList.size()) {
                    Intent intent = new Intent(getActivity(), ServiceTypeActivity.class);
                    intent.putExtra("types", itemArrayList);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ServiceListActivity.class);
                    // The cast selects the Serializable overload of putExtra, so a single
                    // EventItem is sent under "types".
                    intent.putExtra("types", (Serializable) itemArrayList.get(position));
                    // Index 0 makes ServiceListActivity open on its first tab.
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }
        });
        // The adapter is created before getTypes so that the success callback always has an
        // adapter to notify.
        itemsAdapter = new ItemsAdapter(itemArrayList);
        gvTypes.setAdapter(itemsAdapter);

        getTypes();

        // Any exception from the replace or the commit is ignored, so the grid still shows even if
        // the list fragment cannot be embedded.
        try {
            getFragmentManager().beginTransaction().replace(R.id.hotDongdaContainer, CommonServiceListFragment.newInstance(0)).commit();
        } catch (Exception e) {
        }
    }

    private void getTypes() {
        ServiceSrvUtils.getServiceItems(new HttpResult<ArrayList<EventItem>>() {
            @Override
            public void onSuccess(ArrayList<EventItem> eventItems) {
                // Clearing and adding keeps the shared list object, so the adapter reads the new
                // items after the notify call.
                itemArrayList.clear();
                itemArrayList.addAll(eventItems);
                itemsAdapter.notifyDataSetChanged();
            }

            // On failure the list is left unchanged; if nothing has loaded, the grid shows only
            // the "全部" cell.
            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        itemArrayList.clear();
    }

    /**
     * Reads from the fragment's shared list and always reports one more cell than there are
     * categories.
     */
    private class ItemsAdapter extends BaseAdapter {
        private ArrayList<EventItem> eventItems;

        public ItemsAdapter(ArrayList<EventItem> items) {
            this.eventItems = items;
        }

        @Override
        public int getCount() {
            // The +1 is the trailing "全部" cell, so an empty list still yields a count of 1.
            return eventItems.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return eventItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A BigTypeVM is created only when there is no recycled view; a recycled one is
                // rebound below.
                convertView = new BigTypeVM(getContext());
            }
            // The last position gets the local icon and label, and every other position is bound
            // from its EventItem.
            if (position == eventItems.size()) {
                ((BigTypeVM) convertView).setLocaldata(R.drawable.icon_allservice, "全部");
            } else {
                ((BigTypeVM) convertView).initdata(eventItems.get(position));
            }
            return convertView;
        }
    }
}
