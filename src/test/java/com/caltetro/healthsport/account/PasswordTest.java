/*
 * Drives the forgotten-password flow against the stub server on two paths. A logged-in user goes
 * from the me tab to the find-password screen; a logged-out user goes from the login screen to the
 * forget-password screen. Each path first tries an unregistered number and expects a refusal
 * toast. It then has a code sent to the seeded phone, types that code and a new password, and
 * reads the server's account record back to check the new password and that the update went over
 * TLS. Both tests end with leaveBeforeThePhoneCheckAnswers, which closes a screen while its phone
 * check is still in flight.
 */
package com.caltetro.healthsport.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.login.NewPasswordVerificationActivity;
import com.caltetro.healthsport.anymodules.login.activity.BindingNumberActivity;
import com.caltetro.healthsport.anymodules.login.activity.ForgetPasswordActivity;
import com.caltetro.healthsport.anymodules.login.activity.LoginActivity;
import com.caltetro.healthsport.anymodules.login.activity.NewPasswordActivity;
import com.caltetro.healthsport.anymodules.login.forgetPhoneVerificationActivity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.CompleteFindPwdActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.FindPwdActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password: a code sent to a registered phone, then a new password, on the new and the old screens. */
public class PasswordTest extends AccountTest {

    @Test
    public void changePasswordFromTheMeTab() throws Exception {
        MainActivity main = startLoggedIn();
        // The me tab's change-password row asks for FindPwdActivity, and next starts it as the
        // system would, so the rest of the test drives a real instance of that screen.
        StartLoginTest.meTab(main).findViewById(R.id.llchangepwd).performClick();
        FindPwdActivity find = next(main);
        // A number other than the seeded PHONE must be turned away before any code goes out, shown
        // by the toast asking the user to register first.
        type(find, R.id.etPhone, "13900000009");
        tap(find, R.id.tvSendCode);
        toast("对不起该手机号还没有注册为会员请先前往注册");
        type(find, R.id.etPhone, PHONE);
        tap(find, R.id.tvSendCode);
        // For a registered phone a confirmation alert comes first; pressing its positive button is
        // what leads to the toast saying the code is valid for five minutes.
        alert(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("验证码已发送有效期5分钟");
        type(find, R.id.etCode, code(2, PHONE));
        tap(find, R.id.btNext);

        CompleteFindPwdActivity complete = opened(find);
        type(complete, R.id.etPwd1, "newpass1");
        // Two different passwords must be refused on the screen itself: the mismatch toast shows
        // and the latest dialog is not left showing.
        type(complete, R.id.etPwd2, "newpass2");
        tap(complete, R.id.btnComplete);
        toast("两次密码输入不一致");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(complete, R.id.etPwd2, "newpass1");
        screenshot(complete, "account-complete-find-pwd");
        tap(complete, R.id.btnComplete);
        toast("修改密码成功，请重新登陆");
        // The password is read from the server's stored account rather than from the screen, so
        // the check covers what the app actually sent.
        assertEquals("newpass1", account(PHONE).getString("password"));
        assertSentOverTls("POST /service/updatepass");
        // Both the completion screen and the find-password screen must have finished, leaving the
        // main screen on top.
        finished(complete);
        finished(find);

        // a phone check that answers after the user has left opens no dialog on the closed screen
        StartLoginTest.meTab(main).findViewById(R.id.llchangepwd).performClick();
        // The same entry is opened a second time, this time to race the phone check against
        // leaving the screen.
        FindPwdActivity left = next(main);
        type(left, R.id.etPhone, PHONE);
        leaveBeforeThePhoneCheckAnswers(left, R.id.tvSendCode);
    }

    /**
     * Records the latest alert and how many phone-uniqueness checks the server has seen, taps the
     * button, and finishes the screen at once. It then waits until the server has one more such
     * request and lets the reply settle. A count is used because earlier steps in the same test
     * already sent that request: with 2 earlier checks, the wait ends at 3. If the closed screen
     * still raised its dialog, getLatestAlertDialog would return a new object and assertSame would
     * fail.
     */
    private void leaveBeforeThePhoneCheckAnswers(Activity screen, int button) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        long checks = server.requests.stream().filter(r -> r.startsWith("GET /service/unique/photonumber")).count();
        tap(screen, button);
        screen.finish();
        // waitFor keeps the main looper running while it polls, so the reply's callback is
        // delivered to the finished screen before the final check.
        waitFor(() -> server.requests.stream().filter(r -> r.startsWith("GET /service/unique/photonumber")).count() > checks);
        settle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void oldScreensResetThePasswordWithTheSentCode() throws Exception {
        // Logged out, the community tab sends the user to the old LoginActivity, which holds the
        // forgot-password link.
        MainActivity main = startApp();
        tap(main, R.id.main_community);
        LoginActivity login = next(main);
        tap(login, R.id.forgot_password_tv);
        ForgetPasswordActivity forget = next(login);
        type(forget, R.id.phone_forget_btn, "13900000009");
        tap(forget, R.id.next_ll);
        toast("该手机还没有注册过!");
        type(forget, R.id.phone_forget_btn, PHONE);
        tap(forget, R.id.next_ll);
        // The old screen's alert is confirmed through its own ok_btn_layout view, not a standard
        // dialog button.
        alert(null).findViewById(R.id.ok_btn_layout).performClick();

        // The new-password screen must arrive with the phone typed on the previous screen already
        // in its phone field.
        NewPasswordActivity reset = opened(forget);
        assertEquals(PHONE, ((EditText) reset.findViewById(R.id.phone_et)).getText().toString());
        type(reset, R.id.etverficode, code(2, PHONE));
        type(reset, R.id.new_password_et, "newpw12");
        screenshot(reset, "account-new-password");
        tap(reset, R.id.sure_ll);
        // After the reset, the old screen moves on to NewLoginActivity; the class names are
        // compared so that a different screen fails with a readable message.
        assertEquals(NewLoginActivity.class.getName(), this.<NewLoginActivity>opened(reset).getClass().getName());
        assertEquals("newpw12", account(PHONE).getString("password"));
        assertSentOverTls("POST /service/updatepass");

        // the code screen nothing opens hands the phone on to the new-password screen
        NewPasswordVerificationActivity verify = Robolectric.buildActivity(NewPasswordVerificationActivity.class,
                new Intent().putExtra("phone", PHONE)).setup().get();
        // Typing the code and tapping next must carry the phone extra through to
        // NewPasswordActivity's phone field.
        type(verify, R.id.verificationcode_et, code(2, PHONE));
        tap(verify, R.id.Verification_nextBtn);
        NewPasswordActivity next = opened(verify);
        assertEquals(PHONE, ((EditText) next.findViewById(R.id.phone_et)).getText().toString());

        // Built with no extras and nothing typed, this screen's next button still asks for
        // BindingNumberActivity; only the started intent's class is checked, and that screen is
        // not started.
        forgetPhoneVerificationActivity old = Robolectric.buildActivity(forgetPhoneVerificationActivity.class).setup().get();
        tap(old, R.id.Verification_nextBtn);
        assertEquals(BindingNumberActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());

        // a phone check that answers after the user has left opens no dialog on the closed screen
        tap(login, R.id.forgot_password_tv);
        // The login screen from the start of the test is reused, so the forget-password screen is
        // opened afresh for the race case.
        ForgetPasswordActivity left = next(login);
        type(left, R.id.phone_forget_btn, PHONE);
        leaveBeforeThePhoneCheckAnswers(left, R.id.next_ll);
    }
}
