/*
 * Shows a paged, pull-to-refresh list of posts for one event and lets the user publish a new post
 * with text and pictures. The event model arrives through the fragment arguments and is read in
 * onCreate. Pulling down loads page 1 and pulling up loads the page after currentPage. getdata
 * merges each result into dynamicModels, the list the inner adapter renders. A floating button
 * opens a full-screen dialog editor whose picture strip shows the shared Bimp.tempSelectBitmap
 * list, which the album screen or the camera result fills. Pressing Enter uploads any selected
 * pictures first, then publishes the post and reloads the list.
 */
package com.caltetro.healthsport.anymodules.event.detail.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.adapter.MyLinearLayoutManager;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.detail.adapter.DynamicImageChooseAdapter;
import com.caltetro.healthsport.anymodules.event.detail.vm.EventDynamicVM;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.event.model.DynamicModel;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.model.V2ApiResult;
import com.caltetro.healthsport.others.thirdview.photo.activity.AlbumActivity;
import com.caltetro.healthsport.others.thirdview.photo.util.Bimp;
import com.caltetro.healthsport.others.thirdview.photo.util.ImageItem;
import com.caltetro.healthsport.widget.ListEmptyView;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshBase;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能: 动态列表
 */

public class EventDynamicListFragment extends BaseFragment {

    /**
     * newInstance stores the event model under this key and onCreate reads it back with the same
     * key.
     */
    private static String ACTIVITY_MODEL = "model";
    private View rootview;
    private LinearLayout llEditPhoto;
    private FloatingActionButton tvPublish;
    private ActivityModelV2 activityModelV2;
    private PullToRefreshListView pullToRefreshListView;
    private ListView lvDynamic;
    private DynamicListAdapter dynamicListAdapter;
    /**
     * getdata hands this same list object to DynamicListAdapter, so changing it here and calling
     * notifyDataSetChanged updates the rows.
     */
    private ArrayList<DynamicModel> dynamicModels = new ArrayList<>();
    /**
     * Last page that loaded successfully; it changes only on success, so a failed load-more asks
     * for the same next page again.
     */
    private int currentPage = 1;
    /**
     * Set by the refresh listener before each getdata call and read again in the asynchronous
     * callback; it picks page 1 or the next page and decides whether the list is cleared.
     */
    private boolean isRefresh = true;
    private View editor;
    private RecyclerView ryImages;
    private DynamicImageChooseAdapter adapter;
    private RelativeLayout rlTakePhoto;
    private RelativeLayout rlAlbum;
    /**
     * Set in photo() and read in onActivityResult to record where the camera wrote the picture.
     */
    private File mCurrentPhotoFile;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    private EditText etInput;
    private Dialog dialog;
    /**
     * Held from onAttach to onDetach and used to build list rows.
     */
    private Context mContext;
    private ListEmptyView emptyView;

    public static EventDynamicListFragment newInstance(ActivityModelV2 activityModelV2) {
        EventDynamicListFragment eventDynamicListFragment = new EventDynamicListFragment();
        Bundle bundle = new Bundle();
        // The model travels in the arguments bundle, which the framework keeps when it re-creates
        // the fragment.
        bundle.putSerializable(ACTIVITY_MODEL, activityModelV2);
        eventDynamicListFragment.setArguments(bundle);
        return eventDynamicListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityModelV2 = (ActivityModelV2) getArguments().getSerializable(ACTIVITY_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated view when the fragment's view is re-created, so views, listeners and
        // the EventBus registration are set up only once, while initdata runs on every call and
        // refreshes the list.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_event_dynamic_list, null, false);
            initview();
            // Paired with the unregister call in onDestroy.
            EventBus.getDefault().register(this);
        }
        initdata();
        return rootview;
    }


