/*
 * Records in shared preferences that first launch is done, then shows a three-page swipeable
 * introduction. getPics inflates the pages into imageViews, and initview must run after it so the
 * ViewPager adapter gets the filled list. initview also builds one dot per page and keeps the
 * selected page's dot highlighted. Every enter button opens MainActivity and finishes this screen.
 */
package com.caltetro.healthsport.anymodules.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.adapter.ViewPagerAdapter;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.widget.GifView;

import java.util.ArrayList;

/**
 * app主动画
 */

public class FirstGuideActivity extends BaseActivity {

    private Button btEnter;
    private ViewPager viewPager;
    private ArrayList<Integer> pics = new ArrayList<Integer>();
    /**
     * Page indicators in the same order as imageViews. onPageSelected indexes into this list by
     * page position.
     */
    private ArrayList<ImageView> dots = new ArrayList<ImageView>();
    private LinearLayout llContainer;

    private ArrayList<View> imageViews = new ArrayList<View>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_guide);
        // Mode 0 is private. commit writes the flag synchronously before any page is built.
        SharedPreferences settings = getSharedPreferences("Version", 0);
        settings.edit().putBoolean("FIRST", false).commit();//标记首次启动已完成

        getPics();
        initview();
    }

    private void getPics() {
        for (int i = 0; i < 3; i++) {
        }
        // Each page inflates item_splash with no parent view. The three blocks differ only in the
        // animation resource and the two texts.
        View guideView=LayoutInflater.from(getBaseContext()).inflate(R.layout.item_splash,null);
        GifView gifView=(GifView)guideView.findViewById(R.id.gif);
        gifView.setMovieResource(R.raw.splash1);
        TextView tvTitle=(TextView)guideView.findViewById(R.id.tvTitle);
        tvTitle.setText("您身边的乐园");
        // This local shadows the btEnter field. The field is bound separately in initview to the
        // button in the activity layout.
        Button btEnter=(Button)guideView.findViewById(R.id.btEnter);
        btEnter.setOnClickListener(new EnterButtonClickListener());
        TextView tvMessage=(TextView)guideView.findViewById(R.id.tvMessage);
        tvMessage.setText("实名交友约活动，安全又放心，妈妈再也不用担心我被骗了");
        imageViews.add(guideView);

        guideView=LayoutInflater.from(getBaseContext()).inflate(R.layout.item_splash,null);
        gifView=(GifView)guideView.findViewById(R.id.gif);
        gifView.setMovieResource(R.raw.splash2);
        tvTitle=(TextView)guideView.findViewById(R.id.tvTitle);
        tvTitle.setText("心情随心换");
        btEnter=(Button)guideView.findViewById(R.id.btEnter);
        btEnter.setOnClickListener(new EnterButtonClickListener());
        tvMessage=(TextView)guideView.findViewById(R.id.tvMessage);
        tvMessage.setText("每天不同的心情，想怎么换就怎么换");
        imageViews.add(guideView);

        guideView=LayoutInflater.from(getBaseContext()).inflate(R.layout.item_splash,null);
        gifView=(GifView)guideView.findViewById(R.id.gif);
        gifView.setMovieResource(R.raw.splash3);
        tvTitle=(TextView)guideView.findViewById(R.id.tvTitle);
        tvTitle.setText("行家课程");
        btEnter=(Button)guideView.findViewById(R.id.btEnter);
        btEnter.setOnClickListener(new EnterButtonClickListener());
        tvMessage=(TextView)guideView.findViewById(R.id.tvMessage);
        tvMessage.setText("精品课程，更多，更专业，更好玩");
        imageViews.add(guideView);
    }

    private void initview() {
        // Looks up the button in the activity layout, not the one inside a page.
        btEnter = (Button) findViewById(R.id.btEnter);
        btEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                intent2Activity(MainActivity.class);
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter adapter=new ViewPagerAdapter();
        adapter.setData(imageViews);
        viewPager.setAdapter(adapter);

        llContainer = (LinearLayout) findViewById(R.id.llContainer);

        // The count of 3 must match the number of pages added in getPics. With fewer dots,
        // dots.get(position) would index past the end.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);

            imageView.setImageResource(R.drawable.dot_gray);

            dots.add(imageView);
            llContainer.addView(imageView);
        }
        // Page 0 is shown first, so its dot starts highlighted without waiting for onPageSelected.
        dots.get(0).setImageResource(R.drawable.dot_orenge);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == imageViews.size() - 1) {
                    btEnter.setVisibility(View.GONE);
                } else {
                    btEnter.setVisibility(View.GONE);
                }
                // Every dot is reset to gray before the selected one turns orange. For example,
                // moving from page 0 to page 1 grays dot 0 and highlights dot 1.
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setImageResource(R.drawable.dot_gray);
                }
                dots.get(position).setImageResource(R.drawable.dot_orenge);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Shared by every page's enter button. Finishing after starting MainActivity removes the guide
     * from the back stack.
     */
    private class EnterButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            intent2Activity(MainActivity.class);
            finish();
        }
    }

}
