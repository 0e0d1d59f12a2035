/*
 * Runs a practice quiz screen. It fetches the practice question list asynchronously, wraps each
 * question in a PracticeQuestionFragment and pages through them in a ViewPager. The header and
 * footer follow the current page through the pager's page-change listener: question number, total
 * and mark state. Navigation comes from the previous/next buttons, a mark toggle and a popup grid
 * of question numbers. The fragments and questionModels lists are index-aligned with pager
 * positions, and the fragments' public issigned flag and isAnswered() drive the mark icons and
 * grid colours. Leaving asks for confirmation, and the restart button relaunches the activity so
 * the list is loaded again.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.examPractice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.model.QuestionModel;
import com.caltetro.healthsport.anymodules.physicaleducation.onlineexam.ExamServer;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.ShareUtils;
import com.caltetro.healthsport.common.util.SystemUtils;

import java.util.ArrayList;

/**
 * 考试练习
 */
public class ExamPracticeActivity extends BaseActivity{
    private LinearLayout llsign;
    private ImageView imgsign;
    private TextView tvNext;
    private LinearLayout llpush;
    private TextView questionNum;
    private LinearLayout llShowQuestionList;
    /**
     * Created on the first call to showQuestionList and reused afterwards; it stays null until
     * then, which the grid cell click checks before dismissing.
     */
    PopupWindow popupWindow;
    private TextView tvsign;
    private TextView tvNum;
    private View topbar;
    private View bottombar;
    /**
     * Holds one page per entry in fragments; its current item is the index used to look up both
     * fragments and questionModels.
     */
    public ViewPager viewPager;
    private TextView tvLast;
    private View popview;
    private TextView tvTitle;
    private RelativeLayout rlBack;
    /**
     * Replaced by the server's list in onSuccess; databind, the page listener and both adapters
     * use its size as the question count.
     */
    private ArrayList<QuestionModel> questionModels = new ArrayList<>();
    /**
     * Filled in onSuccess in the same order as questionModels, so index i in one matches index i
     * in the other.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Created in databind; it backs the question-number grid and is refreshed on every page
     * change.
     */
    public QuestionAdapter questionAdapter;
    private ProgressDialog progressDialog;
    private RelativeLayout rlNoPractice;
    private TextView tvShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initview finds tvTitle and rlBack, which initTitle uses, and
        // initTitle finds tvShare, which both initdata callbacks hide.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_practice);
        initview();
        initTitle();
        initdata();
    }

    private void initTitle() {
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the file name returned by SystemUtils.getScreenShot for this activity and
                // shares that image with a preset title and message.
                String filename = SystemUtils.getScreenShot(ExamPracticeActivity.this);
               ShareUtils.shareImage(ExamPracticeActivity.this,"求助~~","我正在好动校园参加体育模拟考试，大家来帮帮我吧！",filename);
            }
        });
        tvTitle.setText("题库练习");
        // The back arrow asks for confirmation before finishing, the same dialog the hardware back
        // key shows in onKeyDown.
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("温馨提示");
                builder.setMessage("是否放弃本次练习并退出？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                // With a null listener the cancel button only closes the dialog and the activity
                // stays open.
                builder.setNegativeButton("取消",null);
                builder.show();
            }
        });
    }

    private void initview() {
        // The loading dialog stays up until one of the initdata callbacks dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载试卷内容...");
        progressDialog.show();
        rlNoPractice = (RelativeLayout) findViewById(R.id.rlNoPractice);
        topbar = findViewById(R.id.topbar);
        bottombar = findViewById(R.id.bottombar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tvLast = (TextView) findViewById(R.id.tvlast);
        tvLast.setText("< 上一题");
        tvNext = (TextView) findViewById(R.id.tvnext);
        tvNext.setText("下一题 >");
        questionNum = (TextView) findViewById(R.id.questionNum);
        tvsign = (TextView) findViewById(R.id.tvsign);
        tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvNum = (TextView) findViewById(R.id.tvnum);
        llpush = (LinearLayout) findViewById(R.id.push);
        llsign = (LinearLayout) findViewById(R.id.llSign);
        llShowQuestionList = (LinearLayout) findViewById(R.id.llShowQuestionList);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        imgsign = (ImageView) findViewById(R.id.imgsign);
    }

    private void initdata() {
        // Loads questions asynchronously; every pager and button wiring in databind waits until
        // the list arrives.
        ExamServer.getPracticeQuestionList(new HttpResult<ArrayList<QuestionModel>>() {
            @Override
            public void onSuccess(ArrayList<QuestionModel> sb) {
                questionModels = sb;
                // An empty list shows the no-practice panel and hides sharing, but still falls
                // through to databind, which sets a zero-page adapter and returns early.
                if (questionModels.size()==0){
                    showToast("对不起暂无考试题目");
                    rlNoPractice.setVisibility(View.VISIBLE);
                    tvShare.setVisibility(View.GONE);
                }
                // Appends one fragment per question in list order, keeping fragments index-aligned
                // with questionModels.
                for (QuestionModel questionModel : sb) {
                    fragments.add(PracticeQuestionFragment.newInstance(questionModel));
                }
                databind();
                if (progressDialog != null && progressDialog.isShowing()) {
                   progressDialog.dismiss(); }
            }

            @Override
            public void onFailure(String error) {
                // On failure no pager adapter is set and no navigation listeners are wired; the
                // screen only shows the error, the no-practice panel and hides sharing.
                showToast(error);
                tvShare.setVisibility(View.GONE);
                rlNoPractice.setVisibility(View.VISIBLE);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss(); }

            }
        });
    }

    private void databind() {
        // The grid adapter is created before the empty check, so it exists even when there are no
        // questions.
        questionAdapter = new QuestionAdapter();
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // With no questions the pager gets an adapter with zero pages and none of the controls
        // below are wired.
        if (questionModels.size()==0){
            return;
        }

        // Sets the mark icon for the first page here, because the page-change listener does not
        // fire for the initial position.
        if (((PracticeQuestionFragment) fragments.get(0)).issigned) {
            tvsign.setTextColor(getResources().getColor(R.color.title_background));
            imgsign.setImageResource(R.drawable.icon_64_tag_on);
        }else {
            tvsign.setTextColor(getResources().getColor(R.color.gray));
            imgsign.setImageResource(R.drawable.icon_64_tag);
        }

        if (questionModels.size()==0){
            return;
        }

        if (((PracticeQuestionFragment) fragments.get(0)).issigned) {
            tvsign.setTextColor(getResources().getColor(R.color.title_background));
            imgsign.setImageResource(R.drawable.icon_64_tag_on);
        }else {
            tvsign.setTextColor(getResources().getColor(R.color.gray));
            imgsign.setImageResource(R.drawable.icon_64_tag);
        }
        // Labels are 1-based; with 20 questions the footer starts at 1/20.
        questionNum.setText("-第 1 题-");
        tvNum.setText("1/" + questionModels.size());
        llShowQuestionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuestionList(view);
            }
        });


        // There is no earlier question on page 0, so the previous button starts hidden until
        // onPageSelected shows it.
        tvLast.setVisibility(View.INVISIBLE);
        tvLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one page back; onPageSelected hides this button on the first page.
                int i = viewPager.getCurrentItem();
                viewPager.setCurrentItem(i - 1);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one page forward; onPageSelected hides this button on the last page.
                int i = viewPager.getCurrentItem();
                viewPager.setCurrentItem(i + 1);
            }
        });
        llsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mark flag stored on the current page's fragment and redraws the icon;
                // the grid reads the same flag the next time it redraws.
                boolean signed = ((PracticeQuestionFragment) fragments.get(viewPager.getCurrentItem())).issigned;
                if (signed) {
                    ((PracticeQuestionFragment) fragments.get(viewPager.getCurrentItem())).issigned = false;
                    tvsign.setTextColor(getResources().getColor(R.color.gray));
                    imgsign.setImageResource(R.drawable.icon_64_tag);
                } else {
                    ((PracticeQuestionFragment) fragments.get(viewPager.getCurrentItem())).issigned = true;
                    tvsign.setTextColor(getResources().getColor(R.color.title_background));
                    imgsign.setImageResource(R.drawable.icon_64_tag_on);
                }
            }
        });
        llpush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Starts a new instance of this screen and finishes the current one, so the
                    // list is fetched again and all answers and marks start over.
                    Intent intent = new Intent();
                    intent.setClass(ExamPracticeActivity.this, ExamPracticeActivity.class);
                    startActivity(intent);
                    finish();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes the grid so its answered colours and mark icons reflect changes made
                // on the page just left.
                questionAdapter.notifyDataSetChanged();
                // Hides previous on the first page and next on the last; with 10 questions,
                // position 9 hides next and the footer reads 10/10.
                if (position == 0) {
                    tvLast.setVisibility(View.INVISIBLE);
                } else {
                    tvLast.setVisibility(View.VISIBLE);
                }
                if (position == questionModels.size() - 1) {
                    tvNext.setVisibility(View.INVISIBLE);
                } else {
                    tvNext.setVisibility(View.VISIBLE);
                }
                questionNum.setText("-第 " + (position + 1) + " 题-");
                tvNum.setText((position + 1) + "/" + questionModels.size());

                // Shows the mark state kept on the newly selected fragment.
                if (((PracticeQuestionFragment) fragments.get(position)).issigned) {
                    tvsign.setTextColor(getResources().getColor(R.color.title_background));
                    imgsign.setImageResource(R.drawable.icon_64_tag_on);
                } else {
                    tvsign.setTextColor(getResources().getColor(R.color.gray));
                    imgsign.setImageResource(R.drawable.icon_64_tag);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Shows the confirm dialog and consumes the key, so the screen closes only when
                // the dialog's confirm button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("温馨提示");
                builder.setMessage("是否放弃本次练习并退出？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton("取消",null);
                builder.show();
                return true;
        }
        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the prebuilt fragments by position. The page count is the fragment count, which
     * equals the question count after a successful load.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 展示题目列表
     *
     * @param view
     */
    private void showQuestionList(View view) {
        // The popup content is inflated only once and reused. The header's total is therefore set
        // on the first open, after the list has loaded.
        if (popview == null) {
            popview = LayoutInflater.from(this).inflate(R.layout.question_show_dialog, null);
            // A click on the popup's root view closes it, as does the close button below.
            popview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            TextView tvTop = (TextView) popview.findViewById(R.id.tvTop);
            Button btClose = (Button) popview.findViewById(R.id.btClose);
            btClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            GridView gvQuestion = (GridView) popview.findViewById(R.id.glQuestion);
            // The grid shares questionAdapter, so the notifyDataSetChanged call on each page
            // change also updates it.
            gvQuestion.setAdapter(questionAdapter);

            tvTop.setText("题目列表 （共" + questionModels.size() + "题)");
        }
        // Built once at full-screen size; it is focusable and outside-touchable with a background
        // drawable so it can be dismissed.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popview);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // Shown in the clicked view's window, aligned to the bottom with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The grid of question numbers takes its count from questionModels but reads each cell's state
     * from the fragment at the same index, so both lists must have equal length.
     */
    class QuestionAdapter extends BaseAdapter {

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return questionModels.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the fragment for position i, not the QuestionModel.
            return fragments.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycles cell views; the holder caches both children so findViewById runs only once
            // per inflated cell.
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_question_num, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Numbers are 1-based, so cell 0 shows "1".
            viewHolder.tvNum.setText("" + (i + 1));
            // A cell is drawn red when any option of its question is chosen, otherwise black.
            if (((PracticeQuestionFragment) fragments.get(i)).isAnswered()) {
                viewHolder.tvNum.setTextColor(getResources().getColor(R.color.red));
                viewHolder.tvNum.setBackgroundResource(R.drawable.shape_text_square_bg_red);
            } else {
                viewHolder.tvNum.setTextColor(getResources().getColor(R.color.black));
                viewHolder.tvNum.setBackgroundResource(R.drawable.shape_text_square_bg_black);
            }
            // The tag icon shows only for questions whose fragment is marked.
            if (((PracticeQuestionFragment) fragments.get(i)).issigned) {
                viewHolder.imgTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgTag.setVisibility(View.GONE);
            }
            final int postion = i;
            // Every bind sets a new listener holding this position, so a recycled view jumps to
            // the right page; the popup closes after the jump.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(postion);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Caches the number text and mark icon of one grid cell.
     */
    class ViewHolder {
        TextView tvNum;
        ImageView imgTag;

        public ViewHolder(View itemview) {
            tvNum = (TextView) itemview.findViewById(R.id.tvNum);
            imgTag = (ImageView) itemview.findViewById(R.id.imgTag);
        }
    }

}
