/*
 * Supplies rows for a ListView over a list of ServiceModel, picking one of two row views per item
 * from its viewsType and rebinding recycled rows with initdata.
 */
package com.caltetro.healthsport.anymodules.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltetro.healthsport.anymodules.service.model.ServiceModel;
import com.caltetro.healthsport.anymodules.service.viewmodel.SchoolServiceListItemVM;
import com.caltetro.healthsport.anymodules.service.viewmodel.ServiceItemVM;

import java.util.ArrayList;

/**
 * Service list: an expert course (viewsType 0) is shown by ServiceItemVM, a school service by
 * SchoolServiceListItemVM. The list is the caller's own and is read as it changes.
 */
public class ServiceListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ServiceModel> serviceModels;

    public ServiceListAdapter(Context context, ArrayList<ServiceModel> serviceModels) {
        this.context = context;
        this.serviceModels = serviceModels;
    }

    @Override
    public int getCount() {
        return serviceModels.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the ListView keeps a separate
        // recycle pool for each and a recycled row has the class that the casts in getView expect.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps viewsType 0 to type 0 and every other value to 1; for example viewsType 3 gives 1,
        // a school row.
        return serviceModels.get(position).getViewsType() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceModel model = serviceModels.get(position);
        if (getItemViewType(position) == 0) {
            // A non-null convertView comes from this type's pool, so the cast holds; initview is
            // called only when the row is new, and a recycled row is just rebound.
            ServiceItemVM itemVM = (ServiceItemVM) convertView;
            if (itemVM == null) {
                itemVM = new ServiceItemVM(context);
                itemVM.initview();
            }
            itemVM.initdata(model);
            return itemVM;
        }
        SchoolServiceListItemVM schoolVM = (SchoolServiceListItemVM) convertView;
        if (schoolVM == null) {
            schoolVM = new SchoolServiceListItemVM(context);
        }
        schoolVM.initdata(model);
        return schoolVM;
    }
}
