package com.caltetro.healthsport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The start command (mvn -B test -Dtest=StartApp): launches the app's LAUNCHER activity as the host would, walks
 * Enter into the main screen and its tabs, prints the texts of each screen and saves its picture under target/screens.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        Activity guide = Robolectric.buildActivity(type, launch).setup().get();
        show(guide, "01-guide");

        guide.findViewById(R.id.btEnter).performClick();
        Activity main = next(guide);
        settle();
        show(main, "02-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")\n" + texts(activity));
        screenshot(activity, name);
    }
}
