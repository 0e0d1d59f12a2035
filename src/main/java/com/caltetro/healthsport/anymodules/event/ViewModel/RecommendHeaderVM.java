/*
 * Carousel header for recommended experts. It splits the list into pages of two, with at most
 * three pages; each page is a ListView of MavinListItemVM rows, with a circle indicator below and
 * a "more" link that opens the full list. The constructor inflates the layout and starts a Timer.
 * Every three seconds, on the timer's thread, it posts the next page index to a Handler bound to
 * the thread that built the view, and the handler wraps to page 0 after the last page. cancel
 * stops the timer and task and detaches the handler from this view.
 */
package com.caltetro.healthsport.anymodules.event.ViewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.adapter.ViewPagerAdapter;
import com.caltetro.healthsport.anymodules.event.model.ExpertModel;
import com.caltetro.healthsport.anymodules.service.activity.MavinListActivity;
import com.caltetro.healthsport.others.thirdview.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendHeaderVM extends LinearLayout {
    private ViewPager vp;
    private View rootView;
    /**
     * One ListView page per group of up to two experts; its size is where the handler wraps
     * around. initdata only appends to it, so a second call adds more pages.
     */
    ArrayList<View> views = new ArrayList<>();
    /**
     * One per instance, so each header's timer posts to its own handler and cancel clears only
     * this header's handler.
     */
    private MyHandler viewHandler;
    private CirclePageIndicator circlePageIndicator;
    Timer timer;
    TimerTask timerTask;
    private LinearLayout llMore;

    public RecommendHeaderVM(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.header_recommend_expect,this);
            vp = (ViewPager) rootView.findViewById(R.id.vpRecommendation);
            llMore= (LinearLayout) rootView.findViewById(R.id.llMore);
            viewHandler = new MyHandler(this);
            if (timer == null) timer = new Timer();
            if (timerTask == null)
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                            // auto-advance to the next page
                            if (vp.getChildCount() > 0)
                                viewHandler.sendEmptyMessage(vp.getCurrentItem() + 1);
                    }
                };
            // First tick after 3000 ms, then every 3000 ms, running on the Timer's own background
            // thread.
            timer.schedule(timerTask, 3000, 3000);
        }
    }
    public void initdata(final ArrayList<ExpertModel> expertModels) {
        // Example with 5 experts: i=0 takes indexes 0 and 1, i=1 takes 2 and 3, and i=2 takes only
        // 4 because 6 > 5. With 8 experts the i<3 limit stops at three pages, so experts 7 and 8
        // appear only in the "more" list. An empty list creates no pages.
        for (int i = 0; i * 2 < expertModels.size() && i<3; i++) {
            LvAdapter lvAdapter;
            // An odd count leaves a last page with a single expert. subList returns views backed
            // by the caller's list, not copies.
            if ((i + 1) * 2 > expertModels.size()) {
                lvAdapter = new LvAdapter(expertModels.subList(i * 2, i * 2 + 1));
            } else {
                lvAdapter = new LvAdapter(expertModels.subList(i * 2, (i + 1) * 2));
            }
            ListView listView = new ListView(getContext());
            listView.setDividerHeight(0);
            listView.setAdapter(lvAdapter);
            views.add(listView);
        }
        ViewPagerAdapter vpadapter = new ViewPagerAdapter();
        vpadapter.setData(views);
        vp.setAdapter(vpadapter);

        circlePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(vp);
        llMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),MavinListActivity.class);
                // The complete list is passed on, including experts beyond the six shown in the
                // carousel.
                intent.putExtra("mavinList",expertModels);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Static, and holding the view only weakly, so pending timer messages do not keep a discarded
     * header in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RecommendHeaderVM> vm;

        public MyHandler(RecommendHeaderVM recommendHeaderVM) {
            vm = new WeakReference<>(recommendHeaderVM);

        }

        @Override
        public void handleMessage(Message msg) {
            RecommendHeaderVM recommendHeaderVM = vm.get();
            // msg.what is the target page. With 3 pages, on the last page the timer sends 3, which
            // equals views.size(), so the pager returns to page 0.
            if (recommendHeaderVM != null && recommendHeaderVM.vp.getChildCount() > 0)
                if (msg.what == recommendHeaderVM.views.size()) {
                    recommendHeaderVM.vp.setCurrentItem(0);
                } else {
                    recommendHeaderVM.vp.setCurrentItem(msg.what);
                }
        }

        public void destory() {

            // After clearing, vm.get() returns null, so messages still queued do nothing.
            vm.clear();
        }
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; rows are built only from
     * the list in getView.
     */
    private class LvAdapter extends BaseAdapter {
        private List<ExpertModel> expertModels;

        public LvAdapter(List<ExpertModel> expertModels) {
            this.expertModels = expertModels;
        }

        @Override
        public int getCount() {
            return expertModels.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused and rebound with initdata, which also replaces its button
            // listener.
            if (view == null) {
                view = new MavinListItemVM(getContext());
            }
            ((MavinListItemVM) view).initdata(expertModels.get(i));
            return view;
        }
    }

    /**
     * Each field is nulled after it is stopped, so calling this again does nothing. The timer is
     * not restarted later, because initView schedules it only from the constructor.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (viewHandler != null) {
            viewHandler.destory();
            viewHandler = null;
        }
    }
}
