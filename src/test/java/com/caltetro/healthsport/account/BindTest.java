/*
 * Two flows for a user with no school: binding the account to a school and student number, and
 * choosing which school the events tab shows. Both reach a school chooser that the parent screen
 * starts for a result. The test peeks that request, takes the chooser with next(), taps a row and
 * hands the chooser's result back with result(). Each chooser only gets a row tap after its list
 * has filled with the two nearby schools, and the second flow also filters that list by typing.
 */
package com.caltetro.healthsport.account;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.MainEventFM;
import com.caltetro.healthsport.anymodules.login.activity.BindChoiceSchoolActivity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.main.MainChoiceSchoolActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.BindActivity;
import com.caltetro.healthsport.application.HdxmApplication;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind the signed-in account to a school and student number; choose the school the events tab shows. */
public class BindTest extends AccountTest {

    @Test
    public void bindTheAccountToASchoolFromTheMeTab() throws Exception {
        // The remembered unbound account is what startApp() logs in with, so the bind entry on the
        // me tab belongs to that account.
        rememberUnbound();
        MainActivity main = startApp();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedIn();
            }
        });
        // Logging in only sets the user model; the me tab fills in later, so the test waits until
        // it shows the nickname.
        final View me = StartLoginTest.meTab(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(me).contains("小吴");
            }
        });
        me.findViewById(R.id.llBangding).performClick();
        BindActivity bind = next(main);
        // Submitting before any school is chosen must be refused with a toast and must not leave
        // the screen.
        tap(bind, R.id.btnSubmit);
        toast("请选择你的学校");

        tap(bind, R.id.llSchool);
        // The request is peeked before next(bind) takes the chooser, so the same intent can later
        // be handed back through result().
        Intent asked = shadowOf(bind).peekNextStartedActivityForResult().intent;
        BindChoiceSchoolActivity choose = next(bind);
        ListView list = nearbySchools(choose);
        screenshot(choose, "account-choice-school");
        // Row 0 is the first school the list showed, which is the name the bind screen is then
        // checked for.
        shadowOf(list).performItemClick(0);
        result(bind, asked, choose);
        assertEquals("东湖大学", ((TextView) bind.findViewById(R.id.tvSchoolName)).getText().toString());

        type(bind, R.id.etSname, "周同学");
        type(bind, R.id.etSno, "2016001");
        // Student number 2016001 is already bound in the test server's data, so this first submit
        // must fail with a toast; 2016002 is free.
        tap(bind, R.id.btnSubmit);
        toast("该学号已被绑定");
        type(bind, R.id.etSno, "2016002");
        screenshot(bind, "account-bind");
        tap(bind, R.id.btnSubmit);
        // After the screen finishes, the app's user model and the server's user row must both
        // carry the new binding.
        finished(bind);
        assertTrue(HdxmApplication.userModel.isBindSchool);
        assertEquals("东湖大学", HdxmApplication.userModel.schoolName);
        assertEquals("2016002", account(UNBOUND).getString("sno"));
    }

    @Test
    public void theEventsTabShowsTheChosenSchool() throws Exception {
        MainActivity main = startApp();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Nothing is tapped yet, so school "1" can only come from the app's own pick based
                // on where the phone is.
                return "1".equals(MainEventFM.schoolId); // the school nearest to the phone
            }
        });
        main.findViewById(R.id.llChooseSchool).performClick();
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        MainChoiceSchoolActivity choose = next(main);
        final ListView list = (ListView) choose.findViewById(R.id.school_lv);
        // The texts helper puts each row's text on its own line, so this string means exactly
        // these two rows in this order.
        assertEquals("东湖大学\n西山学院\n", texts(list));
        type(choose, R.id.school_name_ET, "西山");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Filtering happens as the text changes, so the test waits until the list has
                // narrowed to the one matching school.
                return texts(list).equals("西山学院\n");
            }
        });
        shadowOf(list).performItemClick(0);
        result(main, asked, choose);
        // The result changes the static schoolId from "1" to "2", and the tab's text shows the
        // school's name.
        assertEquals("2", MainEventFM.schoolId);
        assertTrue(texts(main).contains("西山学院"));
    }

    /** Waits for the list of the schools near the phone. */
    private ListView nearbySchools(BindChoiceSchoolActivity choose) throws Exception {
        // The list fills only after the nearby schools come back, so its rows can't be tapped
        // until they match.
        final ListView list = (ListView) choose.findViewById(R.id.school_lv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).equals("东湖大学\n西山学院\n");
            }
        });
        return list;
    }
}
