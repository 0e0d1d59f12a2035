/*
 * Fragment for the physical education menu: each row opens a screen, but only for a logged-in user
 * bound to a school. onCreateView inflates the layout once and initView wires the rows to onClick.
 * onResume fetches exam progress and may show a banner. onClick checks HdxmApplication.userModel
 * first and then dispatches by view id. The GPS run, morning sign and online exam entries first
 * ask the server and open the next screen only when the reply allows it. The online exam path
 * fills a notice dialog that is built on first use and reused after that.
 */
package com.caltetro.healthsport.anymodules.physicaleducation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseFragment;
import com.caltetro.healthsport.anymodules.newlogin.activity.BindActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.examPractice.ExamPracticeActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.activity.GpsRunBeforeActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.api.GpsSrvClient;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.MorningRunEnterModel;
import com.caltetro.healthsport.anymodules.physicaleducation.guessbodytest.GuessBodyTestActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.model.ExamModel;
import com.caltetro.healthsport.anymodules.physicaleducation.morningRun.activity.QueryOutLessonActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.onlineexam.ExamProcessInfo;
import com.caltetro.healthsport.anymodules.physicaleducation.onlineexam.ExamServer;
import com.caltetro.healthsport.anymodules.physicaleducation.onlineexam.OnLineExamActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.pelesson.BodySideActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.viewmodel.ExamPushResult;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.widget.WaitDialog;

