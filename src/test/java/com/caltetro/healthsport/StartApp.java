package com.caltetro.healthsport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.caltetro.healthsport.application.HdxmApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B test -Dtest=StartApp): launches the app's LAUNCHER activity as the host would, walks
 * Enter into the main screen, logs in through the app's own login screen (the organization, PE and me tabs need a
 * user) and shows the four tabs, printing the texts of each screen and saving its picture under target/screens.
 */
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher activity is expected in the manifest.
        assertEquals(1, found.size());
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        Activity guide = Robolectric.buildActivity(type, launch).setup().get();
        show(guide, "01-guide");

        guide.findViewById(R.id.btEnter).performClick();
        Activity main = next(guide);
        settle();
        showTab(main, "02-main-not-logged-in");

        // the organization tab asks for a user: the app opens its login screen
        main.findViewById(R.id.main_community).performClick();
        // With no user logged in, this tab makes the app open its login screen.
        final Activity login = next(main);
        show(login, "03-login");
        ((EditText) login.findViewById(R.id.login_phonenumber)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_loginBtn).performClick();
        // The login screen finishes once the login request has answered.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        settle();
        // Throws here if login did not set the user model.
        System.out.println("logged in as " + HdxmApplication.userModel.uid);

        // Tabs and picture names are paired by index.
        int[] tabs = {R.id.main_home, R.id.main_community, R.id.main_equipment, R.id.main_my};
        String[] names = {"04-tab-events", "05-tab-organizations", "06-tab-pe", "07-tab-me"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Gives the tab switch a second of looper time before the requests settle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
            showTab(main, names[i]);
        }
    }

    /** Prints the page the main screen shows (its pager keeps the pages beside it too) and saves the picture. */
    private static void showTab(Activity main, String name) throws Exception {
        // the first drawing ends the pager's scroll to the tab, the second one shows it
        screenshot(main, name);
        screenshot(main, name);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        for (int c = 0; c < pager.getChildCount(); c++) {
            // The pager keeps the neighbouring pages too. Only the page whose left edge equals the
            // scroll position is on screen.
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                System.out.println("== " + name + " (MainActivity)\n" + texts(pager.getChildAt(c)));
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")\n" + texts(activity));
        screenshot(activity, name);
    }
}
