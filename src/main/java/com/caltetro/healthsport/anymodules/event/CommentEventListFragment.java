/*
 * Deprecated fragment that holds an integer activity type. newInstance puts the type into the
 * arguments Bundle, and onCreate reads it back into the type field. The list, adapter, paging and
 * supporter fields are declared here with their starting values, and no method shown here reads or
 * changes them.
 */
package com.caltetro.healthsport.anymodules.event;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.event.adapter.ActivityListAdapter;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.anymodules.event.model.SupportModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link CommentEventListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@Deprecated
public class CommentEventListFragment extends BaseFragment {
    private int currentDateCount = -1;
    private ListView listView;
    private ImageView noEvent;
    private View rootView;
    private int type;
    private ActivityListAdapter adapter;
    private String URL;
    private String uid;
    private String token;
    /**
     * The activity and supporter lists start empty rather than null.
     */
    private List<ActivityModel> activityModels = new ArrayList<ActivityModel>();
    private String endActivityId;
    private String direction;
    private ArrayList<SupportModel> supporters = new ArrayList<>();

    public CommentEventListFragment() {
        // Required empty public constructor
    }

    /**
     *
     * @param type is the type activity
     */
    public static CommentEventListFragment newInstance(int type) {

        CommentEventListFragment frag = new CommentEventListFragment();
        Bundle b = new Bundle();
        // Passing type through a Bundle, not a field, lets it survive when the system recreates
        // the fragment.
        b.putInt("type", type);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance or given a Bundle with setArguments. A Bundle that has no "type" key makes
        // getInt return 0.
        type = getArguments().getInt("type");
    }



}
