/*
 * Shows a single exam question with its options and sends the chosen answer to the server.
 * newInstance packs the question and exam models into the arguments, onCreate reads them back, and
 * initview builds the title and one AnswerView per option. Single-choice questions keep at most
 * one option selected, while multi-choice options toggle independently. The selection is read from
 * the choose flags on the option models. pushAnswer sends it as a comma-joined string and clears
 * the selection if the server rejects it.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.onlineexam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.physicaleducation.model.ExamModel;
import com.caltetro.healthsport.anymodules.physicaleducation.model.QuestionModel;
import com.caltetro.healthsport.anymodules.physicaleducation.viewmodel.AnswerModel;
import com.caltetro.healthsport.anymodules.physicaleducation.viewmodel.AnswerView;
import com.caltetro.healthsport.common.http.HttpResult;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link QuestionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QuestionFragment extends Fragment {

    private QuestionModel questionModel;

    private ArrayList<AnswerModel> answerModels = new ArrayList<>();

    private View rootview;

    private TextView tvQuestion;

    private LinearLayout llanswers;

    /**
     * Copied from questionModel.isMarked in onCreate and again each time the view is built.
     */
    public boolean issigned = false;

    /**
     * Set by any option click and cleared once the server call returns, whether it succeeded or
     * failed while still attached.
     */
    public boolean hasAnswerChanged = false;

    /**
     * Question number shown in the failure toast; it starts at 1 unless the caller sets it.
     */
    public int index = 1;

    private ExamModel examModel;

    private ArrayList<AnswerView> answerViews = new ArrayList<>();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    public QuestionFragment() {
        // Required empty public constructor
    }

    /**
     * The fragment must be created here: initview dereferences questionModel, which is only filled
     * from these arguments.
     */
    public static QuestionFragment newInstance(QuestionModel questionModel, ExamModel examModel) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, questionModel);
        args.putSerializable(ARG_PARAM2, examModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionModel = (QuestionModel) getArguments().get(ARG_PARAM1);
            // This is the question's own options list, not a copy, so choose flags read here are
            // the same objects the question holds.
            answerModels = questionModel.options;
            examModel = (ExamModel) getArguments().get(ARG_PARAM2);
            answerModels = questionModel.options;
            issigned = questionModel.isMarked;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_question, null);
            initview();
        }
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    private void initview() {
        issigned = questionModel.isMarked;
        tvQuestion = (TextView) rootview.findViewById(R.id.tvQuestion);
        llanswers = (LinearLayout) rootview.findViewById(R.id.llAnswers);
        // The per-question score comes from the host activity's exam model, so every question
        // shows the same value.
        double score = ((OnLineExamActivity) getActivity()).examModel.subjectScore;
        double scoreT = Math.floor(score);
        String result;
        // Whole scores drop the decimal, for example 2.0 prints as "2" while 2.5 stays "2.5".
        if(score - scoreT == 0){
            result = (int)score + "";
        }else{
            result = score + "";
        }
        if (questionModel.isSingle()) {
            tvQuestion.setText(Html.fromHtml(questionModel.id + "." + questionModel.subName + "<font color=\"#E94F08\"> [单选题 " + result + "分]</font>"));
        } else {
            tvQuestion.setText(Html.fromHtml(questionModel.id + "." + questionModel.subName + "<font color=\"#E94F08\"> [多选题 " + result + "分]</font>"));
        }
        // Option views are kept in answerViews in the same order as the options so the click
        // handlers can reach all of them.
        for (AnswerModel answerModel : answerModels) {
            AnswerView answerView = new AnswerView(getActivity());
            answerView.initdata(answerModel);
            llanswers.addView(answerView);
            answerViews.add(answerView);
            if (questionModel.isSingle()) {
                answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        singlechoose(v);
                    }
                });
            } else {
                answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Multi-choice clicks set hasAnswerChanged, so clearing every option
                        // here is sent as well.
                        hasAnswerChanged = true;
                        if (((AnswerView) v).model.choose) {
                            ((AnswerView) v).unchoose();
                        } else {
                            ((AnswerView) v).choose();
                        }
                    }
                });
            }
        }
    }

    /**
     * The clicked option toggles and every other option is cleared, so at most one stays selected;
     * tapping the selected one leaves none.
     */
    private void singlechoose(View view) {
        hasAnswerChanged = true;
        for (AnswerView answerView : answerViews) {
            if (view.equals(answerView)) {
                if (answerView.model.choose) {
                    answerView.unchoose();
                } else {
                    answerView.choose();
                }
            } else {
                answerView.unchoose();
            }
        }
    }

    /**
     * Clears every option locally; it is used when the server rejects an answer.
     */
    private void unchoose() {
        hasAnswerChanged = true;
        for (AnswerView answerView : answerViews) {
            answerView.unchoose();
        }
    }

    /**
     * Returns true as soon as any option is chosen; an empty list gives false.
     */
    public boolean isAnswered() {
        for (int i = 0; i < answerModels.size(); i++) {
            if (answerModels.get(i).choose) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, if options A and C are chosen this returns "A,C"; with nothing chosen it
     * returns an empty string.
     */
    public String getAnswer() {
        StringBuilder answers = new StringBuilder();
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < answerModels.size(); i++) {
            if (answerModels.get(i).choose) {
                options.add(answerModels.get(i).option);
            }
        }
        for (int i = 0; i < options.size(); i++) {
            if (i == 0) {
                answers.append(options.get(i));
            } else {
                answers.append(",").append(options.get(i));
            }
        }
        return answers.toString();
    }

    public void pushAnswer() {
        // A selected answer is sent even if it has not changed. A change that clears all options
        // is still sent, but an untouched empty question sends nothing.
        if (hasAnswerChanged || isAnswered()) {
            ExamServer.answer("" + examModel.examPaperId, questionModel.subId + "", getAnswer(), new HttpResult<String>() {
                @Override
                public void onSuccess(String s) {
                    hasAnswerChanged = false;
                }

                @Override
                public void onFailure(String error) {
                    // On rejection the local selection is cleared, a toast names the question by
                    // index, and the shared grid adapter is refreshed so its state is redrawn.
                    unchoose();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "第" + index + "题" + error, Toast.LENGTH_SHORT).show();
                        ((OnLineExamActivity) getActivity()).questionAdapter.notifyDataSetChanged();
                        hasAnswerChanged = false;
                    }
                }
            });
        }
    }
}
