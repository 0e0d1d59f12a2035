/*
 * Shows the members already accepted into an organization in a swipeable list, with one remove
 * action per row. It reuses the applicant row layout: it hides the two approve and reject
 * containers and shows a third one. The fragment must set the member list, the organization id and
 * the organization model before drawing. A remove press finds its member from the position stored
 * in the button's view id, hands that member to the fragment and posts a bow_out request on a new
 * thread. The result comes back to the fragment's handler as message 99.
 */
package com.caltetro.healthsport.activitys.organization.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.activitys.organization.fragment.MemberOrganizationFM;
import com.caltetro.healthsport.activitys.organization.model.OrganizationModel;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpUtil;
import com.caltetro.healthsport.model.MemberModel;
import com.caltetro.healthsport.widget.slideview.CustomSwipeListView;
import com.caltetro.healthsport.widget.slideview.SwipeItemView2;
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

// 申请成功用户适配器
public class Member_passed_OrganizationAdapter extends BaseAdapter {
    /**
     * Accepted members. getCount and getView read this list directly, so setPassedModels must be
     * called first.
     */
    private List<MemberModel> models;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context context = HdxmApplication.getContext();
    private MemberOrganizationFM mainFM;
    /**
     * The row currently slid open; the slide listener closes it when a different row slides.
     */
    private SwipeItemView2 mLastSlideViewWithStatusOn;
    /**
     * Organization id used in the bow_out URL. It is null until setOrganizationId is called.
     */
    private String OrganizationId;
    private ImageLoaderConfiguration config;
    private DisplayImageOptions options;
    /**
     * Its isMaster flag is read for each row, so setOrganizationModel has to run before the list
     * is drawn.
     */
    private OrganizationModel organizationModel;

