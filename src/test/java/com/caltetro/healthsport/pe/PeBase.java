package com.caltetro.healthsport.pe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.main.MainActivity;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Steps the PE tests share: the PE tab of the main screen and waiting for what the app shows or opens. */
abstract class PeBase extends AppTest {

    /** Starts the app logged in, shows the PE tab and taps one of its tiles. */
    protected MainActivity tapPeTile(int tile) throws Exception {
        MainActivity main = startLoggedIn();
        main.findViewById(R.id.main_equipment).performClick();
        // Lets the pager's scroll to the PE tab finish before its fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        peTab(main).findViewById(tile).performClick();
        return main;
    }

    protected static View peTab(MainActivity main) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position;
        // position 2 is the PE tab. If that fragment has not been created yet, this fails with a
        // NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView();
    }

    /** The activity that the given one opens once its requests have answered. */
    protected <T extends Activity> T opened(final Activity from) throws Exception {
        // peek leaves the started intent in place for next to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    protected void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(() -> texts(activity).contains(text));
    }

    protected void waitForToast(final String text) throws Exception {
        // String.valueOf makes a missing toast read as "null" rather than failing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    /** Draws a view that is not part of an activity (a popup's content) into the screens folder. */
    protected static void screenshot(View view, String name) throws Exception {
        // A view outside a window has no size of its own, so it is measured and laid out at a
        // fixed 480×800 before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The folder comes from the stub.screens system property, which must be set.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("stub.screens"), name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
