/*
 * Registers a number that the seeded data does not hold, once through the new screens and once
 * through the old ones. The new path refuses the seeded phone and then a wrong code. It then sets
 * a head picture and a password on the completion screen, and checks against the server's record
 * that the app is logged in as the new account with the picture uploaded. The old path checks the
 * password rule and has the typed number confirmed in an alert before taking the code. After that
 * it waits for the background log-in, picks a school from a list filtered by typed text, and
 * requires both sides of the student card. Finally it waits for a second log-in and checks the
 * school, the student number and the card image on the server record.
 */
package com.caltetro.healthsport.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.login.PhoneVerificationActivity;
import com.caltetro.healthsport.anymodules.login.activity.BindChoiceSchoolActivity;
import com.caltetro.healthsport.anymodules.login.activity.BindingNumberActivity;
import com.caltetro.healthsport.anymodules.login.activity.LoginActivity;
import com.caltetro.healthsport.anymodules.login.activity.RegistActivity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.BindActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.CompleteRegistActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewRegisterActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.RegistSuccessActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.UserModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register on the new screens (code, head picture, password) and on the old ones, which go on to bind the school. */
public class RegisterTest extends AccountTest {

    /**
     * A number that is not the seeded PHONE, so registration with it is accepted.
     */
    private static final String NEW_PHONE = "13900000009";

    @Test
    public void registerWithACodeAndAPictureThenLogIn() throws Exception {
        MainActivity main = startApp();
        StartLoginTest.meTab(main).performClick();
        NewLoginActivity login = next(main);
        tap(login, R.id.registBt);
        NewRegisterActivity register = next(login);

        // The seeded PHONE is already registered, so asking for a code is refused with an alert
        // whose message is compared word for word.
        type(register, R.id.etPhone, PHONE);
        tap(register, R.id.tvSendCode);
        AlertDialog registered = alert(null);
        assertEquals("对不起该手机号已经注册", message(registered));
        type(register, R.id.etPhone, NEW_PHONE);
        tap(register, R.id.tvSendCode);
        // Confirming the alert that follows the second send is what leads to the code-sent toast.
        alert(registered).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("验证码已发送有效期5分钟");
        screenshot(register, "account-new-register");
        // Chooses a code sure to be wrong: if the real code is 000000 the test types 111111,
        // otherwise 000000. For example, a real code of 482913 gives 000000, and the rejection
        // toast must follow.
        type(register, R.id.etCode, "000000".equals(code(1, NEW_PHONE)) ? "111111" : "000000");
        tap(register, R.id.btNext);
        toast("验证码输入错误！请重新验证");
        type(register, R.id.etCode, code(1, NEW_PHONE));
        tap(register, R.id.btNext);

        CompleteRegistActivity complete = opened(register);
        // The head button opens a choice dialog; its second button starts a picture pick, which
        // pickPicture then completes for the screen.
        tap(complete, R.id.btnchocsehead);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_btn2).performClick();
        pickPicture(complete);
        type(complete, R.id.etPwd, "abc123");
        tap(complete, R.id.btnRegist);
        RegistSuccessActivity success = opened(complete);
        screenshot(success, "account-regist-success");
        // The account is taken from the server store, so matching uid shows the app logged in as
        // the new account. The logo value must also be a key of the store's uploaded images.
        JSONObject account = account(NEW_PHONE);
        assertEquals(account.getString("uid"), HdxmApplication.userModel.uid);
        assertTrue(server.store.images.containsKey(account.getString("logo")));
        tap(success, R.id.bindnow);
        // Only the target of the started intent is checked; the bind screen itself is not built.
        assertEquals(BindActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldScreensRegisterAndBindTheStudentCard() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.main_community);
        LoginActivity login = next(main);
        tap(login, R.id.regist_btn);
        RegistActivity regist = next(login);
        type(regist, R.id.regist_phonenumber, NEW_PHONE);
        // "abc" has three characters, below the six-to-sixteen letters or digits the toast asks
        // for.
        type(regist, R.id.regist_password, "abc");
        tap(regist, R.id.regist_nextBtn);
        toast("密码不符合要求,请填入6到16位的数字或字母!");
        type(regist, R.id.regist_password, "abc123");
        tap(regist, R.id.regist_nextBtn);
        AlertDialog confirm = alert(null);
        // The confirmation alert must repeat the typed number; its own ok_btn_layout view is what
        // moves on to the code screen.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(NEW_PHONE));
        screenshot(regist, "account-regist");
        confirm.findViewById(R.id.ok_btn_layout).performClick();

        PhoneVerificationActivity verify = opened(regist);
        type(verify, R.id.verificationcode_et, code(1, NEW_PHONE));
        tap(verify, R.id.Verification_nextBtn);
        BindingNumberActivity bind = opened(verify);
        // The app logs in on other threads after the code is accepted, so the test runs the looper
        // until loggedIn holds before reading userModel.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedIn();
            }
        });
        assertEquals(account(NEW_PHONE).getString("uid"), HdxmApplication.userModel.uid);

        tap(bind, R.id.school_name_LL);
        // The request is only peeked here, because next consumes the started intent; result later
        // needs this intent to hand the chosen school back to the binding screen.
        Intent asked = shadowOf(bind).peekNextStartedActivityForResult().intent;
        BindChoiceSchoolActivity choose = next(bind);
        final ListView list = (ListView) choose.findViewById(R.id.school_lv);
        // The school list fills from the server, so the test polls until the visible texts are
        // exactly the two schools in that order.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).equals("东湖大学\n西山学院\n"); // the schools near the phone first
            }
        });
        // Typing part of a name must narrow the list to the one matching school.
        type(choose, R.id.school_name_ET, "西山");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).equals("西山学院\n");
            }
        });
        // Row 0 of the filtered list is 西山学院, which the server record later stores as schoolId 2.
        shadowOf(list).performItemClick(0);
        result(bind, asked, choose);
        // With no card pictures yet, the next button is refused with a toast asking for both sides
        // of the student card.
        tap(bind, R.id.binding_nextBtn);
        toast("绑定学号需先上传学生证正反面");
        // Each side opens the same choice dialog; its first button starts the pick here, and
        // settle lets the upload answer before the next side.
        for (int side : new int[]{R.id.positive_ig, R.id.opposite_ig}) {
            tap(bind, side);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_btn1).performClick();
            pickPicture(bind);
            settle();
        }
        type(bind, R.id.student_number_ET, "2017009");
        type(bind, R.id.student_name_ET, "吴同学");
        screenshot(bind, "account-binding-number");
        // The model is kept by reference, so the wait below ends only when the app has put in a
        // new userModel from a fresh log-in, not when it changes the old one.
        final UserModel unbound = HdxmApplication.userModel;
        tap(bind, R.id.binding_nextBtn);
        finished(bind);
        waitFor(() -> HdxmApplication.userModel != unbound); // logged in again, bound
        JSONObject account = account(NEW_PHONE);
        // The server's record must hold the chosen school, the typed student number and a certBack
        // key present among the uploaded images.
        assertEquals(2, account.getInt("schoolId"));
        assertEquals("2017009", account.getString("sno"));
        assertTrue(server.store.images.containsKey(account.getString("certBack")));
    }
}
