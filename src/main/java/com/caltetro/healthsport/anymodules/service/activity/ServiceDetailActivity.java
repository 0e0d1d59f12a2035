/*
 * Displays one service fetched by the id in the intent, with an image carousel that advances on
 * its own. initdata requests the ServiceModel. databind fills the text views, wires the call
 * button, and either hides the image bar or builds the carousel. initviewpager creates a Handler
 * and starts a background thread. Every 3 seconds that thread sends the next page index, and the
 * handler wraps back to page 0 past the last image. The thread loops while isOn is true, and
 * onDestroy clears that flag.
 */
package com.caltetro.healthsport.anymodules.service.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.adapter.ViewPagerAdapter;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.service.appsrv.ServiceSrvUtils;
import com.caltetro.healthsport.anymodules.service.model.ServiceModel;
import com.caltetro.healthsport.anymodules.service.viewmodel.LessonCommentVM;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.model.ImageModel;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.SystemUtils;
import com.caltetro.healthsport.others.thirdview.viewpagerindicator.CirclePageIndicator;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
* 课程详情界面
* */
@ContentView(R.layout.activity_lesson_detail)
public class ServiceDetailActivity extends BaseActivity {
    @ViewInject(R.id.tvIntro)
    private TextView tvIntro;
    @ViewInject(R.id.tvMavinName)
    private TextView tvMavinName;
    @ViewInject(R.id.tvMavinIntro)
    private TextView tvMavinIntro;
    @ViewInject(R.id.mavinHead)
    private ImageView imgMavinHead;
    @ViewInject(R.id.tvLessonName)
    private TextView tvName;
    @ViewInject(R.id.mavinLevel)
    private TextView tvMavinLevel;
    @ViewInject(R.id.lvComments)
    private ListView lvComments;
    @ViewInject(R.id.imgBar)
    private FrameLayout imgBar;
    @ViewInject(R.id.vpImg)
    private ViewPager vpImages;
    @ViewInject(R.id.pageindicator)
    private CirclePageIndicator pageindicator;
    @ViewInject(R.id.imgCall)
    private ImageView imgCall;
    @ViewInject(R.id.btSign)
    private Button btJoin;
    @ViewInject(R.id.tvCost)
    private TextView tvPrice;
    @ViewInject(R.id.tvTips)
    private TextView tvTip;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvPlace)
    private TextView tvPlace;
    @ViewInject(R.id.tvLikeNum)
    private TextView tvLikeNum;

    private ViewPagerAdapter imgadapter;
    /**
     * Loop flag for the carousel thread; it is cleared in onDestroy so the loop ends at its next
     * check.
     */
    private boolean isOn = true;
    private Thread thread;
    private MyHandler viewHandler;
    /**
     * Carousel pages; the pager adapter shows them, and MyHandler compares message values against
     * their count to wrap around.
     */
    private ArrayList<View> imgs = new ArrayList<>();
    private ArrayList<String> imgUrls = new ArrayList<>();
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        initdata();
    }

    private void initview() {
    }

    private void initdata() {
        // The service id arrives as a string extra under "id".
        id = getIntent().getStringExtra("id");
        initcomments();
        // The request is asynchronous, so every view stays empty until databind runs.
        ServiceSrvUtils.getServiceById(id, new HttpResult<ServiceModel>() {
            @Override
            public void onSuccess(final ServiceModel serviceModel) {
                databind(serviceModel);
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    private void databind(final ServiceModel serviceModel) {
        // The title is set from the service name only once the data has loaded.
        inittitle(serviceModel.getName());
        // The listener captures this model, so it dials the phone of the service that was loaded.
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.callPhone(mActivity, serviceModel.getExpertPhone());
            }
        });
        tvIntro.setText(serviceModel.getContent());
        tvMavinName.setText(serviceModel.getExpertName());
        tvMavinIntro.setText(serviceModel.getExpertIntroduce());
        BitmapHelper.getBitmapUtils(getApplicationContext()).display(imgMavinHead, "http://img.sportsapp.example/" + serviceModel.getExpertLogo());
        tvName.setText(serviceModel.getName());
        // The level is shown with a "Lv" prefix, so a level of 3 displays as "Lv3".
        tvMavinLevel.setText("Lv" + serviceModel.getExpertLevel());
        // Only an exact price of 0.0f shows "免费"; any other price shows "￥" followed by the float,
        // so 12.5f shows "￥12.5".
        if (serviceModel.getCurrentPrice() == 0.0f) {
            tvPrice.setText("免费");
        } else {
            tvPrice.setText("￥" + serviceModel.getCurrentPrice());
        }
        tvTime.setText(serviceModel.getLoseTime());
        tvTip.setText(serviceModel.getActivityRemind());
        tvPlace.setText(serviceModel.getActivityPlace());
        tvLikeNum.setText(serviceModel.getViewCount() + "人感兴趣");
        // With no images, the whole bar is hidden and no carousel thread is started.
        if (serviceModel.getImages() == null || serviceModel.getImages().size() == 0) {
            imgBar.setVisibility(View.GONE);
        } else {
            // initviewpager runs first to create the adapter and start the thread. imgs is then
            // cleared so that the pages come only from the server images, and it is refilled
            // before the adapter is updated.
            initviewpager();
            imgs.clear();
            for (int i = 0; i < serviceModel.getImages().size(); i++) {
                ImageView imgview = new ImageView(this);
                imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each entry is cast to ImageModel, and its originUrl is appended to the
                // image-host prefix.
                BitmapHelper.getBitmapUtils(getApplicationContext()).display(imgview, "http://img.sportsapp.example/" + ((ImageModel) serviceModel.getImages().get(i)).originUrl);
                imgs.add(imgview);
            }
            imgadapter.setData(imgs);
            imgadapter.notifyDataSetChanged();
        }
    }

    private void initcomments() {

    }

    private void initviewpager() {
        // The handler is created before the thread starts, because the thread sends to it on every
        // tick.
        viewHandler = new MyHandler(this);
        for (int i = 0; i < imgUrls.size(); i++) {
            ImageView imgview = new ImageView(this);
            imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapHelper.getBitmapUtils(getApplicationContext()).display(imgview, imgUrls.get(i));
            imgs.add(imgview);
        }
        imgadapter = new ViewPagerAdapter();
        imgadapter.setData(imgs);
        vpImages.setAdapter(imgadapter);
        pageindicator.setViewPager(vpImages);
        // Each tick sleeps 3000 ms and then sends the current page plus one. With 4 images on page
        // 3, it sends 4, and the handler turns that into page 0.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isOn) {
                    try {
                        Thread.sleep(3000);
                        viewHandler.sendEmptyMessage(vpImages.getCurrentItem() + 1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    @OnClick(R.id.btSign)
    public void join(View view) {
        // Signing up only shows a toast saying the feature is not yet available.
        showToast("功能暂未开放，敬请期待");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the carousel loop exit, and the thread reference is then dropped.
        isOn = false;
        thread = null;
    }

    /**
     * Always reports ten rows. Each row is a LessonCommentVM bound through its no-argument
     * initdata, so the rows take no data from this adapter.
     */
    private class CommentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            // There is no backing data, so every position returns null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new LessonCommentVM(mActivity);
            }
            ((LessonCommentVM) convertView).initdata();
            return convertView;
        }
    }

    /**
     * Turns the value a message carries into a pager page: a value equal to the image count goes
     * back to page 0, and any other value is used as the page index.
     */
    private static class MyHandler extends Handler {
        ServiceDetailActivity mactivity;

        public MyHandler(ServiceDetailActivity activity) {
            mactivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WeakReference<ServiceDetailActivity> activity = new WeakReference<ServiceDetailActivity>(mactivity);
            // For example, with 3 images a message carrying 3 selects page 0, and one carrying 2
            // selects page 2.
            if (msg.what == activity.get().imgs.size()) {
                activity.get().vpImages.setCurrentItem(0);
            } else {
                activity.get().vpImages.setCurrentItem(msg.what);
            }
        }
    }
}
