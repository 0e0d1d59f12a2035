/*
 * GPS run, morning run and morning exercise sign-in, and the out-of-lesson record list, all
 * reached from tiles on the PE tab. Position comes from two system properties: runTo() sets them
 * and then moves the main looper's clock forward, and clearLocation() removes them after each
 * test. Server data is changed through the store before a tile is tapped, to set the morning
 * sign-in hours or to add a passed run. Results are checked in the texts the screens show and in
 * the store's records.
 */
package com.caltetro.healthsport.pe;

import android.os.Looper;
import android.view.View;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.activity.GpsRunAfterActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.activity.GpsRunBeforeActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.activity.GpsRunningActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.morningRun.activity.EnterMorningRunActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.morningRun.activity.QueryOutLessonActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GPS run, morning run and out-of-lesson records. */
public class RunJobsTest extends PeBase {
    /** The first checkpoint; the second lies 150 m north of it. */
    private static final double LAT = 30.2741;
    /**
     * Latitude is moved in STEP units along this fixed longitude, so every fix lies due north of
     * the first checkpoint.
     */
    private static final double LNG = 120.1551;
    /** 25 m of latitude. */
    private static final double STEP = 0.000225;

    /**
     * The position lives in process-wide system properties, so it is cleared so that the next test
     * doesn't start where this one ended.
     */
    @After
    public void clearLocation() {
        System.clearProperty("stub.location.latitude");
        System.clearProperty("stub.location.longitude");
    }

    /** The runner stands at latitude steps north of the first checkpoint for the given seconds. */
    private void runTo(double steps, int seconds) {
        // For example, steps 6 gives LAT + 6 × 0.000225 = 30.27545, which is 150 m north, at the
        // second checkpoint.
        System.setProperty("stub.location.latitude", String.valueOf(LAT + steps * STEP));
        System.setProperty("stub.location.longitude", String.valueOf(LNG));
        // Moving the clock lets the app's location updates and run timer go off as if the runner
        // had stood there that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private GpsRunningActivity startRun() throws Exception {
        // The runner is placed on the first checkpoint before the run opens, so checking in at
        // checkpoint 1 succeeds right at the start.
        runTo(0, 0);
        GpsRunBeforeActivity before = opened(tapPeTile(R.id.llGpsRun));
        // The before screen shows 20 runs required this term and 0 done.
        waitForText(before, "20次\n本学期要求\n0次\n已完成");
        screenshot(before, "pe-gps-before");
        before.findViewById(R.id.btBegin).performClick();
        GpsRunningActivity running = opened(before);
        waitForToast("签到点1打卡成功");
        return running;
    }

    @Test
    public void gpsRun() throws Exception {
        GpsRunningActivity running = startRun();
        // Six 10-second legs of 25 m each cover 150 m in 60 s and end on the second checkpoint.
        for (int i = 1; i <= 6; i++) {
            runTo(i, 10);
        }
        // One more second at the same spot gives a fix there, and that fix checks in at checkpoint
        // 2.
        runTo(6, 1);
        waitForToast("签到点2打卡成功");
        screenshot(running, "pe-gps-running");
        assertTrue(texts(running).contains("0.15\n里程(公里)\n00:01:00\n用时\n9.02\n均速(公里/小时)"));
        running.findViewById(R.id.btFinish).performClick();
        GpsRunAfterActivity after = opened(running);
        screenshot(after, "pe-gps-after");
        assertTrue(texts(after).contains("0.15\n里程(公里)\n00:01:00\n用时\n9.02\n均速(公里/小时)\n10.78\n消耗(千卡)"));
        // The record is read before submitting; the check after the submit reads this same row
        // object and sees the uploaded images the submit stored in it.
        JSONObject record = server.store.find("gpsRecords", "uid", "u10001");
        assertTrue(record.getBoolean("passed"));
        after.findViewById(R.id.btSubmit).performClick();
        waitFor(after::isFinishing);
        assertTrue(record.getString("images").startsWith("[upload_"));
    }

    /** A fix 100 m or more from the last is noise and not counted; a run that misses a checkpoint fails. */
    @Test
    public void jumpIsNotCountedAndMissedCheckpointFails() throws Exception {
        GpsRunningActivity running = startRun();
        // The runner steps 25 m, jumps 500 m (steps 1 to 21), then steps 25 m more. Only the two
        // 25 m steps count, giving 0.05 km, and step 6 is never reached.
        runTo(1, 10);
        runTo(21, 10);
        runTo(22, 10);
        running.findViewById(R.id.btFinish).performClick();
        GpsRunAfterActivity after = opened(running);
        assertTrue(texts(after).contains("0.05\n里程(公里)"));
        assertTrue(texts(after).contains("未到达签到点2，本次跑步无效"));
    }

    /** Nothing opens the morning run entry: started directly, it hands over to the run screen. */
    @Test
    public void morningRun() throws Exception {
        startLoggedIn();
        EnterMorningRunActivity enter = Robolectric.buildActivity(EnterMorningRunActivity.class).setup().get();
        GpsRunBeforeActivity before = opened(enter);
        // The entry screen starts the before screen and finishes itself in one go.
        assertTrue(enter.isFinishing());
        waitForText(before, "20次");
    }

    /** The morning exercise is refused outside its hours, with the reason. */
    @Test
    public void morningSignOutsideHours() throws Exception {
        // Rows from where() are the stored rows, so put() here changes the server's sign-in
        // window; 00:00 to 00:00 leaves no time inside it.
        server.store.where("gpsRunSettings", "type", "zaocao").get(0).put("from", "00:00").put("to", "00:00");
        tapPeTile(R.id.llMorningSign);
        waitForToast("早操签到时间为00:00-00:00");
    }

    /** In its hours, the morning sign keeps its own counts and start button after the day's GPS run passed. */
    @Test
    public void morningSignAfterAPassedGpsRun() throws Exception {
        // The window now covers the whole day, and a passed GPS run for today is added so that the
        // test can check that it doesn't change the sign-in screen.
        server.store.where("gpsRunSettings", "type", "zaocao").get(0).put("from", "00:00").put("to", "23:59:59.999");
        server.store.insert("gpsRecords", new JSONObject().put("uid", "u10001").put("itemId", 41).put("passed", true)
                .put("date", LocalDate.now().toString()));
        GpsRunBeforeActivity before = opened(tapPeTile(R.id.llMorningSign));
        settle();
        screenshot(before, "pe-morning-sign");
        // Morning sign-in has its own counts, 30 required and 0 done, and its start button stays
        // visible.
        assertTrue(texts(before).contains("30次\n本学期要求\n0次\n已完成"));
        assertEquals(View.VISIBLE, before.findViewById(R.id.btBegin).getVisibility());
    }

    @Test
    public void outLessonRecords() throws Exception {
        // tapPeTile returns the main activity, so the PE tab is captured before the records screen
        // is taken with next(main).
        MainActivity main = tapPeTile(R.id.llQueryAdminOutLesson);
        screenshot(main, "pe-tab");
        QueryOutLessonActivity records = next(main);
        waitForText(records, "2016-2017学年第二学期");
        screenshot(records, "pe-outlesson");
        assertTrue(texts(records).contains("校园定向越野\n2017-03-12\n王老师\n2"));
        // Both records of user u10001 are in the store, and the row checked above is one of them.
        assertEquals(2, server.store.where("outLessonRecords", "uid", "u10001").size());
    }
}
