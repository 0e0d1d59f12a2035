/*
 * Shows the user's lessons in a RecyclerView built on the shared LessonListAdapter. onCreateView
 * inflates and wires the list once. initdata then appends ServiceModel entries from the host and
 * toggles the no-courses image.
 */
package com.caltetro.healthsport.anymodules.friends.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.service.adapter.LessonListAdapter;
import com.caltetro.healthsport.anymodules.service.model.ServiceModel;
import com.caltetro.healthsport.widget.DividerItemDecoration;

import java.util.ArrayList;

public class PersonServiceListFragment extends BaseFragment {
    private View contentview;
    private RecyclerView ryLessons;
    private LessonListAdapter adapter;
    private ArrayList<ServiceModel> serviceModels = new ArrayList<>();
    private ImageView imgNoCourses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only on the first call keeps initview from adding the divider decoration and a
        // new adapter again.
        if (contentview == null) {
            contentview = inflater.inflate(R.layout.fragment_my_lesson_list, container, false);
            initview();
        }
        return contentview;
    }

    public void initview() {
        ryLessons = (RecyclerView) contentview.findViewById(R.id.lvMyLessons);
        imgNoCourses = (ImageView) contentview.findViewById(R.id.noCourses);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        ryLessons.setLayoutManager(linearLayoutManager);
        ryLessons.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        adapter = new LessonListAdapter(getActivity(), serviceModels);
        ryLessons.setAdapter(adapter);

    }

    /**
     * Requires onCreateView to have run, so that imgNoCourses and adapter exist. The placeholder
     * is chosen from this batch alone: a null or empty batch shows it, while a non-empty batch
     * hides it and is appended to the entries already there.
     */
    public void initdata(ArrayList<ServiceModel> models) {
        if (serviceModels != null) {
            if (models == null || models.size() == 0) {
                imgNoCourses.setVisibility(View.VISIBLE);
            } else {
                imgNoCourses.setVisibility(View.GONE);
                serviceModels.addAll(models);
            }
            // Notified in both branches, so the list redraws even when nothing was added.
            adapter.notifyDataSetChanged();
        }
    }
}
