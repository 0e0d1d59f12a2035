/*
 * Runs the exam's submit screen: a grid of questions backed by the host activity's adapter, a tip
 * line and a submit button. Tapping submit disables the button, sets the activity-wide submit
 * flag, shows a progress dialog and sends the paper id to the server. On success a full-screen
 * result popup shows the score, rank message and remaining attempts. On failure the flag and the
 * button are reset so the user can try again. From the popup the user can either fetch a new exam
 * and relaunch the activity, or close the activity.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.onlineexam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.physicaleducation.model.ExamModel;
import com.caltetro.healthsport.anymodules.physicaleducation.model.ExamResult;
import com.caltetro.healthsport.common.http.HttpResult;
import com.lidroid.xutils.BitmapUtils;

public class PushExamFragment extends BaseFragment {

    private View rootview;

    private TextView tvPush;

    public GridView gvQuestions;

    public TextView tvTips;

    private PopupWindow popupWindow;

    private View popview;

    private LinearLayout llRestart;

    private LinearLayout llEnd;

    private LinearLayout llBackground;

    private TextView tvScore;

    private TextView tvMessage;

    private TextView tvResultInfo;

    private RelativeLayout rlScore;

    private TextView tvTimes;

    private ProgressDialog progressDialog;

    public PushExamFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootview == null) {
            // Built only once and cached in rootview, so the grid and tip views survive when the
            // fragment's view is recreated.
            rootview = inflater.inflate(R.layout.fragment_push_exam, null);
            initview();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup)rootview.getParent();
        if (parent!=null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    private void initview() {
        gvQuestions = ((GridView) rootview.findViewById(R.id.gvQuestions));
        tvTips = ((TextView) rootview.findViewById(R.id.tvTips));
        tvPush = ((TextView) rootview.findViewById(R.id.tvPush));
        tvPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the request runs so a second tap cannot submit
                // twice; only onFailure enables it again.
                tvPush.setClickable(false);
                submit();
            }
        });
        // The host must be OnLineExamActivity or this cast throws; sharing its adapter lets the
        // grid show the answer state that activity keeps.
        gvQuestions.setAdapter(((OnLineExamActivity) getActivity()).questionAdapter);
    }

    public void push(ExamResult examResult) {
        // The popup view is built and filled only on the first call, from that call's examResult;
        // later calls just show the same popup again.
        if (popview == null) {
            popview = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exam_result, null);
            llRestart = ((LinearLayout) popview.findViewById(R.id.llRestart));
            llRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    restart();
                }
            });
            llEnd = ((LinearLayout) popview.findViewById(R.id.llEnd));
            // With no attempts left the restart option is hidden, so the only choice is to end.
            if (examResult.times == 0) {
                llRestart.setVisibility(View.GONE);
            }
            llBackground = ((LinearLayout) popview.findViewById(R.id.llBackground));
            rlScore = ((RelativeLayout) popview.findViewById(R.id.rlScore));
            // BitmapUtils loads the bundled asset images as the backgrounds of these containers.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity().getApplicationContext());
            bitmapUtils.display(llBackground, "assets/exam_result_bg.png");
            bitmapUtils.display(rlScore, "assets/exam_result_score_bg.png");
            llEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before finishing so its window does not outlive the
                    // activity.
                    popupWindow.dismiss();
                    getActivity().finish();
                }
            });
            tvScore = (TextView) popview.findViewById(R.id.tvScore);
            tvScore.setText(examResult.score + "");
            tvMessage = (TextView) popview.findViewById(R.id.tvMessage);
            tvMessage.setText(examResult.rankMessage);
            tvResultInfo = (TextView) popview.findViewById(R.id.tvResultInfo);
            tvResultInfo.setText("  " + examResult.rankMessage + "\n  您本次考试成绩在同年级同专项中的排名是：" + examResult.scoreRank);
            tvTimes = (TextView) popview.findViewById(R.id.tvTimes);
            tvTimes.setText("你剩余考试的次数为：" + examResult.times);
            bitmapUtils.display(tvResultInfo, "assets/exam_result_result_info_bg.png");

            if (popupWindow == null) {
                popupWindow = new PopupWindow(popview);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        // tvPush only supplies the window token; the popup is centred on the screen with no
        // offset.
        popupWindow.showAtLocation(tvPush, Gravity.CENTER, 0, 0);
    }

    public void submit() {
        // The static flag is set before the request and cleared again only on failure, so after a
        // success it stays set.
        OnLineExamActivity.submit = true;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在交卷并计算成绩，请稍后");
        progressDialog.show();
        String paperid = "" + ((OnLineExamActivity) getActivity()).examModel.examPaperId;
        ExamServer.submit(paperid, new HttpResult<ExamResult>() {
            @Override
            public void onSuccess(ExamResult examResult) {
                // The result popup is built before the progress dialog is removed, so there is no
                // gap between the two.
                push(examResult);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                OnLineExamActivity.submit = false;
                tvPush.setClickable(true);
            }
        });

    }

    public void restart() {
        // Requests a fresh exam; on success it starts a new OnLineExamActivity with the model
        // under "exam" and finishes this one, and on failure it only logs and shows a toast.
        ExamServer.EnterExam(new HttpResult<ExamModel>() {
            @Override
            public void onSuccess(ExamModel examModel) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OnLineExamActivity.class);
                intent.putExtra("exam", examModel);
                getActivity().startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(String error) {
                Log.e("exam_enter", error);
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For example, 3 gives "你还有3题未完成…", while 0 or a negative count gives the all-answered
     * message.
     */
    public void changeTip(int unfinished) {
        if (unfinished > 0) {
            tvTips.setText("你还有" + unfinished + "题未完成,请认真检查后提交试卷");
        } else {
            tvTips.setText("您已完成所有作答，认真检查后请点击确认交卷");
        }
    }
}
