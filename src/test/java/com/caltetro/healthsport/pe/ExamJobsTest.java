/*
 * Robolectric tests for exam practice and the timed online exam: they answer questions by clicking
 * option views inside each pager page, then check the answers the test server stored and the
 * result popup. startExam goes through the notice dialog that the online-exam tile raises, page
 * fetches a question fragment from the pager's adapter, choose clicks options by index, and
 * popupShown waits for the result window. The timed-out case puts an unfinished attempt in the
 * server store before the tile is tapped.
 */
package com.caltetro.healthsport.pe;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.examPractice.ExamPracticeActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.examPractice.PracticeQuestionFragment;
import com.caltetro.healthsport.anymodules.physicaleducation.onlineexam.OnLineExamActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exam practice and the online exam. */
public class ExamJobsTest extends PeBase {

    @Test
    public void practice() throws Exception {
        ExamPracticeActivity practice = next(tapPeTile(R.id.llGuessPE));
        waitForText(practice, "1/6");
        // Choosing A on the first question, whose key is B, makes the screen show the correct
        // answer.
        choose(page(practice.viewPager, 0), 0);
        assertTrue(texts(practice).contains("正确答案是：B"));
        practice.findViewById(R.id.tvnext).performClick();
        PracticeQuestionFragment second = (PracticeQuestionFragment) page(practice.viewPager, 1);
        choose(second, 0, 1, 3);
        assertTrue(second.isRight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(practice, "pe-practice");
        assertTrue(texts(practice).contains("-第 2 题-\n题目 \n2/6"));
        assertSentOverTls("GET /auth/exam/practice");
    }

    @Test
    public void onlineExam() throws Exception {
        OnLineExamActivity exam = startExam();
        exam.findViewById(R.id.imgTip0).performClick();
        exam.findViewById(R.id.imgTip1).performClick();
        // Answers for the first four of the five questions; the fifth stays open, so the first
        // hand-in is refused with a one-unfinished warning.
        int[][] answers = {{1}, {0, 1, 3}, {1}, {0}};
        for (int i = 0; i < answers.length; i++) {
            choose(page(exam.viewPager, i), answers[i]);
            exam.findViewById(R.id.tvnext).performClick();
        }
        exam.findViewById(R.id.push).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(exam, "pe-exam-submit");
        assertTrue(texts(exam).contains("你还有1题未完成,请认真检查后提交试卷"));
        // Waits until the server has received exactly one select request per answered question
        // before handing in despite the warning.
        waitFor(() -> server.requests.stream().filter(r -> r.contains("/auth/exam/select/")).count() == 4);
        // Page index 5 comes after the five question pages and holds the button that hands the
        // paper in.
        page(exam.viewPager, 5).getView().findViewById(R.id.tvPush).performClick();
        PopupWindow result = popupShown();
        screenshot(result.getContentView(), "pe-exam-result");
        String shown = texts(result.getContentView());
        assertTrue(shown, shown.contains("共有4名同学参加考试，你的最好成绩为80分，本次成绩超过了25%的同学\n80\n"));
        assertTrue(shown, shown.contains("排名是：2\n你剩余考试的次数为：2"));
        assertSentOverTls("GET /auth/exam/enterIndex", "GET /auth/exam/start/", "GET /auth/exam/select/", "GET /auth/exam/submit/");
    }

    /** The back key asks before leaving; a multiple-choice answer cleared again is sent cleared. */
    @Test
    public void backKeyAsksAndAClearedAnswerIsSent() throws Exception {
        OnLineExamActivity exam = startExam();
        // A full key press, down then up, is dispatched; the app answers with a confirm dialog and
        // stays open.
        exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(exam.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        // Runs twice: A and B are clicked, then clicked again in the second pass, which clears
        // them; after each pass the test leaves the page and waits for question 502's stored
        // selection to be "A,B", then empty.
        for (String sent : new String[]{"A,B", ""}) {
            exam.viewPager.setCurrentItem(1);
            choose(page(exam.viewPager, 1), 0, 1);
            exam.viewPager.setCurrentItem(2);
            // optString with a null default keeps a missing answer from matching the empty string.
            waitFor(() -> sent.equals(server.store.find("examAttempts", "uid", "u10001")
                    .getJSONObject("selects").optString("502", null)));
        }
    }

    private OnLineExamActivity startExam() throws Exception {
        MainActivity main = tapPeTile(R.id.llOnlinetest);
        // Waits until the latest dialog is an AlertDialog, which is the notice showing the
        // student's name, number and course.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("林晓 2016001 篮球"));
        notice.findViewById(R.id.tvStartExam).performClick();
        OnLineExamActivity exam = next(main);
        waitForText(exam, "1/5");
        return exam;
    }

    /** An attempt whose time is over is handed in when the exam is entered again; its result is shown. */
    @Test
    public void timedOutExamIsHandedIn() throws Exception {
        // An unsubmitted attempt started 31 minutes ago, with answers for 501 and 502 only.
        server.store.insert("examAttempts", new JSONObject().put("uid", "u10001").put("paperId", 3101)
                .put("startedAt", System.currentTimeMillis() - 31 * 60000L).put("subIds", new JSONArray("[501,502,503]"))
                .put("selects", new JSONObject().put("501", "B").put("502", "A,B")).put("marks", new JSONArray())
                .put("submitted", false));
        tapPeTile(R.id.llOnlinetest);
        waitForToast("考试超时自动交卷");
        PopupWindow result = popupShown();
        // Newlines on both sides match 20 as a whole text, not as part of another number.
        assertTrue(texts(result.getContentView()).contains("\n20\n"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * choose reads the fragment's view, so this relies on the adapter's getItem returning the
     * instance already attached, not a fresh one.
     */
    private static Fragment page(android.support.v4.view.ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static void choose(Fragment question, int... options) {
        ViewGroup answers = (ViewGroup) question.getView().findViewById(R.id.llAnswers);
        for (int option : options) {
            answers.getChildAt(option).performClick();
        }
    }

    private PopupWindow popupShown() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
