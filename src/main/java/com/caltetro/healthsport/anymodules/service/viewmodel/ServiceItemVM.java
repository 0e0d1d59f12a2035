/*
 * Card view for a service in an adapter-driven list. getInstance makes a fresh card, initview
 * inflates the layout and finds the child views, and initdata fills in the price, title, interest
 * count, place, time and first image from a ServiceModel. The constructor inflates nothing, so
 * initview has to run before initdata; until then the view fields are still null.
 */
package com.caltetro.healthsport.anymodules.service.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.service.model.ServiceModel;
import com.caltetro.healthsport.common.AdapterItemInterface;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

public class ServiceItemVM extends LinearLayout implements AdapterItemInterface<ServiceModel> {
    private View rootview;
    private TextView tvTitle;
    private TextView tvMoney;
    private TextView tvPlace;
    private TextView tvTime;
    private TextView tvLikeNum;
    private ImageView img;

    public ServiceItemVM(Context context) {
        super(context);
    }

    @Override
    public AdapterItemInterface<ServiceModel> getInstance() {
        // Factory used through AdapterItemInterface; the new card shares this one's context and
        // starts with no views.
        return new ServiceItemVM(getContext());
    }

    @Override
    public void initview() {
        // The null check makes repeated initview calls a no-op, so the layout is added only once.
        if (rootview == null) {
            rootview = LayoutInflater.from(getContext()).inflate(R.layout.item_lesson_list, this);
            tvMoney = (TextView) rootview.findViewById(R.id.tvMoney);
            tvTitle = (TextView) rootview.findViewById(R.id.tvTitle);
            tvPlace = (TextView) rootview.findViewById(R.id.tvPlace);
            tvTime = (TextView) rootview.findViewById(R.id.tvTime);
            tvLikeNum = (TextView) rootview.findViewById(R.id.tvLikeNum);
            img = (ImageView) rootview.findViewById(R.id.img);
        }
    }

    /**
     * Rebinds the child fields to views found under the given root instead of this card's own
     * layout.
     */
    public void getView(View rootview) {
        tvMoney = (TextView) rootview.findViewById(R.id.tvMoney);
        tvTitle = (TextView) rootview.findViewById(R.id.tvTitle);
        tvPlace = (TextView) rootview.findViewById(R.id.tvPlace);
        tvTime = (TextView) rootview.findViewById(R.id.tvTime);
        tvLikeNum = (TextView) rootview.findViewById(R.id.tvLikeNum);
        img = (ImageView) rootview.findViewById(R.id.img);
    }

    @Override
    public void initdata(ServiceModel serviceModelModel) {
        // Only the first image's small URL is shown, appended to a fixed host prefix; with no
        // images the image view is left untouched.
        if (serviceModelModel.getImages() != null && serviceModelModel.getImages().size() > 0) {
            BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(getContext().getApplicationContext());
            bitmapUtils.display(img, "http://img.sportapp.example/" + ((ImageModel) serviceModelModel.getImages().get(0)).smallUrl);
        }
        // A price of exactly 0 shows a fixed label instead of a number; any other value is printed
        // after a currency sign, e.g. a price of 25 shows as ￥ followed by 25.
        if (serviceModelModel.getCurrentPrice() == 0) {
            tvMoney.setText("免费");
        } else {
            tvMoney.setText("￥" + serviceModelModel.getCurrentPrice());
        }
        tvTitle.setText(serviceModelModel.getName());
        // The view count is followed by a fixed suffix text.
        tvLikeNum.setText(serviceModelModel.getViewCount() + "人感兴趣");
        tvPlace.setText(serviceModelModel.getActivityPlace());
        tvTime.setText(serviceModelModel.getLoseTime());
    }
}
