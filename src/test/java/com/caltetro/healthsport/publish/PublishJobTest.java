/*
 * Publishes events end to end against the in-process server. It goes through the main publish menu
 * or the event kinds screen into the create form, and checks the form's refusals, the row stored
 * in the server's activities table and the events list. fill, pickTime and returnResult drive the
 * form's child dialogs and screens in the order the form needs. layout, ofType and withText are
 * static view helpers that SignJobTest also uses.
 */
package com.caltetro.healthsport.publish;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.publish.ChooseEventTypeActivity;
import com.caltetro.healthsport.anymodules.event.EventFragment;
import com.caltetro.healthsport.anymodules.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishJobTest extends AppTest {

    /** Publish menu, personal event: sport item, form (a missing time refused), published, then listed. */
    @Test
    public void publishPersonEvent() throws Exception {
        final MainActivity main = startLoggedIn();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sport list is a static field filled by MainActivity. Publishing waits until
                // it has entries, so the sport screen opened below has rows such as 篮球.
                return MainActivity.sportslModels != null && MainActivity.sportslModels.size() > 0;
            }
        });
        main.findViewById(R.id.main_release).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.individual_btn).performClick();
        Activity choose = next(main);
        screenshot(choose, "publish-choose-sport");
        ((View) withText(choose.getWindow().getDecorView(), "篮球").getParent()).performClick();
        Activity create = next(choose);
        settle();
        ((EditText) create.findViewById(R.id.etTitle)).setText("周末篮球赛");
        create.findViewById(R.id.btPublish).performClick();
        // With only a title filled in, publishing is refused first for the missing time.
        assertEquals("请选择活动时间", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.tvTag).performClick();
        View tags = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(tags);
        withText(tags, "约球").performClick();
        tags.findViewById(R.id.btEnsure).performClick();
        create.findViewById(R.id.tvScope).performClick();
        // Item 0 of the scope dialog is the choice later stored as joinScope 校内.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        fill(create, 9, 11);
        screenshot(create, "publish-create-person");
        publish(create);

        JSONObject row = server.store.find("activities", "slogan", "周末篮球赛");
        assertEquals("篮球", row.getJSONObject("item").getString("name"));
        assertEquals("约球", row.getString("activityTag"));
        assertEquals("校内", row.getString("joinScope"));
        // The intro was typed as " 两队五人制 " with spaces round it, so the stored value shows the
        // text trimmed.
        assertEquals("两队五人制", row.getString("activityIntro"));
        // A personal event is stored with an empty massorgId, unlike the group event below, which
        // stores "1".
        assertEquals("", row.getString("massorgId"));
        FragmentActivity events = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        events.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EventFragment()).commit();
        // The fragment is hosted in a bare FragmentActivity. Running the clock for a second lets
        // its posted loading run before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertTrue(texts(events).contains("周末篮球赛"));
    }

    /** The event kinds screen leads to the group form, which publishes under the organisation the user runs. */
    @Test
    public void publishGroupEventFromKinds() throws Exception {
        startLoggedIn();
        Activity kinds = Robolectric.buildActivity(ChooseEventTypeActivity.class,
                new Intent().putExtra("eventType", 890)).setup().get();
        settle();
        ListView big = (ListView) kinds.findViewById(R.id.lvBigType);
        ListView small = (ListView) kinds.findViewById(R.id.lvSmallType);
        // Picking big type position 1 fills the small-type list, which must then hold 3 entries.
        // Position 1 of that list opens the form with 游泳 as its item.
        big.performItemClick(null, 1, 1);
        assertEquals(3, small.getAdapter().getCount());
        screenshot(kinds, "publish-event-kinds");
        small.performItemClick(null, 1, 0);
        Activity create = next(kinds);
        settle();
        assertEquals("游泳", ((TextView) create.findViewById(R.id.tvItem)).getText().toString());
        assertEquals("发布社团：东湖篮球社", ((TextView) create.findViewById(R.id.tvOrg)).getText().toString());
        ((EditText) create.findViewById(R.id.etTitle)).setText("社团游泳日");
        // Begin 15:00 and end 14:00 are chosen so publishing is refused: the end must be later
        // than the start. pickTime then moves the end to 16:00.
        fill(create, 15, 14);
        create.findViewById(R.id.btPublish).performClick();
        assertEquals("结束时间须晚于开始时间", ShadowToast.getTextOfLatestToast());
        pickTime(create, R.id.tvEndTime, 16);
        publish(create);
        assertEquals("1", server.store.find("activities", "slogan", "社团游泳日").getString("massorgId"));
    }

    /** Only an organisation's master may publish a group event. */
    @Test
    public void groupEventNeedsMaster() throws Exception {
        // The membership row for portal user 20001 is removed before login. After that, the group
        // button is refused and no screen starts.
        server.store.remove("massorg_members", server.store.find("massorg_members", "portalUserId", "20001"));
        MainActivity main = startLoggedIn();
        main.findViewById(R.id.main_release).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.group_btn).performClick();
        assertEquals("对不起你不是社团负责人，不能发布，请申请成为社团负责人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Times tomorrow, a place picked on the map, and the introduction written on its own screen. */
    private void fill(Activity create, int beginHour, int endHour) throws Exception {
        // Both times are set before the place and the intro, each through its own date dialog and
        // then its time dialog.
        pickTime(create, R.id.tvBeginTime, beginHour);
        pickTime(create, R.id.tvEndTime, endHour);
        create.findViewById(R.id.tvPlace).performClick();
        Activity locate = next(create);
        // The locate screen is built by Robolectric, not really started for a result, so the form
        // is set as its caller before it confirms.
        shadowOf(locate).setCallingActivity(create.getComponentName());
        settle();
        locate.findViewById(R.id.title_right).performClick();
        returnResult(locate, create);
        create.findViewById(R.id.tvContent).performClick();
        Activity edit = next(create);
        ((EditText) edit.findViewById(R.id.etContent)).setText(" 两队五人制 ");
        edit.findViewById(R.id.title_right).performClick();
        returnResult(edit, create);
    }

    private void publish(final Activity create) throws Exception {
        // Publishing goes to the server, so the form only finishes later. The success toast is
        // read after that.
        create.findViewById(R.id.btPublish).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.isFinishing();
            }
        });
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    private static void pickTime(Activity activity, int id, int hour) {
        // The date is the day after the current date, so both times fall on the next day whatever
        // the clock reads.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        activity.findViewById(id).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the date dialog's OK lets the time dialog appear. Without it,
        // getLatestDialog would still return the DatePickerDialog and the cast below would fail.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only the hour is set; the minutes are always 0, so fill(create, 9, 11) gives 9:00 to
        // 11:00.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    static void returnResult(Activity from, Activity to) {
        // Robolectric does not pass a finished activity's result back to its caller, so the result
        // code and intent are handed to the starting screen here.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void layout(View view) {
        // Width is exactly 480 px and height at most 800 px. The layout then uses the height
        // actually measured.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /**
     * Searches depth-first, root first, returning the first view that is an instance of type, or
     * null when none is found.
     */
    static View ofType(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = ofType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches the whole text exactly, not visibility, in the same depth-first order; for example
     * "约球" does not match a view showing "约球 ". Returns null when no view matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
