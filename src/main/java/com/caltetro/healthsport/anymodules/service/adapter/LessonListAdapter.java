/*
 * Feeds a RecyclerView of service entries that come in two row layouts, chosen per item by the
 * model's own view type. onCreateViewHolder inflates the layout for that type, and LessonHolder
 * wires the matching inner view class to it. onBindViewHolder first stores a click listener on the
 * holder and then fills the row, which attaches that listener. A tap on a type 0 row opens
 * ServiceDetailActivity with the item id; a type 1 row opens SchoolServiceDetailActivity with the
 * whole model.
 */
package com.caltetro.healthsport.anymodules.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.service.activity.SchoolServiceDetailActivity;
import com.caltetro.healthsport.anymodules.service.activity.ServiceDetailActivity;
import com.caltetro.healthsport.anymodules.service.model.ServiceModel;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 课程列表Adapter(该类继承于RecyclerView.Adapter)
 */
public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.LessonHolder> {
    /**
     * Context used to inflate rows, load images through BitmapHelper and start the detail
     * activities.
     */
    private Context mContext;
    /**
     * Stored as passed in; every count, type and bind reads from this same list, so the caller's
     * later changes to it are what the adapter shows.
     */
    private ArrayList<ServiceModel> serviceModels;

    public LessonListAdapter(Context context, ArrayList<ServiceModel> serviceModels) {
        mContext = context;
        this.serviceModels = serviceModels;
    }

    //返回条目的布局类型
    @Override
    public int getItemViewType(int position) {
        // The layout type comes from the model itself; only the values 0 and 1 are handled by
        // onCreateViewHolder and the holder.
        return serviceModels.get(position).getViewsType();
    }

    //按布局类型加载条目布局
    @Override
    public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 0 uses the lesson row layout and type 1 the school service row layout; the type is
        // also handed to the holder so it knows which inner view class to wire.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_list, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.vm_school_service_list, parent, false);
                break;
        }
        return new LessonHolder(view, viewType);
    }

    //数据绑定
    @Override
    public void onBindViewHolder(LessonHolder holder, final int position) {
        // The listener must be stored before initdata runs, because initdata attaches whatever
        // listener the holder holds at that moment to the row's root view; swapping the two steps
        // would leave a recycled row with the listener of its previous position.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the item's type at tap time: type 0 sends only the id under the key
                // id, while type 1 sends the whole model under the key model.
                switch (getItemViewType(position)) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(mContext, ServiceDetailActivity.class);
                        intent.putExtra("id", serviceModels.get(position).getId());
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        Intent schoolservice = new Intent();
                        // Type 1 items open the school service detail, which reads the whole model.
                        schoolservice.setClass(mContext, SchoolServiceDetailActivity.class);
                        // Putting the model in an Intent extra requires ServiceModel to be
                        // Serializable or Parcelable.
                        schoolservice.putExtra("model", serviceModels.get(position));
                        mContext.startActivity(schoolservice);
                        break;
                }
            }
        });
        holder.initdata(serviceModels.get(position));
    }

    @Override
    public int getItemCount() {
        return serviceModels.size();
    }

    /**
     * 内部类，继承于RecyclerView.ViewHolder
     */
    class LessonHolder extends RecyclerView.ViewHolder {
        /**
         * Both helper views are created for every holder, but only the one matching viewType gets
         * its child views and is used; the other's fields stay null.
         */
        SchoolServiceView schoolServiceListItemVM = new SchoolServiceView();
        ServiceView serviceView = new ServiceView();
        /**
         * Replaced on every bind by onBindViewHolder and applied to the root view by initdata.
         */
        View.OnClickListener clickListener;
        int viewType;

        public LessonHolder(View rootview, int type) {
            super(rootview);
            viewType = type;
            // Child views are looked up once per holder here, so later binds after recycling reuse
            // them without searching again.
            switch (viewType) {
                case 0:
                    serviceView.getView(rootview);
                    break;
                case 1:
                    schoolServiceListItemVM.initview(rootview);
                    break;
            }
        }

        /**
         * Fills the row from the model and attaches the stored listener; a holder whose viewType
         * is neither 0 nor 1 is left unchanged.
         */
        public void initdata(ServiceModel serviceModel) {
            switch (viewType) {
                case 0:
                    serviceView.initServicedata(serviceModel);
                    serviceView.rootview.setOnClickListener(clickListener);
                    break;
                case 1:
                    schoolServiceListItemVM.initdata(serviceModel);
                    schoolServiceListItemVM.rootview.setOnClickListener(clickListener);
                    break;
            }

        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            clickListener = onClickListener;
        }

        /**
         * Row views for type 0 rows, found by id in getView from the lesson row layout.
         */
        class ServiceView {
            View rootview;
            TextView tvTitle;
            TextView tvPlace;
            TextView tvTime;
            TextView tvLikeNum;
            ImageView img;

            public void getView(View rootview) {
                this.rootview = rootview;
                tvTitle = (TextView) rootview.findViewById(R.id.tvTitle);
                tvPlace = (TextView) rootview.findViewById(R.id.tvPlace);
                tvTime = (TextView) rootview.findViewById(R.id.tvTime);
                tvLikeNum = (TextView) rootview.findViewById(R.id.tvLikeNum);
                img = (ImageView) rootview.findViewById(R.id.img);
            }

            public void initServicedata(ServiceModel serviceModel) {
                // An image is loaded only when the list is non-null and non-empty. The first
                // image's smallUrl is appended to the host. Otherwise img is cleared so a
                // recycled row shows no picture.
                if (serviceModel.getImages() != null && serviceModel.getImages().size() > 0) {
                    BitmapHelper.getBitmapUtils(mContext.getApplicationContext()).display(img, "http://img.sportsapp.example/" + ((ImageModel) serviceModel.getImages().get(0)).smallUrl);
                } else {
                    img.setImageDrawable(null);
                }
                tvTitle.setText(serviceModel.getName());
                // View count plus a suffix, so a count of 12 shows as 12人感兴趣.
                tvLikeNum.setText(serviceModel.getViewCount() + "人感兴趣");
                tvPlace.setText(serviceModel.getActivityPlace());
                tvTime.setText(serviceModel.getCreateTime());
            }
        }

        /**
         * Row views for type 1 rows, filled by xUtils annotation injection instead of
         * findViewById.
         */
        class SchoolServiceView {
            private View rootview;
            @ViewInject(R.id.imgHead)
            private ImageView imgHead;
            @ViewInject(R.id.tvTitle)
            private TextView tvTitle;
            @ViewInject(R.id.tvCallTimes)
            private TextView tvCallTimes;
            @ViewInject(R.id.tvWorkTime)
            private TextView tvWorkTime;
            @ViewInject(R.id.tvContent)
            private TextView tvContent;

            protected void initview(View rootview) {
                this.rootview = rootview;
                // ViewUtils.inject fills this holder's @ViewInject fields from rootview, so it
                // must run before initdata touches them.
                ViewUtils.inject(this, rootview);
            }

            public void initdata(ServiceModel serviceModel) {

                // The head image is requested with no empty check: the expert logo path is
                // appended to the same image host prefix used for type 0 rows.
                BitmapHelper.getBitmapUtils(mContext.getApplicationContext()).display(imgHead, "http://img.sportsapp.example/" + serviceModel.getExpertLogo());

                tvTitle.setText(serviceModel.getName());
                tvWorkTime.setText(serviceModel.getWorkTime());
                // Call count with a suffix, so 3 shows as 3次.
                tvCallTimes.setText(serviceModel.getCallTimes() + "次");
                // Both a null value and the four-letter string null count as no description and
                // show the placeholder text instead.
                if (serviceModel.getContent() == null || serviceModel.getContent().equals("null")) {
                    tvContent.setText("暂无描述");
                } else {
                    tvContent.setText(serviceModel.getContent());
                }


            }
        }
    }
}