    /**
     * Called by EventBus for posted ArrayList<ImageItem> events; it reads Bimp.tempSelectBitmap
     * rather than the argument, and relies on showEditor having already created ryImages and
     * adapter.
     */
    public void onEvent(ArrayList<ImageItem> imageItems) {
        if (Bimp.tempSelectBitmap.size() > 0) {
            ryImages.setVisibility(View.VISIBLE);
        } else {
            ryImages.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void initdata() {
        // Starts a pull-down refresh from code, which runs onPullDownToRefresh and so getdata for
        // page 1.
        pullToRefreshListView.doPullRefreshing(true, 200);
    }

    public void initview() {
        pullToRefreshListView = (PullToRefreshListView) rootview.findViewById(R.id.lvDynamic);
        emptyView = (ListEmptyView) rootview.findViewById(R.id.emptyView);
        emptyView.setEmptyImage(R.drawable.no_dongtai);
        // The adapter is set on this inner ListView, not on the pull-to-refresh wrapper.
        lvDynamic = pullToRefreshListView.getRefreshableView();
        lvDynamic.setVerticalScrollBarEnabled(false);
        lvDynamic.setDividerHeight(0);
        initListener();
    }

    public void initListener() {
               pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                getdata();
            }
        });
        llEditPhoto = (LinearLayout) rootview.findViewById(R.id.pop_edit_photo);
        tvPublish = (FloatingActionButton) rootview.findViewById(R.id.tvPublish);
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditor();
            }
        });
    }

    /**
     * Builds the editor and its dialog only on the first tap and reuses both later, so typed text
     * and chosen pictures stay between openings.
     */
    private void showEditor() {
        if (editor == null) {
            editor = LayoutInflater.from(getActivity()).inflate(R.layout.pop_edit_photo, null);
            ryImages = (RecyclerView) editor.findViewById(R.id.ryImages);
            LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            ryImages.setLayoutManager(linearLayoutManager);
            // The adapter shows the shared Bimp.tempSelectBitmap list, so pictures added by the
            // album or camera appear after notifyDataSetChanged.
            adapter = new DynamicImageChooseAdapter(getContext(), Bimp.tempSelectBitmap);
            ryImages.setAdapter(adapter);
            rlTakePhoto = (RelativeLayout) editor.findViewById(R.id.rlTakePhoto);
            rlAlbum = (RelativeLayout) editor.findViewById(R.id.rlAlubum);
            etInput = (EditText) editor.findViewById(R.id.etInput);
            etInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acting only on key release means one Enter press publishes once rather than
                    // twice; returning false still lets the EditText handle the key.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        //处理事件
                        publishDynamic(etInput.getText().toString().trim());
                    }
                    return false;
                }
            });
            rlAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started without a result request; chosen pictures come back through
                    // Bimp.tempSelectBitmap and are shown by onEvent or onResume.
                    Intent intent = new Intent(getActivity(), AlbumActivity.class);
                    startActivity(intent);
                }
            });
            rlTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photo();
                }
            });
        }
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
            dialog.setContentView(editor);
        }
        dialog.show();
    }

    /**
     * With no pictures selected it publishes at once with an empty image argument; otherwise it
     * uploads the pictures first and passes the string the upload returns as that argument. A
     * successful publish reloads the list from page 1, and any failure only shows a toast.
     */
    private void publishDynamic(final String message) {
        dialog.dismiss();
        if (Bimp.tempSelectBitmap.size() == 0) {
            EventSrvUtils.publishDynamic(activityModelV2.getId(), "", message, activityModelV2.isActivityOptype(), new HttpResult<V2ApiResult>() {
                @Override
                public void onSuccess(V2ApiResult v2ApiResult) {
                    if (v2ApiResult != null && v2ApiResult.isOK()) {
                        showToast("发布成功");
                        pullToRefreshListView.doPullRefreshing(true, 200);
                    }
                }

                @Override
                public void onFailure(String error) {
                    showToast(error);
                }
            });
        } else {
            Bimp.uploadImagesToServer(new HttpResult<String>() {
                @Override
                public void onSuccess(String s) {
                    EventSrvUtils.publishDynamic(activityModelV2.getId(), s, message, activityModelV2.isActivityOptype(), new HttpResult<V2ApiResult>() {
                        @Override
                        public void onSuccess(V2ApiResult v2ApiResult) {
                            if (v2ApiResult != null && v2ApiResult.isOK()) {
                                showToast("发布成功");
                                pullToRefreshListView.doPullRefreshing(true, 200);
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            showToast(error);
                        }
                    });
                }

                @Override
                public void onFailure(String error) {
                    showToast(error);
                }
            }
            );
        }
    }

    /**
     * Example: with currentPage 2, a pull up requests page 3, and on success it appends those rows
     * and sets currentPage to 3; a pull down requests page 1, clears the list on success and sets
     * currentPage to 1.
     */
    public void getdata() {
        // The adapter is created on the first load only; later calls reuse it with the same
        // backing list.
        if (dynamicListAdapter == null) {
            dynamicListAdapter = new DynamicListAdapter(dynamicModels);
            lvDynamic.setAdapter(dynamicListAdapter);
        }
        final int page = isRefresh ? 1 : currentPage + 1;
        EventSrvUtils.getDynamicModelList(activityModelV2.getId(), page, activityModelV2.isActivityOptype(),
                new HttpResult<ArrayList<DynamicModel>>() {
                    @Override
                    public void onSuccess(ArrayList<DynamicModel> models) {
                        // The list is cleared in the callback rather than before the request, so
                        // old rows stay visible while loading and after a failure.
                        if (isRefresh) {
                            dynamicModels.clear();
                        }
                        currentPage = page;
                        dynamicModels.addAll(models);
                        dynamicListAdapter.notifyDataSetChanged();
                        // Both completion calls are made so that whichever direction started the
                        // load stops showing its indicator.
                        pullToRefreshListView.onPullDownRefreshComplete();
                        pullToRefreshListView.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the list and currentPage are left unchanged.
                        showToast(error);
                        pullToRefreshListView.onPullUpRefreshComplete();
                        pullToRefreshListView.onPullDownRefreshComplete();

                    }
                }
        );

    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is non-null only after showEditor has run; coming back from the album screen
        // resumes the fragment, so the strip then shows the current selection.
        if (adapter != null) {
            if (Bimp.tempSelectBitmap.size() > 0) {
                ryImages.setVisibility(View.VISIBLE);
            } else {
                ryImages.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public String getString(String s) {
        String path = null;
        if (s == null) {
            path = "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return path;
    }

    public void photo() {
        // Builds a path under hdxm/image in external storage, named by the current time in
        // milliseconds plus ".jpg". The camera writes the full picture there through EXTRA_OUTPUT,
        // so onActivityResult never reads the returned intent.
        String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/";
        mFileName += System.currentTimeMillis() + ".jpg";

        mCurrentPhotoFile = new File(mFileName);
        mCurrentPhotoFile = new File(mFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A camera picture is added only when the capture succeeded and fewer than three
                // pictures are selected; otherwise the shot is not added to the list.
                if (Bimp.tempSelectBitmap.size() < 3 && resultCode == Activity.RESULT_OK) {
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(mCurrentPhotoFile.getPath());
                    Bimp.tempSelectBitmap.add(takePhoto);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Renders each DynamicModel in an EventDynamicVM row and reuses recycled rows.
     */
    private class DynamicListAdapter extends BaseAdapter {
        ArrayList<DynamicModel> dynamicModels;

        public DynamicListAdapter(ArrayList<DynamicModel> dynamicModels) {
            this.dynamicModels = dynamicModels;
        }

        @Override
        public int getCount() {
            // Toggles the empty view as a side effect, because ListView calls getCount again after
            // each data change.
            if (dynamicModels.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            return dynamicModels.size();
        }

        @Override
        public Object getItem(int position) {
            return dynamicModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound with initdata every time, so all of its state must come
            // from the model.
            if (convertView == null)
                convertView = new EventDynamicVM(mContext);
            final int index = position;
            ((EventDynamicVM) convertView).initdata(dynamicModels.get(position), new EventDynamicVM.onOpenReplyListener() {
                @Override
                public void setOpenType(boolean isMore) {
                    dynamicModels.get(index).setMore(isMore);
                }
            });
            ((EventDynamicVM) convertView).setOnZanClickListener(new EventDynamicVM.onZanClickListener() {
                @Override
                public void onZanSuccess() {
                    // On a successful like the count is raised locally by one without reloading
                    // the list.
                    dynamicModels.get(index).setZanCount(dynamicModels.get(index).getZanCount() + 1);
                }

                @Override
                public void onZanFailure() {

                }
            });
            return convertView;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Context kept for creating EventDynamicVM rows in getView.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and drops the dialog and clears the picture adapter, then unregisters from
        // EventBus to balance the registration made in onCreateView.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        adapter = null;
        EventBus.getDefault().unregister(this);
    }
}
