/*
 * Shows one category of services as a paged, pull-to-refresh list and opens a detail screen when a
 * row is tapped. newInstance stores the category id in the arguments, and onCreate reads it back.
 * onCreateView inflates the layout once and wires the list through initview. Pulling down reloads
 * page 1 and replaces the rows; pulling up requests the next page and appends it. Both go through
 * initdata, whose callback changes the shared serviceModels list and then notifies the adapter.
 */
package com.caltetro.healthsport.anymodules.service.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.service.activity.SchoolServiceDetailActivity;
import com.caltetro.healthsport.anymodules.service.activity.ServiceDetailActivity;
import com.caltetro.healthsport.anymodules.service.adapter.ServiceListAdapter;
import com.caltetro.healthsport.anymodules.service.appsrv.ServiceSrvUtils;
import com.caltetro.healthsport.anymodules.service.model.ServiceModel;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshBase;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonServiceListFragment extends BaseFragment {
    private View rootView;
    private ListView lvServiceList;
    private PullToRefreshListView ptrService;
    private ServiceListAdapter serviceListAdapter;
    /**
     * Backing list handed to the adapter once in initview and only changed in place afterwards,
     * never replaced, so the adapter keeps the same list object.
     */
    private ArrayList<ServiceModel> serviceModels = new ArrayList<>();
    /**
     * Page number sent with the next request: it starts at 1, is set back to 1 on pull-down and is
     * incremented before each pull-up load.
     */
    private int currentPage = 1;
    private int typeId;

    private ImageView imgNoContent;


    /**
     * Factory that puts the category id under the "type" key that onCreate reads.
     */
    public static CommonServiceListFragment newInstance(int typeId) {
        CommonServiceListFragment fragment = new CommonServiceListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment created without them gets null from
        // getArguments() and throws here.
        typeId = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused on later calls, so initview and the
        // first load run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_common_lesson_list, null);
            initview();
        } else if (rootView.getParent() != null) {
            // a kept view is still inside its old container: free it before it is shown again
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public void initview() {
        ptrService = (PullToRefreshListView) rootView.findViewById(R.id.ptrService);
        imgNoContent = (ImageView)rootView.findViewById(R.id.nocontent);
        lvServiceList = ptrService.getRefreshableView();
        ptrService.setPullLoadEnabled(true);
        ptrService.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page; the true flag makes initdata replace the
                // rows instead of appending.
                currentPage = 1;
                initdata(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the following page, e.g. page 2 after the first load, and its
                // rows are appended after the current ones.
                currentPage++;
                initdata(false);
            }
        });
        serviceListAdapter = new ServiceListAdapter(getContext(), serviceModels);
        lvServiceList.setAdapter(serviceListAdapter);
        // The ListView shows the no-content image whenever the adapter has no rows, e.g. before
        // the first load returns or when a category has no services.
        lvServiceList.setEmptyView(imgNoContent);
        lvServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose views type is 0 open the regular detail screen with only the id; any
                // other value opens the school detail screen with the whole model passed as a
                // Serializable extra.
                if (serviceModels.get(position).getViewsType() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ServiceDetailActivity.class);
                    intent.putExtra("id", serviceModels.get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SchoolServiceDetailActivity.class);
                    intent.putExtra("model", (Serializable) serviceModels.get(position));
                    startActivity(intent);
                }
            }
        });
        // Starts a pull-down refresh from code so that the listener set above loads page 1; it
        // must come after setOnRefreshListener.
        ptrService.doPullRefreshing(true, 500);
    }

    /**
     * Requests currentPage of typeId; isRefresh decides whether the results replace the list or
     * are appended to it.
     */
    private void initdata(final boolean isRefresh) {
        ServiceSrvUtils.getServiceList(typeId, currentPage, new HttpResult<ArrayList<ServiceModel>>() {
            @Override
            public void onSuccess(ArrayList<ServiceModel> models) {
                // Both finish calls are made because the callback does not know which gesture
                // started the request.
                ptrService.onPullUpRefreshComplete();
                ptrService.onPullDownRefreshComplete();
                // Example: with 10 rows shown, a pull-up that returns 10 more gives 20 in total,
                // while a pull-down that returns 10 leaves exactly those 10.
                if (isRefresh) {
                    serviceModels.clear();
                    serviceModels.addAll(models);
                } else {
                    serviceModels.addAll(models);
                }
                serviceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                ptrService.onPullUpRefreshComplete();
                ptrService.onPullDownRefreshComplete();
                // On failure the list keeps its current rows and only the message is shown.
                showToast(error);
            }
        });
    }
}
