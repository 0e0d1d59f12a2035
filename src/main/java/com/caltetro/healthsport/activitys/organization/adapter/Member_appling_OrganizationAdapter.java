/*
 * Shows the members who have applied to join an organization in a swipeable list, and lets an
 * organization master approve or reject each one. The host fragment must pass in the member list,
 * the organization id and the organization model through the setters before the list is drawn.
 * getView binds each row, loads its avatar through the shared ImageLoader and wires two buttons
 * per row. A button press finds its member from the row position stored in the button's view id
 * and hands that member to the fragment. It then posts the new status on a fresh thread, and the
 * reply reaches the fragment's handler as a Message.
 */
package com.caltetro.healthsport.activitys.organization.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.organization.fragment.MemberOrganizationFM;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.model.MemberModel;
import com.caltetro.healthsport.widget.slideview.CustomSwipeListView;
import com.caltetro.healthsport.widget.slideview.SwipeItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 申请用户的适配器
public class Member_appling_OrganizationAdapter extends BaseAdapter {
    /**
     * Rows to show. getCount and getView read this list directly, so setApplingModels has to run
     * before the adapter is attached to a list.
     */
    private List<MemberModel> applyingModels;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context context = null;
    /**
     * Holds the row that last reported the slid-out state, so the slide listener can close it when
     * a different row starts sliding.
     */
    private SwipeItemView mLastSlideViewWithStatusOn; // 用于标记当前view中的删除按钮是否显示
    private MemberOrganizationFM mainFM;
    /**
     * Organization id placed in the request URL for both approve and reject. It is null until
     * setOrganizationId is called.
     */
    private String OrganizationId;
    private ImageLoaderConfiguration config;
    private DisplayImageOptions options;
    /**
     * getView reads its isMaster flag for every row, so setModel must be called before the first
     * row is drawn.
     */
    private OrganizationModel organizationModel;

    public Member_appling_OrganizationAdapter(MemberOrganizationFM mainFM) {
        this.mainFM = mainFM;
        this.context = HdxmApplication.getContext();
        // Sets up the process-wide ImageLoader singleton. Bitmaps kept in the memory cache are
        // limited to 60 by 60 pixels.
        config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(60, 60).build();
        ImageLoader.getInstance().init(config);
        // 设置异常时显示的默认图片
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_headlogo).
                showImageForEmptyUri(R.drawable.icon_headlogo).showImageOnFail(R.drawable.icon_headlogo).cacheInMemory(true).
                cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public int getCount() {
        return applyingModels.size();
    }

    @Override
    public Object getItem(int position) {
        return applyingModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter only ever returns SwipeItemView rows, so the cast holds for any view it
        // gets back to recycle.
        SwipeItemView slideView = (SwipeItemView) convertView;
        MemberModel model = applyingModels.get(position);
        Member_appling_OrganizationAdapter.Holder holder;
        if (slideView == null) {
            // The layout is inflated without a parent because it is placed inside the
            // SwipeItemView wrapper, not added to the list directly.
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_member_organization, null);
            slideView = new SwipeItemView(context);
            slideView.setContentView(itemView);
            // The holder looks up views through the wrapper, which only works once the inflated
            // content has been added to it.
            holder = new Member_appling_OrganizationAdapter.Holder(slideView);
            // 设置滑动事件
            slideView
                    .setOnSlideListener(new SwipeItemView.OnSlideListener() {

                        @Override
                        public void onSlide(View view, int status) {
                            // When a different row slides, the row that was open is closed first,
                            // so at most one row shows its buttons at a time.
                            if (mLastSlideViewWithStatusOn != null
                                    && mLastSlideViewWithStatusOn != view) {
                                mLastSlideViewWithStatusOn.shrink();
                            }

                            // 2 为滑出状态
                            if (status == 2) {
                                mLastSlideViewWithStatusOn = (SwipeItemView) view;
                            }
                        }
                    });
            // The holder is stored on the tag so that recycled rows skip the findViewById lookups.
            slideView.setTag(holder);
        } else {
            holder = (Member_appling_OrganizationAdapter.Holder) slideView.getTag();
        }
        // 要用CustomSwipeListView. 也就是判断当前listview是否被触摸
        /*
         * CustomSwipeListView.mFocusedItemView 就是被触摸的View
		 * 这个model.shrink()方法 让这个view 弹回去(就是下面的删除显示)
		 */
        if (CustomSwipeListView.mFocusedItemView != null) {
            // mFocusedItemView is a static field, so each bind of any row closes whichever swipe
            // row was last touched in a CustomSwipeListView.
            CustomSwipeListView.mFocusedItemView.shrink();
        }
        holder.nameView.setText(model.name);
        holder.schoolView.setText(model.schoolName);

