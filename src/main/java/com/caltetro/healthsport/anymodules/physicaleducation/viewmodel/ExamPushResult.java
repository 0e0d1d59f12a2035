/*
 * Shows an exam result in a full-window popup centred on the screen, with the score, rank message,
 * ranking and remaining attempts. newInstance creates a fresh object and keeps it in a static
 * field. push stores the activity, builds the popup views the first time it runs and shows them.
 * The restart button calls restart, which asks ExamServer to enter a new exam. On success it opens
 * OnLineExamActivity with the returned ExamModel and closes the popup; on failure it logs the
 * error and shows a toast.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.physicaleducation.model.ExamModel;
import com.caltetro.healthsport.anymodules.physicaleducation.model.ExamResult;
import com.caltetro.healthsport.anymodules.physicaleducation.onlineexam.ExamServer;
import com.caltetro.healthsport.anymodules.physicaleducation.onlineexam.OnLineExamActivity;
import com.caltetro.healthsport.common.http.HttpResult;
import com.lidroid.xutils.BitmapUtils;

/**
 * 考试结果
 */
public class ExamPushResult {
    /**
     * The latest instance; each result gets a fresh one, so its popup shows that result.
     */
    private static ExamPushResult examPushResult;
    private Activity mAcitivity;
    private PopupWindow popupWindow;
    private View popview;
    private LinearLayout llEnd, llRestart;
    private TextView tvScore;
    private LinearLayout llBackground;
    private TextView tvMessage;
    private TextView tvResultInfo;
    private TextView tvTimes;
    private RelativeLayout rlScore;

    /**
     * Each call overwrites the static reference, and the new object starts with popview and
     * popupWindow null, so its first push builds views from its own result.
     */
    public static ExamPushResult newInstance() {
        examPushResult = new ExamPushResult();
        return examPushResult;
    }

    /**
     * Builds the popup from the result and shows it over the given view.
     */
    public void push(Activity context, ExamResult result, View view) {
        mAcitivity = context;
        // Views and result text are built only on the first push of an instance; pushing again on
        // the same instance reshows the first result.
        if (popview == null) {
            popview = LayoutInflater.from(context).inflate(R.layout.dialog_exam_result, null);
            llRestart = (LinearLayout) popview.findViewById(R.id.llRestart);
            llRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restart();
                }
            });
            llEnd = (LinearLayout) popview.findViewById(R.id.llEnd);
            // With no attempts left the restart button is hidden.
            if (result.times == 0) {
                llRestart.setVisibility(View.GONE);
            }
            llEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            tvScore = (TextView) popview.findViewById(R.id.tvScore);
            // Appending "" passes a CharSequence, so a numeric score is shown as text and not
            // looked up as a resource id.
            tvScore.setText(result.score + "");
            tvMessage = (TextView) popview.findViewById(R.id.tvMessage);
            tvMessage.setText(result.rankMessage);
            tvResultInfo = (TextView) popview.findViewById(R.id.tvResultInfo);
            // Two lines, each indented by two spaces: the rank message, then the ranking among the
            // same grade and speciality.
            tvResultInfo.setText("  " + result.rankMessage + "\n" + "  您本次考试成绩在同年级同专项中的排名是：" + result.scoreRank);
            tvTimes = (TextView) popview.findViewById(R.id.tvTimes);
            tvTimes.setText("你剩余考试的次数为：" + result.times);
            llBackground = (LinearLayout) popview.findViewById(R.id.llBackground);
            rlScore = (RelativeLayout) popview.findViewById(R.id.rlScore);
            // Loads the three background images from the app's assets folder onto the outer
            // container, the score area and the result-info text.
            BitmapUtils bitmapUtils = new BitmapUtils(mAcitivity.getApplicationContext());
            bitmapUtils.display(llBackground, "assets/exam_result_bg.png");
            bitmapUtils.display(rlScore, "assets/exam_result_score_bg.png");
            bitmapUtils.display(tvResultInfo, "assets/exam_result_result_info_bg.png");
        }
        // The popup is created once per instance and reused on later pushes.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popview);
            popupWindow
                    .setFocusable(true);
            popupWindow
                    .setOutsideTouchable(true);

            //防止虚拟软键盘被弹出菜单遮住
            popupWindow.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            //设置弹出大小
            popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        //弹出在屏幕中间
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * Uses mAcitivity and popupWindow, so push must have run on this instance first.
     */
    public void restart() {
        ExamServer.EnterExam(new HttpResult<ExamModel>() {
            @Override
            public void onSuccess(ExamModel result) {
                Intent intent = new Intent();
                intent.setClass(mAcitivity, OnLineExamActivity.class);
                intent.putExtra("exam", result);
                mAcitivity.startActivity(intent);
                // The popup closes only after the new exam activity is started.
                popupWindow.dismiss();
            }

            @Override
            public void onFailure(String error) {
                Log.e("exam_enter", error);
                Toast.makeText(mAcitivity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
