/*
 * Robolectric tests that walk the physical-education screens for body-test results, the per-item
 * ranking, term sport grades and the score calculator, and check the shown texts against what the
 * test server returns. Most tests tap a tile on the main screen with tapPeTile, take the activity
 * it started with next, and wait for a known text before asserting, because the data arrives
 * asynchronously. The calculator tests type values through enter, which fills and confirms the
 * app's input dialog, then press calculate and wait for the score line.
 */
package com.caltetro.healthsport.pe;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.guessbodytest.BodyTestDetailActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.guessbodytest.BodyTestResultActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.guessbodytest.GuessBodyTestActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.pelesson.BodySideActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.pelesson.BodytestRankActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.pelesson.HistoricalRecordsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Body test scores and rank, sports scores, trial calculation of the body test. */
public class BodyTestJobsTest extends PeBase {

    @Test
    public void scoresAndRank() throws Exception {
        BodySideActivity scores = next(tapPeTile(R.id.historicalrecords_ll));
        // Waiting for the newest term's heading makes sure the record list has loaded before the
        // older term is asserted.
        waitForText(scores, "2017年春季体测成绩");
        screenshot(scores, "pe-bodyside");
        assertTrue(texts(scores).contains("2016年秋季体测成绩\n身高\n175\n厘米\n体重\n66\n千克"));
        // Each item reads value, unit, points and grade: a 7.1 second 50m run is shown as 85
        // points, 良好.
        assertTrue(texts(scores).contains("肺活量\n4350\n毫升\n85\n良好\n50米跑\n7.1\n秒\n85\n良好\n立定跳远\n245\n厘米\n70\n及格"));
        scores.findViewById(R.id.llTotalRank).performClick();
        BodytestRankActivity rank = next(scores);
        waitForText(rank, "1000米跑");
        screenshot(rank, "pe-rank");
        assertTrue(texts(rank).contains("立定跳远\n排名3\n你打败了25%的同学，共有4人"));
    }

    /** Nothing opens the history screen: started directly, its sports page lists each term with its total. */
    @Test
    public void sports() throws Exception {
        // The activity is built directly rather than from the main screen, so login is set up
        // first.
        startLoggedIn();
        HistoricalRecordsActivity records = Robolectric.buildActivity(HistoricalRecordsActivity.class).setup().get();
        records.findViewById(R.id.physica_sports_rb).performClick();
        waitForText(records, "2016-2017学年第二学期");
        // Advances the main looper's clock by one second, so posted UI work due within that time
        // runs before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(records, "pe-sports");
        String shown = texts(records);
        assertTrue(shown, shown.contains("2016-2017学年第一学期\n学期\n1\n总评：\n87\n课堂考勤\n占比 \n20%\n成绩 \n95"));
        assertTrue(shown, shown.contains("2016-2017学年第二学期\n学期\n2\n总评：\n未录入\n课堂考勤\n占比 \n20%\n成绩 \n100\n专项技能\n占比 \n50%\n课外锻炼"));
    }

    @Test
    public void guessBodyTest() throws Exception {
        GuessBodyTestActivity guess = next(tapPeTile(R.id.llGuessBodytest));
        waitForText(guess, "试算参考标准: 《国家学生体质健康标准》大学一、二年级男生");
        screenshot(guess, "pe-guess");
        ListView items = (ListView) guess.findViewById(R.id.lvItems);
        // Position 2 is the 50m run, as the 秒 unit on the detail screen shows; the row is built
        // from the adapter and clicked without being laid out in the list.
        items.getAdapter().getView(2, null, items).performClick();
        BodyTestDetailActivity detail = next(guess);
        waitForText(detail, "点击输入 单位：秒");
        detail.findViewById(R.id.btCacurlate).performClick();
        assertEquals("对不起，请先输入您要计算的数据", ShadowToast.getTextOfLatestToast());
        enter(detail, R.id.rlData1, "7.1");
        detail.findViewById(R.id.btCacurlate).performClick();
        waitForText(detail, "85分 良好");
        screenshot(detail, "pe-guess-detail");

        // The same button id on the calculator screen totals the entered items and opens the
        // result; with only the run entered, the grade is 不及格.
        guess.findViewById(R.id.btCacurlate).performClick();
        BodyTestResultActivity result = next(guess);
        waitForText(result, "你的体质测试等级为:不及格");
        screenshot(result, "pe-guess-result");
        assertTrue(texts(result).contains("体质测试总成绩为：17"));
        // the rows come in the order their requests answer, and a row below the screen is not drawn
        ListView rows = (ListView) result.findViewById(R.id.lvResultItem);
        // Builds every row through the adapter and retries until one of them holds the run's
        // result.
        waitFor(() -> IntStream.range(0, rows.getAdapter().getCount())
                .anyMatch(i -> texts(rows.getAdapter().getView(i, null, rows)).contains("50米跑\n7.1秒\n测试结果:\n7.1 85分 良好")));
    }

    /** BMI takes height and weight: the weight (kg) is required, the numbers must be numbers. */
    @Test
    public void bmiNeedsHeightAndWeight() throws Exception {
        GuessBodyTestActivity guess = next(tapPeTile(R.id.llGuessBodytest));
        waitForText(guess, "试算参考标准");
        ListView items = (ListView) guess.findViewById(R.id.lvItems);
        items.getAdapter().getView(0, null, items).performClick();
        BodyTestDetailActivity detail = next(guess);
        waitForText(detail, "点击输入 单位：千克");
        detail.findViewById(R.id.tvLookstantard).performClick();
        screenshot(detail, "pe-guess-standard");
        assertTrue(texts(detail).contains("≤17.8 80.0分 低体重\n17.8-24 100.0分 正常\n24-28 80.0分 超重\n≥28 60.0分 肥胖"));

        enter(detail, R.id.rlData1, "175");
        detail.findViewById(R.id.btCacurlate).performClick();
        assertEquals("对不起请输入您的体重", ShadowToast.getTextOfLatestToast());
        // A non-numeric weight gets no input toast like the missing weight did; it ends in the
        // 请求失败 toast, which arrives asynchronously.
        enter(detail, R.id.rlData2, "6x");
        detail.findViewById(R.id.btCacurlate).performClick();
        waitForToast("请求失败");
        // 175 cm and 82 kg give 82 / 1.75² ≈ 26.8, which falls in the 24-28 band, hence 80分 超重.
        enter(detail, R.id.rlData2, "82");
        detail.findViewById(R.id.btCacurlate).performClick();
        waitForText(detail, "80分 超重");
    }

    /**
     * Tapping a data row must show its input dialog synchronously, since the latest dialog is read
     * straight after; etInput takes the value and btEnsure confirms it.
     */
    private static void enter(BodyTestDetailActivity detail, int row, String value) {
        detail.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInput)).setText(value);
        dialog.findViewById(R.id.btEnsure).performClick();
    }
}
