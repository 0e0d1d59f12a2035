package com.caltetro.healthsport.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose rows are made by the given item view model: a new row comes from
 * getInstance plus initview, and every row is bound with initdata.
 */
public class CommonAdapter<T> extends BaseAdapter {
    private List<T> data;
    private AdapterItemInterface<T> itemModel;

    public CommonAdapter(List<T> data, AdapterItemInterface<T> itemModel) {
        this.data = data;
        this.itemModel = itemModel;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItemInterface<T> item;
        // Only new rows get initview. A recycled row keeps its views and is only re-bound.
        // Implementations must be Views, or the cast fails.
        if (convertView == null) {
            item = itemModel.getInstance();
            item.initview();
            convertView = (View) item;
        } else {
            item = (AdapterItemInterface<T>) convertView;
        }
        item.initdata(data.get(position));
        return convertView;
    }
}
