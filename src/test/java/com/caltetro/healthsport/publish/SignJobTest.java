/*
 * Covers sign-in at an event's points on the sign map, with the device position set through two
 * system properties. One run goes from the events list through the event detail into the sign map
 * and signs three points in order, ending on the rank screen. The other checks that a point signs
 * only within range and in order, and that back asks for confirmation. home() clears the position
 * after each test so none carries over.
 */
package com.caltetro.healthsport.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.EventFragment;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.map.activity.SignMapActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignJobTest extends AppTest {

    @After
    public void home() {
        // Clearing both properties after each test keeps a position set by moveTo from reaching a
        // later test.
        System.clearProperty("stub.location.latitude");
        System.clearProperty("stub.location.longitude");
    }

    /** From the events list to the event, into its scene, and round its three sign points in order. */
    @Test
    public void signAllPoints() throws Exception {
        startLoggedIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EventFragment()).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // The first ListView found in the fragment's views is the events list.
        ListView list = (ListView) PublishJobTest.ofType(host.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Rows are matched by slogan, and only ActivityModelV2 items are compared.
            if (item instanceof ActivityModelV2 && "西湖晨跑打卡".equals(((ActivityModelV2) item).getSlogan())) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        final Activity detail = next(host);
        settle();
        TextView button = (TextView) detail.findViewById(R.id.btSign);
        assertEquals("进入打卡", button.getText().toString());
        button.performClick();
        // The sign screen starts only after the button's work completes, so the test waits until a
        // started activity is queued.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        final Activity sign = next(detail);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rlLocating going GONE marks the map as ready to take positions.
                return sign.findViewById(R.id.rlLocating).getVisibility() == View.GONE;
            }
        });
        screenshot(sign, "sign-map-start");
        // The three points in the order they must be signed; each is a position that moveTo sets
        // in turn.
        double[][] points = {{30.2741, 120.1551}, {30.2759, 120.1562}, {30.2772, 120.1540}};
        for (int i = 0; i < points.length; i++) {
            moveTo(points[i][0], points[i][1]);
            // Five seconds of app time lets the new position be picked up and posted before the
            // store is polled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The anonymous Callable needs a final copy. After point i the pointSigns table must
            // hold exactly i + 1 rows, one new sign per point.
            final int signs = i + 1;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return server.store.table("pointSigns").length() == signs;
                }
            });
            settle();
        }
        // After the third sign the latest dialog is the completion dialog. Its positive button
        // opens the rank screen, which lists 小林.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜！", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity rank = next(sign);
        settle();
        screenshot(rank, "sign-rank");
        assertTrue(texts(rank).contains("小林"));
    }

    /** A point signs only when the fix is within 20 m of it, and only the next point in order; back asks first. */
    @Test
    public void signOnlyInRangeAndInOrder() throws Exception {
        startLoggedIn();
        // The start position is 30.2759,120.1562, a point that is not next in order, so no sign
        // may happen at i = 1.
        moveTo(30.2759, 120.1562);
        Activity sign = Robolectric.buildActivity(SignMapActivity.class, new Intent().putExtra("activityId", "1")).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests.contains("GET /auth/activity/1/loadMapMark");
            }
        });
        settle();
        // Northward offsets from 30.2741,120.1551 in degrees, where one degree of latitude is
        // about 111 km. Entry 0 is never used. 0.00027 is about 30 m, out of the 20 m range, so no
        // sign; 0.0001 is about 11 m, so point 501 signs at i = 3.
        double[] north = {0, 0.0001, 0.00027, 0.0001};
        for (int i = 1; i < north.length; i++) {
            if (i > 1) {
                moveTo(30.2741 + north[i], 120.1551);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle();
            // The row count for point 501 must stay 0 until i = 3 and then be 1.
            assertEquals(i == 3 ? 1 : 0, server.store.where("pointSigns", "pointId", 501).size());
        }
        assertEquals(1, server.store.table("pointSigns").length());
        sign.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sign.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full down-up back press only opens a confirmation dialog; the screen finishes after
        // its positive button.
        assertFalse(sign.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sign.isFinishing());
    }

    private static void moveTo(double latitude, double longitude) {
        // Both values are stored as text from the double, for example 30.2741 becomes "30.2741".
        System.setProperty("stub.location.latitude", "" + latitude);
        System.setProperty("stub.location.longitude", "" + longitude);
    }
}