    public Member_passed_OrganizationAdapter(MemberOrganizationFM mainFM) {
        this.mainFM = mainFM;
        this.context = HdxmApplication.getContext();
        config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(60, 60).build();
        // Sets up the shared ImageLoader, with memory-cached bitmaps limited to 60 by 60 pixels.
        ImageLoader.getInstance().init(config);
        // 设置异常时显示的默认图片
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_headlogo).
                showImageForEmptyUri(R.drawable.icon_headlogo).showImageOnFail(R.drawable.icon_headlogo).cacheInMemory(true).
                cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView only returns SwipeItemView2 rows, so a recycled view can be cast back.
        SwipeItemView2 slideView = (SwipeItemView2) convertView;
        MemberModel model = models.get(position);
        Holder holder;
        if (slideView == null) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_member_organization, null);

            slideView = new SwipeItemView2(context);
            slideView.setContentView(itemView);

            ((RelativeLayout) slideView.findViewById(R.id.holder1)).setVisibility(View.GONE);
            ((RelativeLayout) slideView.findViewById(R.id.holder2)).setVisibility(View.GONE);
            ((RelativeLayout) slideView.findViewById(R.id.holder3)).setVisibility(View.VISIBLE);

            // The holder is built after holder1 and holder2 are hidden and holder3 is shown, so
            // only the remove container is visible in these rows.
            holder = new Holder(slideView);
            // 设置滑动事件
            slideView.setOnSlideListener(new SwipeItemView2.OnSlideListener2() {

                @Override
                public void onSlide(View view, int status) {
                    // Closes the previously open row when another one slides, so at most one
                    // remove button is exposed.
                    if (mLastSlideViewWithStatusOn != null
                            && mLastSlideViewWithStatusOn != view) {
                        mLastSlideViewWithStatusOn.shrink();
                    }

                    // 2 为滑出状态
                    if (status == 2) {
                        mLastSlideViewWithStatusOn = (SwipeItemView2) view;
                    }
                }
            });
            // The holder is kept on the tag so that recycled rows skip the view lookups.
            slideView.setTag(holder);
        } else {
            holder = (Member_passed_OrganizationAdapter.Holder) slideView.getTag();
        }
        // 要用CustomSwipeListView. 也就是判断当前listview是否被触摸
        /*
         * CustomSwipeListView.mFocusedItemView 就是被触摸的View
		 * 这个model.shrink()方法 让这个view 弹回去(就是下面的删除显示)
		 */
        if (CustomSwipeListView.mFocusedItemView != null) {
            // This static field is shared by every CustomSwipeListView, so each bind closes the
            // last touched swipe row.
            CustomSwipeListView.mFocusedItemView.shrink();
        }
        holder.nameView.setText(model.name);
        holder.schoolView.setText(model.schoolName);
        // Loads the avatar from the image host plus model.logo. icon_headlogo fills in while
        // loading, for an empty URI and on failure.
        ImageLoader.getInstance().displayImage(
                "http://img.sportclub.example/" + model.logo, holder.imageView, options,
                animateFirstListener);
        // Only the exact string "false" whitens and disables the remove button; any other value
        // leaves it unchanged.
        if (organizationModel.isMaster.equals("false")) {
            holder.btn_remove.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.btn_remove.setEnabled(false);
        }
        // The listener finds its row through the button id rather than capturing position, because
        // the id is reset on each bind.
        holder.btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: the remove button of row 4 carries id 4, so models.get(4) is the member
                // sent for removal.
                MemberModel mm = models.get(arg0.getId());
                mainFM.setMemberModel(mm);
                deleteDataFromServer(OrganizationId, mm.id);
            }
        });
        // This runs before any click can be dispatched, because clicks and getView both run on the
        // UI thread.
        holder.btn_remove.setId(position);
        return slideView;
    }

    public void setPassedModels(List<MemberModel> models) {
        this.models = models;
    }

    /**
     * Returns the same list object the fragment passed in, not a copy.
     */
    public List<MemberModel> getPassedModels() {
        return this.models;
    }

    public void setOrganizationId(String messOrgId) {
        this.OrganizationId = messOrgId;
    }

    public void setOrganizationModel(OrganizationModel organizationModel) {
        this.organizationModel = organizationModel;
    }

    /**
     * Caches the avatar, name, school and the holder3 remove container for one row.
     */
    class Holder {
        public TextView titleTextView;
        public ImageView imageView;
        public TextView nameView;
        public TextView schoolView;

        public ViewGroup btn_remove;

        Holder(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_member_organization_image);
            nameView = (TextView) view.findViewById(R.id.item_member_organization_text1);
            schoolView = (TextView) view.findViewById(R.id.item_member_organization_text2);
            btn_remove = (ViewGroup) view.findViewById(R.id.holder3);
        }
    }

    // 申请成功后的删除
    private void deleteDataFromServer(final String messorgid, final String delUserid) {
        // postParams blocks until the reply arrives, so each removal runs on its own thread.
        Thread thread = new Thread() {
            Message msg = new Message();

            @Override
            public void run() {

                Map<String, String> params = new HashMap<String, String>();
                JSONObject json_result = new JSONObject();
                params.put("uid", HdxmApplication.userModel.uid);
                params.put("token", HdxmApplication.userModel.token);
                String URL = "https://appsrv.sportclub.example/auth/%s/%s/%s/member";
                // With ids 12 and 34 the URL becomes .../auth/12/34/bow_out/member.
                String URL1 = String.format(URL, messorgid, delUserid, "bow_out");
                try {
                    String returnData = HttpUtil.postParams(URL1, params);
                    // Code 99 lets the fragment's handler tell a removal reply apart from the
                    // other codes; obj holds the raw response.
                    msg.what = 99;
                    msg.obj = returnData;
                    mainFM.handler.sendMessage(msg);
                } catch (Exception e) {
                    // A failed request is only printed, and no message reaches the fragment.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Synchronized list of the URIs that have already been shown once.
         */
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Fades an avatar in over 500 ms only on the first completed load of its URI;
                // repeat loads are shown without the animation.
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
