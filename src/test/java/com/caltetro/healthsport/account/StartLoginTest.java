/*
 * Starts the app against the stub server and checks the guide flag, the five tab labels, that no
 * update alert shows, and that tabs needing a user ask for a login. It covers auto-login from the
 * remembered phone and password, and its refusal once the server's password differs. It logs in on
 * the old login screen and on the new one, checking input errors, the stored preferences and the
 * me page's refresh. It logs out from the me page and from the settings screen, each followed by a
 * fresh main screen. meTab brings the pager to the me page and returns the view of that page.
 */
package com.caltetro.healthsport.account;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.login.activity.LoginActivity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.anymodules.person.activity.MySettingActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start (guide, main screen, auto-login), log in on both login screens, log out. */
public class StartLoginTest extends AccountTest {

    @Test
    public void startShowsTheTabsAndAsksForALoginWhereAUserIsNeeded() throws Exception {
        MainActivity main = startApp();
        Context app = RuntimeEnvironment.getApplication();
        // Passing the guide must store FIRST as false under "Version"; the default of true means a
        // missing key fails the check as well.
        assertFalse(app.getSharedPreferences("Version", 0).getBoolean("FIRST", true));
        // The tab labels are joined one per line, so this checks all five in their layout order;
        // contains allows other texts before and after them.
        assertTrue(texts(main.findViewById(R.id.main_tabs)).contains("活动\n组织\n发布\n体育\n我的"));
        assertNull("no update offered", ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(loggedIn());

        // Without a user, the me tab shows the login-first toast and starts LoginActivity for a
        // result.
        tap(main, R.id.main_my);
        toast("您还没有登陆,请先登陆");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void autoLoginUsesTheRememberedAccountAndSkipsAStalePassword() throws Exception {
        // startLoggedIn remembers PHONE and PASSWORD and waits for userModel; u10001 is the seeded
        // account's uid, and the token must equal the server's.
        startLoggedIn();
        assertEquals("u10001", HdxmApplication.userModel.uid);
        assertEquals(account(PHONE).getString("token"), HdxmApplication.userModel.token);
        assertTrue(HdxmApplication.userModel.isBindSchool);

        // Clearing the user and changing the server's password makes the remembered one stale, so
        // a new start must not log in, and a tab needing a user asks for a login again.
        HdxmApplication.userModel = null;
        account(PHONE).put("password", "changed1");
        MainActivity main = startApp();
        assertFalse(loggedIn());
        tap(main, R.id.main_equipment);
        toast("您还没有登陆,请先登陆");
    }

    @Test
    public void loginScreenChecksItsInputKeepsTheUserAndRefreshesTheTabs() throws Exception {
        MainActivity main = startApp();
        // The me page view is taken before the log-in, so the later nickname check shows that this
        // same view is refreshed in place.
        View me = meTab(main);
        tap(main, R.id.main_community);
        LoginActivity login = next(main);
        screenshot(login, "account-login");

        // An empty phone is caught first; then a wrong password gives the failure toast and leaves
        // the app logged out.
        tap(login, R.id.login_loginBtn);
        toast("请输入您的手机号！");
        type(login, R.id.login_phonenumber, PHONE);
        type(login, R.id.login_password, "wrong99");
        tap(login, R.id.login_loginBtn);
        toast("登录失败，请检查用户名和密码！");
        assertFalse(loggedIn());

        type(login, R.id.login_password, PASSWORD);
        tap(login, R.id.login_loginBtn);
        finished(login);
        // A good log-in finishes the screen with RESULT_OK and remembers the username and uid
        // through PreferencesUtil.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(account(PHONE).getString("token"), HdxmApplication.userModel.token);
        assertEquals(PHONE, PreferencesUtil.getStringByKey(login, "username"));
        assertEquals("u10001", PreferencesUtil.getStringByKey(login, "uid"));
        settle();
        assertTrue(texts(me).contains("小林"));

        // the events tab, built again after the log-in, lists 查看全部 and each classify once
        tap(main, R.id.rlChooseClassfy);
        ListView classifies = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sports_time_show_lv);
        // The popup must have one row more than the server's classify table: 查看全部 plus each
        // classify. With 4 classifies that is 5 rows, and a larger count would mean repeats after
        // the rebuild.
        assertEquals(server.store.table("eventClassifies").length() + 1, classifies.getAdapter().getCount());
    }

    @Test
    public void newLoginFromTheMeTabRefreshesTheTab() throws Exception {
        MainActivity main = startApp();
        View me = meTab(main);
        assertTrue(texts(me).contains("未登录"));
        me.performClick();
        NewLoginActivity login = next(main);
        screenshot(login, "account-new-login");

        type(login, R.id.etAccount, PHONE);
        type(login, R.id.etPwd, "wrong99");
        tap(login, R.id.loginBt);
        // A wrong password on the new screen raises an alert, not a toast, and the message is
        // compared exactly.
        assertEquals("账号密码错误", message(alert(null)));

        type(login, R.id.etPwd, PASSWORD);
        tap(login, R.id.loginBt);
        finished(login);
        assertEquals("u10001", HdxmApplication.userModel.uid);
        settle();
        assertTrue(texts(me).contains("小林"));
        // Both the log-in and the detail request must have reached the server over TLS, never
        // plain http.
        assertSentOverTls("POST /login", "GET /auth/my/detail");

        // the page now offers log-out, and a tap on it opens no login
        View logout = me.findViewById(R.id.btLoginout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Once logged in, tapping the me page must not open a login screen.
        me.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        logout.performClick();
        assertFalse(loggedIn());
        toast("退出成功");
        main.getWindow().getDecorView().requestLayout(); // a frame pending, as in AppTest.startApp
        // The log-out asked for a new MainActivity, which next starts; after settling, its me page
        // must show 未登录 again.
        MainActivity restarted = next(main);
        settle();
        assertTrue(texts(meTab(restarted)).contains("未登录"));
    }

    @Test
    public void logOutForgetsTheUser() throws Exception {
        startLoggedIn();
        // The settings screen is built directly; its submit button logs out, which clears
        // userModel and the remembered password and finishes the screen.
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        screenshot(setting, "account-setting");
        tap(setting, R.id.submit_btn);
        assertNull(HdxmApplication.userModel);
        assertNull(PreferencesUtil.getStringByKey(setting, "password"));
        assertTrue(setting.isFinishing());
        toast("退出成功");
        setting.getWindow().getDecorView().requestLayout(); // a frame pending, as in AppTest.startApp
        MainActivity main = next(setting);
        settle();
        assertFalse(loggedIn());
        assertTrue(texts(meTab(main)).contains("未登录"));
    }

    /** The me page, as a swipe to it shows it. */
    static View meTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Item 3 of the main pager is the me page. From the log-out button, the loop climbs
        // parents until the view whose parent is a direct child of the ViewPager, and returns that
        // view.
        View view = main.findViewById(R.id.btLoginout);
        while (!(view.getParent().getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