public class PhysicalEducationFM extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across view recreation, so the same widgets and listeners survive and initView runs
     * only on the first onCreateView.
     */
    private View contentView;
    private LinearLayout llTestOnline, llGuessPE;
    private LinearLayout historicalrecordsLL, llGuessBodytest, llGpsRun, llMorningSign;


    /**
     * Created in initView; toOnlineExam calls show on it, so initView must already have run.
     */
    WaitDialog waitDialog;
    /**
     * Last reply from EnterExam, set before any branching; the dialog's start button forwards this
     * field to the exam screen.
     */
    ExamModel mExamModel;
    private TextView tvNew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is inflated once and reused; detach it from any previous parent
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_physicaleducation, null);
            initView();
        }
        // Adding a view that already has a parent throws IllegalStateException, which would happen
        // when the kept view returns from an earlier container.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    private LinearLayout llExamInfo;
    private TextView tvExaminfo;
    private View close;

    private TextView tvMorningTips;

    /**
     * Runs from onCreateView right after inflation. Unless both the view and the activity exist,
     * only the wait dialog is created and every view field stays null.
     */
    public void initView() {
        View view = contentView;

        waitDialog = new WaitDialog();
        if ((view != null) && (getActivity() != null)) {

            llExamInfo = view.findViewById(R.id.llExamInfo);
            tvExaminfo = view.findViewById(R.id.tvExaminfo);

            close = view.findViewById(R.id.close);
            // Hides the banner for now only; the next successful progress fetch in onResume can
            // show it again.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llExamInfo.setVisibility(View.GONE);
                }
            });

            historicalrecordsLL = view.findViewById(R.id.historicalrecords_ll);
            historicalrecordsLL.setOnClickListener(this);
            llGuessBodytest = view.findViewById(R.id.llGuessBodytest);
            llGuessBodytest.setOnClickListener(this);
            llGuessPE = view.findViewById(R.id.llGuessPE);
            llGuessPE.setOnClickListener(this);
            llTestOnline = view.findViewById(R.id.llOnlinetest);
            llTestOnline.setOnClickListener(this);
            tvNew = view.findViewById(R.id.tvNew);

            llGpsRun = view.findViewById(R.id.llGpsRun);
            llGpsRun.setOnClickListener(this);
            llMorningSign = view.findViewById(R.id.llMorningSign);
            llMorningSign.setOnClickListener(this);

            tvMorningTips = (TextView) view.findViewById(R.id.tvMorningTip);


            llQueryOutLeson = (LinearLayout) view.findViewById(R.id.llQueryAdminOutLesson);
            llQueryOutLeson.setOnClickListener(this);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the banner counts are refreshed after returning from another
        // screen such as the exam.
        getExamProgcess();
    }

    private void getExamProgcess() {
        // No request is sent unless a user is logged in and bound to a school.
        if (HdxmApplication.userModel != null) {
            if ((HdxmApplication.userModel.isBindSchool)) {
                ExamServer.getExamProcess(new HttpResult<ExamProcessInfo>() {
                    @Override
                    public void onSuccess(ExamProcessInfo examProcessInfo) {
                        if (examProcessInfo != null) {
                            // A null score or the literal text "null" returns early and leaves the
                            // banner as it was.
                            if (examProcessInfo.score == null || examProcessInfo.score.equals("null")) return;
                            // Remaining attempts are allowed minus taken, clamped at zero: 3
                            // allowed and 1 taken gives 2; 3 allowed and 5 taken gives -2, which
                            // becomes 0.
                            int countleft = examProcessInfo.batchSetCount - examProcessInfo.hasExamCount;
                            if (countleft <= 0) countleft = 0;

                            // The message states the allowed count, the taken count, the remaining
                            // count and the best score.
                            tvExaminfo.setText("您已经参加在线理论考试，学校最多允许考试" + examProcessInfo.batchSetCount + "次，你已经考了" + examProcessInfo.hasExamCount + "次，剩余" + countleft + "次考试机会，当前最好成绩为：" + examProcessInfo.score + "分！");
                            llExamInfo.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure is only logged; the banner keeps its previous state.
                        Log.e("examInfo:", error);
                    }
                });
            }
        }
    }

    /**
     * Public entry that passes the model on to getexam to toggle the tvNew marker.
     */
    public void onEvent(ExamModel examModel) {
        getexam(examModel);
    }

    private void getexam(ExamModel examModel) {
        // A null model or one with isAllowExam false hides the marker; only an allowed exam shows
        // it.
        if (examModel != null && examModel.isAllowExam) {
            tvNew.setVisibility(View.VISIBLE);
        } else {
            tvNew.setVisibility(View.GONE);
        }
    }

    private LinearLayout llQueryOutLeson;

    /**
     * Gating comes before dispatch: with no user any tap opens the login screen, and with an
     * unbound user any tap opens the bind screen, whichever row was pressed.
     */
    @Override
    public void onClick(View v) {
        if (HdxmApplication.userModel == null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewLoginActivity.class);
            getActivity().startActivity(intent);
        } else if (!HdxmApplication.userModel.isBindSchool) {
            getActivity().startActivity(new Intent(getActivity(), BindActivity.class));
        } else {
            // Ids without a case here fall through, and the tap does nothing.
            switch (v.getId()) {
                case R.id.llOnlinetest://在线测试
                    toOnlineExam();
                    break;
                case R.id.llQueryAdminOutLesson:

                    toQueryOutLesson();
                    break;
                case R.id.llGuessPE:
                    startActivity(new Intent(getActivity(), ExamPracticeActivity.class));
                    break;
                case R.id.historicalrecords_ll://体质记录
                    Intent intent = new Intent(getActivity(), BodySideActivity.class);
                    startActivity(intent);
                    break;
                case R.id.llGuessBodytest:
                    startActivity(new Intent(getActivity(), GuessBodyTestActivity.class));
                    break;

                case R.id.llMorningSign:
                    toMorningSign();
                    break;
                case R.id.llGpsRun:
                    toGpsRun();
                    break;

            }
        }
    }

    private void toQueryOutLesson() {
        Intent intent_ = new Intent();
        intent_.setClass(getActivity(), QueryOutLessonActivity.class);
        startActivity(intent_);
    }

    private void toGpsRun() {
        // Asks the server whether a run may start. If allowed, the reply travels to
        // GpsRunBeforeActivity as the "enterModel" extra; otherwise its message appears in a
        // toast. A request failure shows the error text.
        GpsSrvClient.EnterMorningRun(new HttpResult<MorningRunEnterModel>() {
            @Override
            public void onSuccess(MorningRunEnterModel model) {
                if (model.isAllow()) {
                    Intent intent_ = new Intent();
                    intent_.putExtra("enterModel", model);
                    intent_.setClass(getContext(), GpsRunBeforeActivity.class);
                    startActivity(intent_);
                } else {
                    showToast(model.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }



        });
    }

    private void toMorningSign() {
        // Same flow as toGpsRun against a different endpoint. The intent also carries
        // "morningSign" true, which is its only difference from the run intent.
        GpsSrvClient.EnterZaoCaoRun(new HttpResult<MorningRunEnterModel>() {
            @Override
            public void onSuccess(MorningRunEnterModel model) {
                if (model.isAllow()) {
                    Intent intent_ = new Intent();
                    intent_.putExtra("enterModel", model);
                    intent_.putExtra("morningSign", true);
                    intent_.setClass(getContext(), GpsRunBeforeActivity.class);
                    startActivity(intent_);
                } else {
                    showToast(model.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }



        });
    }

    private void toOnlineExam() {
        // The wait dialog is shown before the request and is cancelled on every answer.
        waitDialog.show(getContext(), "正在加载...");
        // The reply decides among four outcomes: no model, a pending exam result, exam not
        // allowed, or the notice dialog.
        ExamServer.EnterExam(new HttpResult<ExamModel>() {
            @Override
            public void onSuccess(ExamModel model) {
                waitDialog.cancel();
                // Stored before the checks because the dialog's start button reads this field
                // later.
                mExamModel = model;
                if (model == null) {
                    Toast.makeText(getActivity(), R.string.exam_no_user, Toast.LENGTH_SHORT).show();
                } else if (model.examResult != null) {
                    // The toast says the exam timed out and was submitted automatically; the
                    // stored result is then pushed through ExamPushResult, with the online test
                    // row as its view.
                    Toast.makeText(getActivity(), "考试超时自动交卷", Toast.LENGTH_SHORT).show();
                    ExamPushResult.newInstance().push(getActivity(), model.examResult, llTestOnline);
                } else {
                    if (!model.isAllowExam) {
                        // The server's message follows the localized "not allowed" text.
                        Toast.makeText(getActivity(), context.getString(R.string.error_not_allow_exam) + model.message, Toast.LENGTH_SHORT).show();
                    } else {
                        showEditor(model);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                waitDialog.cancel();
                // The error text follows the localized connection message.
                Toast.makeText(getActivity(), context.getString(R.string.error_check_connection) + error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private View examNotification;
    private TextView tvNotification;
    AlertDialog alertDialog;
    private TextView tvStuInfo;
    private TextView tvExamInfo;
    private TextView tvTimeLeft;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvCancel;
    private TextView tvStart;
    private TextView tvTimeLefts;
    private LinearLayout llTimeLefts;
    private LinearLayout llExamMinutes;


    /**
     * The view lookups and the AlertDialog are built only on the first call; later calls refill
     * the texts and set the button listeners again, replacing the earlier ones.
     */
    private void showEditor(ExamModel mExamModel) {
        if (examNotification == null) {
            examNotification = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exam_notification, null);
            tvNotification = (TextView) examNotification.findViewById(R.id.tvNotification);
            llExamMinutes = examNotification.findViewById(R.id.llExamMinutes);
            tvNotification.setMovementMethod(new ScrollingMovementMethod());
            tvTimeLeft = (TextView) examNotification.findViewById(R.id.tvTimeLeft);
            tvStartTime = (TextView) examNotification.findViewById(R.id.tvStartTime);
            tvCancel = (TextView) examNotification.findViewById(R.id.tvFinish);
            tvStuInfo = (TextView) examNotification.findViewById(R.id.stuInfo);
            tvExamInfo = (TextView) examNotification.findViewById(R.id.tvExamInfo);
            tvEndTime = (TextView) examNotification.findViewById(R.id.tvEndTime);
            tvStart = (TextView) examNotification.findViewById(R.id.tvStartExam);
            tvTimeLefts = examNotification.findViewById(R.id.tvTimeLefts);
            llTimeLefts = examNotification.findViewById(R.id.llTimeLefts);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(examNotification);
            alertDialog = builder.create();
        }
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(), OnLineExamActivity.class);
                // Reads the field, not the parameter of the same name; toOnlineExam sets both to
                // the same model just before calling this method.
                intent.putExtra("exam", PhysicalEducationFM.this.mExamModel);
                startActivity(intent);

            }
        });

        tvNotification.setText(mExamModel.notices);
        // An exam already under way gets the continue label and the remaining-time row; otherwise
        // it gets the start label and the exam-minutes row.
        if (mExamModel.isDuring) {
            tvStart.setText(R.string.continue_exam);
            llTimeLefts.setVisibility(View.VISIBLE);
            llExamMinutes.setVisibility(View.GONE);
        } else {
            tvStart.setText(R.string.start_exam);
            llExamMinutes.setVisibility(View.VISIBLE);
            llTimeLefts.setVisibility(View.GONE);
        }

        // Both time rows get examMinutes with the minutes suffix, so whichever row is visible
        // shows it: 45 becomes "45分钟".
        tvTimeLefts.setText(mExamModel.examMinutes + "分钟");


        tvStartTime.setText(mExamModel.startTime);
        tvEndTime.setText(mExamModel.endTime);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tvTimeLeft.setText(mExamModel.examMinutes + "分钟");
        // Name, student number and item name are joined with single spaces into one line.
        tvStuInfo.setText(mExamModel.studentName + " " + mExamModel.studentSno + " " + mExamModel.itemName);
        tvExamInfo.setText(mExamModel.examPagerName);
        alertDialog.show();
    }

}