        // The avatar URL is the image host followed by model.logo. While loading, for an empty URL
        // and on failure, icon_headlogo is shown instead, and the listener fades the image in only
        // the first time that URL finishes loading.
        ImageLoader.getInstance().displayImage(
                "http://img.sportclub.example/" + model.logo, holder.imageView, options,
                animateFirstListener);
        // Only the exact string "false" whitens and disables both buttons. Any other value leaves
        // them as the view already had them.
        if (organizationModel.isMaster.equals("false")) {
            holder.but_no_holder.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.but_ok_holder.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.but_no_holder.setEnabled(false);
            holder.but_ok_holder.setEnabled(false);
        }
        // A new listener is set on each bind. It does not capture position; it reads the position
        // back from the button id set at the end of getView.
        holder.but_ok_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: the buttons of the third row carry id 2, so applyingModels.get(2) is
                // the member being approved.
                MemberModel mm = applyingModels.get(arg0.getId());
                mainFM.setMemberModel(mm);
                // Sends the passed status for this member; the reply reaches the fragment as
                // message 66.
                okDataFromServer(OrganizationId, mm.id);
            }
        });

        holder.but_no_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MemberModel mm = applyingModels.get(arg0.getId());
                // Sends the denied status. Here the thread is started before the member is handed
                // to the fragment, which is the reverse of the approve order.
                noDataFromServer(OrganizationId, mm.id);
                mainFM.setMemberModel(mm);
            }
        });
        // Clicks are dispatched later on the same UI thread that runs getView, so these ids are in
        // place before either listener can run.
        holder.but_no_holder.setId(position);
        holder.but_ok_holder.setId(position);

        return slideView;
    }

    public void setApplingModels(List<MemberModel> models) {
        this.applyingModels = models;
    }

    public void setOrganizationId(String messOrgId) {
        this.OrganizationId = messOrgId;
    }

    public void setModel(OrganizationModel organizationModel) {
        this.organizationModel = organizationModel;
    }

    /**
     * Caches the avatar, the name, the school and the two button containers: holder1 is reject and
     * holder2 is approve.
     */
    private static class Holder {
        public ImageView imageView;
        public TextView nameView;
        public TextView schoolView;
        public ViewGroup but_no_holder;
        public ViewGroup but_ok_holder;

        Holder(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_member_organization_image);
            nameView = (TextView) view.findViewById(R.id.item_member_organization_text1);
            schoolView = (TextView) view.findViewById(R.id.item_member_organization_text2);
            but_no_holder = (ViewGroup) view.findViewById(R.id.holder1);
            but_ok_holder = (ViewGroup) view.findViewById(R.id.holder2);
        }
    }

    // 申请中拒绝
    private void noDataFromServer(final String messorgid, final String delUserid) {
        // postParams returns the response text synchronously, so the HTTP POST runs on its own
        // thread rather than on the UI thread.
        Thread thread = new Thread() {
            // One Message is created for each thread and sent at most once.
            Message msg = new Message();

            @Override
            public void run() {

                Map<String, String> params = new HashMap<String, String>();
                JSONObject json_result = new JSONObject();
                // The signed-in user's uid and token are the only POST parameters.
                params.put("uid", HdxmApplication.userModel.uid);
                params.put("token", HdxmApplication.userModel.token);
                String URL = "https://appsrv.sportclub.example/auth/%s/%s/%s/member";
                // Fills in organization id, member id and action; for example, ids 12 and 34 give
                // .../auth/12/34/denied/member.
                String URL1 = String.format(URL, messorgid, delUserid, "denied");
                try {
                    String returnData = HttpUtil.postParams(URL1, params);
                    // Code 88 tells the fragment's handler that this reply belongs to a rejection;
                    // obj carries the raw response text.
                    msg.what = 88;
                    msg.obj = returnData;
                    // sendMessage passes the result to the handler's thread, where the fragment
                    // can update the UI.
                    mainFM.handler.sendMessage(msg);
                } catch (Exception e) {
                    // If the request throws, the exception is only printed and the fragment
                    // receives no message.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    // 申请中同意
    private void okDataFromServer(final String messorgid, final String delUserid) {
        Thread thread = new Thread() {
            Message msg = new Message();

            @Override
            public void run() {

                Map<String, String> params = new HashMap<String, String>();
                JSONObject json_result = new JSONObject();
                params.put("uid", HdxmApplication.userModel.uid);
                params.put("token", HdxmApplication.userModel.token);
                String URL = "https://appsrv.sportclub.example/auth/%s/%s/%s/member";
                // Same URL form as the reject request, with passed as the action.
                String URL1 = String.format(URL, messorgid, delUserid, "passed");
                try {
                    String returnData = HttpUtil.postParams(URL1, params);
                    // Code 66 marks a reply to an approval.
                    msg.what = 66;
                    msg.obj = returnData;
                    mainFM.handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Records the URIs that have already faded in. contains is a linear scan, so each check
         * grows with the number of distinct avatars shown.
         */
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed load of a URI fades in over 500 ms. Later loads of the
                // same URI, for example after scrolling back, appear without the animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    imageView.setImageBitmap(loadedImage);
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
