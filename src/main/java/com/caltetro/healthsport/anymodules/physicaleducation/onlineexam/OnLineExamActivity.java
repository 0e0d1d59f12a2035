/*
 * Runs one timed online exam. initdata asks ExamServer.BeginExam for the question list, restores
 * earlier selections, and builds one QuestionFragment per question; databind then appends a
 * PushExamFragment and shows all of them in a ViewPager. The lists questionModels and fragments
 * share indexes: fragment i belongs to question i, and the submit page sits at index
 * questionModels.size(). A Timer posts a message every second to a main-thread Handler that counts
 * down and submits the exam when time runs out. A popup grid of question numbers and a mark toggle
 * (ExamServer.mark) read the answered and marked state from each QuestionFragment.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.onlineexam;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.model.ExamModel;
import com.caltetro.healthsport.anymodules.physicaleducation.model.QuestionModel;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.widget.WaitDialog;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线考试界面
 */

public class OnLineExamActivity extends BaseActivity {

    //为true时停止计时
    public static boolean submit = false;
    /**
     * Grid adapter for the question-number popup; onPageSelected calls notifyDataSetChanged on it,
     * so answered and marked states are redrawn on every page change.
     */
    public QuestionAdapter questionAdapter;
    public ViewPager viewPager;
    /**
     * Read from the "exam" intent extra in initdata; its ids go to BeginExam, examPaperId goes to
     * every mark request, and examMinutes sets the starting time.
     */
    public ExamModel examModel;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread, so handleMessage may update views; each message is one second off the clock, and
     * nothing happens once the static submit flag is true.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!submit) {
                // Checked before the decrement, so the warning shows on the tick that starts at
                // 3:00; that same tick then moves the clock to 2:59.
                if (minute == 3 && second == 0) {
                    Toast.makeText(mActivity, "还剩三分钟,请注意考试时间，超时系统将自动提交试卷", Toast.LENGTH_LONG).show();

                }
                // In the last minute: at 0:00 the time is up, otherwise only seconds count down.
                if (minute == 0) {
                    if (second == 0) {
                        timeView.setText("Time out !");
                        // Moves to the submit page, which is the page right after the last
                        // question.
                        viewPager.setCurrentItem(questionModels.size());
                        ((PushExamFragment) fragments.get(questionModels.size())).submit();
                        // Cancelling the timer stops further ticks, so submit() is called only
                        // once.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null)
                            timerTask = null;
                    } else {
                        // Minute is 0 here, so the minute part always gets a leading "0"; for
                        // example 0:10 becomes "00:09".
                        second--;
                        if (second >= 10)
                            timeView.setText("0" + minute + ":" + second);
                        else
                            timeView.setText("0" + minute + ":" + "0" + second);
                    }
                } else {
                    // Borrows a minute, for example 5:00 becomes 4:59 and shows "04:59"; seconds
                    // are 59, so they need no padding.
                    if (second == 0) {
                        second = 59;
                        minute--;
                        if (minute >= 10)
                            timeView.setText(minute + ":" + second);
                        else
                            timeView.setText("0" + minute + ":" + second);
                    } else {
                        // Plain second decrement with zero padding for each part below 10, for
                        // example 12:10 shows "12:09" and 4:30 shows "04:29".
                        second--;
                        if (second >= 10) {
                            if (minute >= 10)
                                timeView.setText(minute + ":" + second);
                            else
                                timeView.setText("0" + minute + ":" + second);
                        } else {
                            if (minute >= 10)
                                timeView.setText(minute + ":" + "0" + second);
                            else
                                timeView.setText("0" + minute + ":" + "0" + second);
                        }
                    }

                }
            }
        }
    };
    private View imgTips0, imgTips1;
    private TextView  tvTitle, timeView, tvNum;
    private RelativeLayout rlBack;
    private LinearLayout llShowQuestionList, llsign, llpush;
    private View popview;
    private View topbar, bottombar;
    /**
     * Replaced by the server list in onSuccess; its order must match fragments.
     */
    private ArrayList<QuestionModel> questionModels = new ArrayList<>();
    /**
     * Question fragments at 0..n-1, then the submit page at n.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * -1 marks a clock that has not been set yet; databind loads examMinutes only in that case.
     */
    int minute = -1, second = -1;
    Timer timer;
    TimerTask timerTask;
    PopupWindow popupWindow;
    /**
     * The question page that was showing before the current page change; pushAnswer is called on
     * it when the user leaves it.
     */
    private QuestionFragment lastfragment;
    public int lastIndex;
    private TextView tvLast, tvNext, questionNum, tvsign;
    private ImageView imgsign;


    /**
     * init runs after setContentView because it looks up views in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line_exam);
        init();
    }

    /**
     * initview must run before initdata, because initdata's callbacks cancel the wait dialog that
     * initview creates. submit is a static field and keeps its value across activity instances in
     * the same process, so it is reset here.
     */
    public void init() {
        initview();
        submit = false;
        inittitle();
        initdata();
    }

    /**
     * Clearing first keeps a repeated call from stacking a second set of fragments.
     */
    public void initdata() {
        fragments.clear();
        examModel = (ExamModel) getIntent().getSerializableExtra("exam");
        // Ids and the question count are sent as strings; the result arrives through HttpResult.
        ExamServer.BeginExam(examModel.id + "", examModel.examPaperId + "", examModel.totalSubCount + "", new HttpResult<ArrayList<QuestionModel>>() {
            @Override
            public void onSuccess(ArrayList<QuestionModel> questionmodels) {
                questionModels = questionmodels;
                // Restores earlier answers: an option is flagged chosen when its option value
                // equals the option of any saved select. For example, options A–D with selects [B]
                // flag only B.
                for (QuestionModel questionModel : questionModels) {
                    for (int i = 0; i < questionModel.options.size(); i++)
                        for (int j = 0; j < questionModel.selects.size(); j++)
                            if (questionModel.selects.get(j).option.equals(questionModel.options.get(i).option))
                                questionModel.options.get(i).choose = true;
                    // Fragments are added in the same order as questionModels, which keeps the
                    // shared index.
                    fragments.add(QuestionFragment.newInstance(questionModel, examModel));
                }
                // databind appends the submit page and starts the timer, so it may run only after
                // every question fragment exists.
                databind();
                waitDialog.cancel();
            }

            // On failure nothing is bound and no timer starts; the user sees only the error.
            @Override
            public void onFailure(String error) {
                waitDialog.cancel();
                showToast(error);
            }
        });
    }

    /**
     * Shows the loading dialog, caches every view the other methods use, then checks whether to
     * show first-run tips.
     */
    private void initview() {
        waitDialog = new WaitDialog();
        waitDialog.show(this, "加载试卷内容...");
        imgTips0 = findViewById(R.id.imgTip0);
        imgTips1 = findViewById(R.id.imgTip1);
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
        timeView = (TextView) findViewById(R.id.tvTime);

        tvNum = (TextView) findViewById(R.id.tvnum);

        llpush = (LinearLayout) findViewById(R.id.push);
        llsign = (LinearLayout) findViewById(R.id.llSign);
        llShowQuestionList = (LinearLayout) findViewById(R.id.llShowQuestionList);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        imgsign = (ImageView) findViewById(R.id.imgsign);
        checkFirstEnter();
    }

    /**
     * 判断是否是初次进入考试，如果是则显示提示图片
     */
    private void checkFirstEnter() {
        // The key defaults to true when it is missing, so the tips show only until the flag has
        // been written once.
        boolean isFirstEnterExam = getSharedPreferences("ExamConfig", MODE_PRIVATE).getBoolean("FirstEnter", true);
        if (isFirstEnterExam) {
            SharedPreferences.Editor editor = getSharedPreferences("ExamConfig", MODE_PRIVATE)
                    .edit();
            editor.putBoolean("FirstEnter", false);
            // commit writes synchronously, so the flag is saved before the tips are shown.
            editor.commit();
            editor.clear();
            // Loads two tip overlays from assets with xUtils BitmapUtils; tapping the first hides
            // it and shows the second, and tapping the second hides it.
            BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
            bitmapUtils.display(imgTips0, "assets/img_tip_slide.png");
            bitmapUtils.display(imgTips1, "assets/img_tip_submit.png");
            imgTips0.setVisibility(View.VISIBLE);
            imgTips0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgTips1.setVisibility(View.VISIBLE);
                    imgTips1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgTips1.setVisibility(View.GONE);
                        }
                    });
                    imgTips0.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The back area in the title bar asks for confirmation before finishing.
     */
    private void inittitle() {
        tvTitle.setText("在线考试");
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("温馨提示");
                builder.setMessage("您正在考试是否退出");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();

            }
        });
    }


    /**
     * Adds the submit page at index questionModels.size(), wires the pager, sets the state of page
     * 0, and starts the timer. With an empty question list, only the submit page and the pager
     * listener are set up, and no timer runs.
     */
    private void databind() {
        lastIndex = 1;
        fragments.add(new PushExamFragment());

        //题号题目网格显示
        questionAdapter = new QuestionAdapter();


        // The pager pages are the fragments list itself, submit page included.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is shown at first, so the first page change treats question 0 as the page
                // being left.
                if (lastfragment == null)
                    lastfragment = (QuestionFragment) fragments.get(0);
                // On the submit page, counts the question fragments not yet answered and passes
                // the count on; for example, 10 questions with 7 answered gives changeTip(3).
                if (position == questionModels.size()) {
                    int count = 0;
                    PushExamFragment pushExamFragment = (PushExamFragment) fragments.get(questionModels.size());
                    for (int i = 0; i < questionModels.size(); i++) {
                        QuestionFragment fragment = (QuestionFragment) fragments.get(i);
                        if (!fragment.isAnswered())
                            count++;
                    }
                    pushExamFragment.changeTip(count);
                }

                // Runs before the grid refresh so the grid shows the state of the page just left.
                lastfragment.pushAnswer();
                questionAdapter.notifyDataSetChanged();
                // The submit page hides both bars; question pages show them again.
                if (position == questionModels.size()) {
                    topbar.setVisibility(View.GONE);
                    bottombar.setVisibility(View.GONE);
                    viewPager.setCurrentItem(position);
                } else {
                    topbar.setVisibility(View.VISIBLE);
                    bottombar.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(position);

                    // Previous is hidden on the first question and Next on the last; from the last
                    // question the submit page is reached by swiping or through llpush.
                    if (position == 0)
                        tvLast.setVisibility(View.GONE);
                    else
                        tvLast.setVisibility(View.VISIBLE);
                    if (position == questionModels.size() - 1)
                        tvNext.setVisibility(View.GONE);
                    else
                        tvNext.setVisibility(View.VISIBLE);

                    // Pages are 0-based and the display is 1-based: position 4 of 20 shows
                    // question 5 and "5/20".
                    questionNum.setText("-第 " + (position + 1) + " 题-");
                    tvNum.setText(position + 1 + "/" + questionModels.size());

                    // The mark indicator shows the new page's issigned flag.
                    if (((QuestionFragment) fragments.get(position)).issigned) {
                        tvsign.setTextColor(getResources().getColor(R.color.title_background));
                        imgsign.setImageResource(R.drawable.icon_64_tag_on);
                    } else {
                        tvsign.setTextColor(getResources().getColor(R.color.gray));
                        imgsign.setImageResource(R.drawable.icon_64_tag);
                    }
                    // lastfragment changes only on question pages, so after the submit page it
                    // still points at the last question viewed.
                    if (position != questionModels.size()) {
                        lastfragment = (QuestionFragment) fragments.get(position);
                        lastfragment.index = position + 1;
                    }
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not fire for the first page, so page 0's mark state and counters are
        // set here.
        if (questionModels.size() != 0) {
            if (((QuestionFragment) fragments.get(0)).issigned) {
                tvsign.setTextColor(getResources().getColor(R.color.title_background));
                imgsign.setImageResource(R.drawable.icon_64_tag_on);
            } else {
                tvsign.setTextColor(getResources().getColor(R.color.gray));
                imgsign.setImageResource(R.drawable.icon_64_tag);
            }

            questionNum.setText("-第 1 题-");
            tvNum.setText("1/" + questionModels.size());

            llShowQuestionList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showQuestionList(view);
                }
            });
            tvLast.setVisibility(View.GONE);

            // Previous and Next move one page; tvLast starts hidden because page 0 is showing.
            tvLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(i - 1);
                }
            });

            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(i + 1);
                }
            });


            // Toggles the mark on the current question: "0" clears it and "1" sets it. issigned
            // and the indicator change only in onSuccess, so a failed request leaves them
            // unchanged; the page updated is the one showing when the response arrives.
            llsign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean signed = ((QuestionFragment) fragments.get(viewPager.getCurrentItem())).issigned;
                    if (signed) {
                        //执行取消标记
                        QuestionModel questionModel = questionModels.get(viewPager.getCurrentItem());
                        ExamServer.mark(examModel.examPaperId + "", questionModel.subId + "", "0", new HttpResult<String>() {
                            @Override
                            public void onSuccess(String s) {

                                ((QuestionFragment) fragments.get(viewPager.getCurrentItem())).issigned = false;
                                tvsign.setTextColor(getResources().getColor(R.color.gray));
                                imgsign.setImageResource(R.drawable.icon_64_tag);
                                showToast(s);
                            }

                            @Override
                            public void onFailure(String error) {
                                showToast(error);
                            }
                        });
                    } else {
                        //执行标记
                        QuestionModel questionModel = questionModels.get(viewPager.getCurrentItem());
                        ExamServer.mark(examModel.examPaperId + "", questionModel.subId + "", "1", new HttpResult<String>() {
                            @Override
                            public void onSuccess(String s) {
                                ((QuestionFragment) fragments.get(viewPager.getCurrentItem())).issigned = true;
                                tvsign.setTextColor(getResources().getColor(R.color.title_background));
                                imgsign.setImageResource(R.drawable.icon_64_tag_on);
                                showToast(s);
                            }

                            @Override
                            public void onFailure(String error) {
                                showToast(error);
                            }
                        });
                    }
                }
            });
            // Jumps to the submit page, which runs the unanswered count in onPageSelected.
            llpush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(questionModels.size());
                }
            });

            //试题时间初始化
            if (minute == -1 && second == -1) {
                minute = examModel.examMinutes;
                second = 0;
            }
            timeView.setText(minute + ":" + second);
            // The task runs on the Timer's own thread, so it only posts a message and leaves the
            // view updates to the Handler.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);

        }

    }

    //显示题号列表
    private void showQuestionList(View view) {
        // The popup view and window are built on first use and reused later. The grid shares
        // questionAdapter, so page changes keep it up to date; the title count is set only at
        // first build.
        if (popview == null) {
            popview = LayoutInflater.from(this).inflate(R.layout.question_show_dialog, null);
            // Tapping anywhere on the popup view, or the close button, dismisses the popup.
            popview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            final TextView tvTop = (TextView) popview.findViewById(R.id.tvTop);
            Button btClose = (Button) popview.findViewById(R.id.btClose);
            btClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            GridView gvQuestion = (GridView) popview.findViewById(R.id.glQuestion);
            gvQuestion.setAdapter(questionAdapter);
            tvTop.setText("题目列表 （共" + questionModels.size() + "题)");

        }
        // Full-screen, focusable and outside-touchable, with a background drawable, so touches
        // outside the content can close it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popview);
            popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The back key is consumed in every case; all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The dialog is shown and the back key is consumed here, so the screen closes
                // only when the user confirms.
                new AlertDialog.Builder(this).setTitle("温馨提示：").setMessage("您正在考试，是否退出？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
            return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Stops the timer and its task so no more ticks reach the Handler after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    //题目框适配器
    public class QuestionAdapter extends BaseAdapter {

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Counts only the questions, so the submit page has no cell in the grid.
         */
        @Override
        public int getCount() {
            return questionModels.size();
        }

        @Override
        public Object getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses cells through ViewHolder. Each cell shows a 1-based number, red when the
         * question's fragment is answered and black otherwise, plus a tag icon when it is marked.
         * Tapping a cell moves the pager to that question and closes the popup.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_question_num, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvNum.setText("" + (i + 1));
            if (((QuestionFragment) fragments.get(i)).isAnswered()) {
                viewHolder.tvNum.setTextColor(getResources().getColor(R.color.red));
                viewHolder.tvNum.setBackgroundResource(R.drawable.shape_text_square_bg_red);
            } else {
                viewHolder.tvNum.setTextColor(getResources().getColor(R.color.black));
                viewHolder.tvNum.setBackgroundResource(R.drawable.shape_text_square_bg_black);
            }
            if (((QuestionFragment) fragments.get(i)).issigned)
                viewHolder.imgTag.setVisibility(View.VISIBLE);
            else
                viewHolder.imgTag.setVisibility(View.GONE);
            // Final copy of the position for the click listener.
            final int postion = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(postion);
                    if (popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();
                }
            });
            return view;
        }
    }

    /**
     * Holds the number text and tag icon of one grid cell, so findViewById runs once per inflated
     * cell.
     */
    class ViewHolder {
        TextView tvNum;
        ImageView imgTag;

        public ViewHolder(View itemview) {
            tvNum = (TextView) itemview.findViewById(R.id.tvNum);
            imgTag = (ImageView) itemview.findViewById(R.id.imgTag);
        }
    }

    /**
     * Supplies the pager's pages straight from fragments, so the count includes the submit page.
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
}
