/*
 * Shows one practice question with its options and grades the selection right after every tap. The
 * question arrives through the arguments bundle in newInstance, is read back in onCreate, and the
 * view is built once in initview with one AnswerView per option. Single-choice questions keep at
 * most one option chosen, while multiple-choice ones toggle options independently. Either way,
 * showResult then compares the chosen option strings with the model's answers as sets and shows a
 * right or wrong icon, plus the correct answer when wrong. The hosting activity reads and writes
 * the public issigned flag and calls isAnswered to colour its question grid.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.examPractice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.physicaleducation.model.QuestionModel;
import com.caltetro.healthsport.anymodules.physicaleducation.viewmodel.AnswerModel;
import com.caltetro.healthsport.anymodules.physicaleducation.viewmodel.AnswerView;

import java.util.ArrayList;

/**
 * 练习题目片段展示
 */
public class PracticeQuestionFragment extends Fragment {
    /**
     * Key under which newInstance stores the question and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "question";
    private QuestionModel mQuestionModel;
    private ArrayList<AnswerModel> options = new ArrayList<>();
    private LinearLayout llanswers;
    private TextView tvAnswer;
    private TextView tvQuestion;
    private ImageView imgResults;
    /**
     * Set from the model's isMarked when the view is first built; toggled afterwards by the
     * activity's mark button.
     */
    public boolean issigned = false;
    /**
     * Written by showResult on every non-empty selection and left unchanged when the selection is
     * cleared.
     */
    public boolean isRight;
    /**
     * Set to true whenever singlechoose or unchoose runs; never reset in this class.
     */
    public boolean hasAnswerChanged = false;
    public int index = 1;
    /**
     * Inflated once and returned on every later onCreateView, so chosen options and the shown
     * result persist when the pager recreates the page.
     */
    private View rootview;
    /**
     * One AnswerView per option, in the same order as options.
     */
    private ArrayList<AnswerView> answerViews = new ArrayList<>();
    public PracticeQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param questionModel
     * @return A new instance of fragment PracticeQuestionFragment.
     */
    public static PracticeQuestionFragment newInstance(QuestionModel questionModel) {
        PracticeQuestionFragment fragment = new PracticeQuestionFragment();
        Bundle args = new Bundle();
        // putSerializable accepts the model here because QuestionModel is passed as a
        // Serializable; onCreate casts it back.
        args.putSerializable(ARG_PARAM1, questionModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQuestionModel = (QuestionModel) getArguments().getSerializable(ARG_PARAM1);
             // options refers to the model's own option list, and isAnswered and showResult read
             // the choose flags of these AnswerModel objects. onCreate must run before initview,
             // which dereferences mQuestionModel.
             this.options = mQuestionModel.options;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootview==null){
            // Built and wired only on the first call; later calls skip straight to detaching and
            // returning the cached view.
            rootview = inflater.inflate(R.layout.fragment_question, null);
            initview();
        }
        //复用的根视图需先从原父布局中移除
        if ( rootview.getParent() != null) {
            ((ViewGroup) rootview.getParent()).removeView(rootview);
        }
        return rootview;
    }

    private void initview() {
        imgResults = (ImageView) rootview.findViewById(R.id.imgResult);
        tvAnswer = (TextView) rootview.findViewById(R.id.tvAnswer);
        issigned = mQuestionModel.isMarked;
        tvQuestion = (TextView) rootview.findViewById(R.id.tvQuestion);
        llanswers = (LinearLayout) rootview.findViewById(R.id.llAnswers);
        // The title is the question id, a dot and the text, followed by a coloured type tag, for
        // example "3.<text> [单选题]".
        if (mQuestionModel.isSingle()) {
            tvQuestion.setText(Html.fromHtml(mQuestionModel.id + "." + mQuestionModel.subName + "<font color=\"#E94F08\"> [单选题]</font>"));
        } else {
            tvQuestion.setText(Html.fromHtml(mQuestionModel.id + "." + mQuestionModel.subName + "<font color=\"#E94F08\"> [多选题]</font>"));
        }
        // Adds one AnswerView per option to the layout and to answerViews, and picks its click
        // behaviour once from the question type.
        for (AnswerModel answerModel : options) {
            AnswerView answerView = new AnswerView(getActivity());
            answerView.initdata(answerModel);
            llanswers.addView(answerView);
            answerViews.add(answerView);
            if (mQuestionModel.isSingle()) {
                answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        singlechoose(view);
                        showResult();
                    }
                });
            } else {
                answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For multiple choice only the tapped option toggles; the others keep
                        // their state before grading.
                        if (((AnswerView) view).model.choose) {
                            ((AnswerView) view).unchoose();
                        } else {
                            ((AnswerView) view).choose();
                        }
                        showResult();
                    }
                });
            }
        }
    }

    /**
     * Walks all option views, toggling the tapped one and clearing the rest. With A chosen,
     * tapping B leaves only B chosen; tapping B again leaves none, and showResult then hides the
     * result.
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
     * Reads the model flags rather than the views; it returns false for a question with no
     * options.
     */
    public boolean isAnswered() {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).choose) {
                return true;
            }
        }
        return false;
    }
    /**
     * 放弃单选
     */
    private void unchoose() {
        // Clears every option view and counts as an answer change.
        hasAnswerChanged = true;
        for (AnswerView answerView : answerViews) {
            answerView.unchoose();
        }
    }
    /**
     * 判断正确与否，并显示结果
     * */
    private void showResult() {
        // Compares the chosen and correct option strings as sets, using containsAll both ways, so
        // order does not matter. With answers [A, C], choosing [C, A] is right, while [A] is wrong
        // and shows "正确答案是：A,C". An empty selection hides both result views and clears all
        // options.
        ArrayList<String> selects = new ArrayList<>();
        ArrayList<String> answers = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).choose) {
                selects.add(options.get(i).option);
            }
        }
        for (int i = 0; i < mQuestionModel.answers.size(); i++) {
            answers.add(mQuestionModel.answers.get(i).option);
        }
        if (selects.size() == 0) {
            imgResults.setVisibility(View.GONE);
            tvAnswer.setVisibility(View.GONE);
            unchoose();
        } else {
            boolean result =false;
            if (selects.containsAll(answers) && answers.containsAll(selects)) {
                 result = true;
                tvAnswer.setVisibility(View.GONE);
            } else {
                 result = false;
            }
            imgResults.setVisibility(View.VISIBLE);
            if (result) {
                imgResults.setImageResource(R.drawable.exam_right);
                isRight = true;
            } else {
                imgResults.setImageResource(R.drawable.icon_wrong);
                showCorrectAnswer();
                isRight = false;
            }
        }

    }

    /**
     * 显示正确答案
     * @return
     */
    public String getAnswer() {
        StringBuilder answers = new StringBuilder();
        ArrayList<String> as = new ArrayList<>();
        for (int j = 0; j < mQuestionModel.answers.size(); j++) {
            as.add(mQuestionModel.answers.get(j).option);
            for (AnswerView answerView : answerViews) {
                if (answerView.model.option.equals(mQuestionModel.answers.get(j).option)) {
                    answerView.show();
                }
            }
        }
        for (int i = 0; i < as.size(); i++) {
            if (i==0){
                answers.append(as.get(i));
            }else{
                answers.append(",").append(as.get(i));
            }

        }
        return answers.toString();
    }
    /**
     * Puts the prefixed answer text in tvAnswer and makes it visible; showResult hides it again on
     * a right or empty selection.
     */
    private void showCorrectAnswer() {
        tvAnswer.setText("正确答案是：" + getAnswer());
        tvAnswer.setVisibility(View.VISIBLE);
    }

}
