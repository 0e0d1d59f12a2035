/*
 * Shows a paged, pull-to-refresh list of events, filtered by the type string taken from the
 * fragment's arguments. Pulling down reloads page 1 and replaces the list; pulling up asks for the
 * next page and appends it. Both go through initdata, which picks the request mode from the login
 * state, and then getEventList. Its asynchronous callback fills modelV2ArrayList, adds a one-time
 * header for the friend or all-events type, and notifies the adapter. Logged-out users get only
 * the all-events list; other types show a login panel instead. Event-bus posts of a single event
 * replace the matching entry in place.
 */
package com.caltetro.healthsport.anymodules.event;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.event.ViewModel.FriendEventHeaderVM;
import com.caltetro.healthsport.anymodules.event.ViewModel.RecommendHeaderVM;
import com.caltetro.healthsport.anymodules.event.adapter.EventListAdapter;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrv;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.model.ActivityListReslut;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.event.model.ExpertModel;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.retrofit.RetrofitUtils;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshBase;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Use the {@link CommenEventFm#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CommenEventFm extends BaseFragment {
    /**
     * The three values of type are sent to the server as the filter. The empty string selects all
     * events, and it is the only type a logged-out user may load.
     */
    public static final String FRIEND_EVENT = "group";
    public static final String SCHOOL_EVENT = "school";
    public static final String ALL_EVENT = "";

    private static final String TYPE = "type";
    /**
     * LOADING_DOWN makes the next response replace the list; LOADING_UP makes it append.
     */
    private static final int LOADING_DOWN = 0;
    private static final int LOADING_UP = 1;
    private String type;

    private View contentView;
    private PullToRefreshListView pullToRefreshListView;
    private ImageView imgNoEvent;
    private ListView listView;
    private EventListAdapter adapter;
    private int loadingstatus = LOADING_DOWN;
    /**
     * The page number is 1-based. Pull-down resets it to 1 and pull-up increments it before the
     * request.
     */
    private int currentPage = 1;
    /**
     * The one list backing the adapter. The adapter is built on this same instance, so code
     * changes it in place and then calls notifyDataSetChanged instead of creating a new list.
     */
    private ArrayList<ActivityModelV2> modelV2ArrayList = new ArrayList<>();
    private LinearLayout llLogin;
    private Button btLogin;
    /**
     * Kept as a field so it is built at most once and can be cancelled in onDestroy.
     */
    RecommendHeaderVM recommendHeaderVM;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CommenEventFm.
     */

    public static CommenEventFm newInstance(String param1) {
        CommenEventFm fragment = new CommenEventFm();
        Bundle args = new Bundle();
        // Storing the type in the arguments Bundle lets it survive when the system recreates the
        // fragment.
        args.putString(TYPE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public CommenEventFm() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, type stays null.
            type = getArguments().getString(TYPE);
        }
        // Registered here and unregistered in onDestroy, so event delivery covers the whole
        // fragment lifetime, including times when the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_commen_event_fm, container, false);
            initView();
        } else if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // contentView is kept across view recreation so the list and its state survive. A kept
        // view is first detached from its old parent, because Android rejects adding a view that
        // already has a parent.
        return contentView;
    }

    /**
     * greenrobot EventBus delivers posted ActivityModelV2 objects to this onEvent method. The loop
     * finds the first entry with the same id and replaces it only if the two objects are not
     * equal, so an unchanged event costs no redraw. It stops at that first match. For example, if
     * entry 3 has the same id but a changed body, entry 3 is swapped and the list redrawn; if no
     * id matches, nothing happens.
     */
    public void onEvent(ActivityModelV2 modelV2) {
        for (int i = 0; i < modelV2ArrayList.size(); i++) {
            if (!modelV2.getId().equals(modelV2ArrayList.get(i).getId())) {
                continue;
            }
            if (!modelV2.equals(modelV2ArrayList.get(i))) {
                modelV2ArrayList.set(i, modelV2);
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    public void initView() {
        pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.lvEvents);
        imgNoEvent = (ImageView) contentView.findViewById(R.id.imgNoEvent);
        llLogin = (LinearLayout) contentView.findViewById(R.id.llLogin);
        btLogin = (Button) contentView.findViewById(R.id.btLogin);
        // The login button opens the login screen. The panel holding it is shown by initdata only
        // to logged-out users outside the all-events list.
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                startActivity(intent);
            }
        });
        // Enables pull-up, which drives paging through onPullUpToRefresh.
        pullToRefreshListView.setPullLoadEnabled(true);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to page 1 in replace mode, so the next response clears the old entries
                // first.
                currentPage = 1;
                loadingstatus = LOADING_DOWN;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                initdata();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging forward in append mode. For example, with page 1 shown, this asks for
                // page 2 and adds its events below the current ones.
                currentPage++;
                loadingstatus = LOADING_UP;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                initdata();
            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        // imgNoEvent is shown while the list has no adapter or the adapter is empty.
        listView.setEmptyView(imgNoEvent);

        pullToRefreshListView.doPullRefreshing(true, 100);

    }

    private void initdata() {
        // The login panel is hidden first, so a load after logging in removes any panel shown
        // earlier.
        llLogin.setVisibility(View.GONE);
        // No user model means logged out. The all-events list can still be fetched in "service"
        // mode; other types stop both spinners themselves, because no request will run to stop
        // them. Logged-in users always fetch in "auth" mode.
        if (HdxmApplication.userModel == null) {
            if (type.equals(ALL_EVENT)) {
                getEventList("service");
            } else {
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
                llLogin.setVisibility(View.VISIBLE);
            }
        } else {
            getEventList("auth");
        }
    }

    /**
     * Reloads only while the fragment is visible, through the same pull refresh call that initView
     * makes.
     */
    public void refresh() {
        if (isVisible()) {
            pullToRefreshListView.doPullRefreshing(true, 100);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void getEventList(String requestMode) {
        EventSrv eventSrv = RetrofitUtils.getBuilder().build().create(EventSrv.class);
        // The request carries the mode chosen by initdata, the mood mode shared through
        // EventFragment, the type filter and the current page.
        Call<ActivityListReslut> call = eventSrv.getEventList(requestMode, EventFragment.moodMode, type, currentPage, token, uid);
        // enqueue runs the call in the background. On Android, Retrofit delivers the callbacks on
        // the main thread, so they can update views directly.
        call.enqueue(new Callback<ActivityListReslut>() {
            @Override
            public void onResponse(Response<ActivityListReslut> response, Retrofit retrofit) {
                // The refresh spinners are stopped after any answer, a null body included.
                if (response.body() != null) {
                    // Only a pull-down load clears the old entries, so page 1 replaces the list
                    // while later pages append to it.
                    switch (loadingstatus) {
                        case LOADING_DOWN:
                            modelV2ArrayList.clear();
                            break;
                        default:
                            break;
                    }
                    ActivityListReslut reslut = response.body();
                    if (reslut != null && reslut.getActivities() != null) {
                        // For example, 10 events already shown plus a pull-up response of 10 gives
                        // 20 rows.
                        modelV2ArrayList.addAll(response.body().getActivities());
                        ArrayList<ExpertModel> expertModels = reslut.getExperts();
                        // The header count guard means each list gets at most one header, added on
                        // the first response that qualifies. School events get none.
                        switch (type) {
                            case SCHOOL_EVENT:
                                break;
                            case FRIEND_EVENT:
                                if (listView.getHeaderViewsCount() <= 0) {
                                    FriendEventHeaderVM headerVM = new FriendEventHeaderVM(getActivity());
                                    listView.addHeaderView(headerVM);
                                    headerVM.setlistener();
                                }
                                break;
                            case ALL_EVENT:

                                Log.e("1", "------");
                                if (listView.getHeaderViewsCount() <= 0) {
                                    Log.e("2", "------");
                                    // The recommendation header appears only if the response lists
                                    // at least one expert. It is filled with those experts before
                                    // being added.
                                    if (expertModels.size() > 0) {
                                        if (recommendHeaderVM == null) {
                                            recommendHeaderVM = new RecommendHeaderVM(getActivity());
                                        }
                                        recommendHeaderVM.initdata(expertModels);
                                        listView.addHeaderView(recommendHeaderVM);
                                    }
                                    Log.e("3", "------");
                                }
                                break;
                        }
                        // The adapter and click listener are created on the first response with
                        // activities, because the list has nothing to show before that.
                        if (adapter == null) {
                            adapter = new EventListAdapter(getContext(), modelV2ArrayList);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                                    // The chosen model goes to the detail screen as a Serializable
                                    // extra.
                                    intent.putExtra("model", (Serializable) modelV2ArrayList.get((int) id));
                                    startActivityForResult(intent, 1103);
                                }
                            });
                        }
                        adapter.notifyDataSetChanged();

                    }

                }
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void onFailure(Throwable t) {
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.onPullDownRefreshComplete();
                if (t == null) {
                    showToast("error");
                } else {
                    showToast(t.getMessage());
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The header is cancelled before unregistering, while the fragment is being destroyed.
        if (recommendHeaderVM != null) {
            recommendHeaderVM.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
}
