package com.caltetro.healthsport.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.util.PreferencesUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: typing, tapping, and waiting for what a screen answers. */
abstract class AccountTest extends AppTest {

    /**
     * The phone number rememberUnbound stores as the account's username and as the remembered
     * log-in, so tests can read that account back by it.
     */
    static final String UNBOUND = "13800000077";

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits for the toast with this text. */
    void toast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts. A later toast with other text hides this one, and
                // a same-text toast left from an earlier step ends the wait at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for an alert dialog that was not showing before (the app answers on another thread). */
    AlertDialog alert(final AlertDialog before) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialogs are compared by identity. Passing the dialog already showing ends
                // the wait only on a new one; null waits for any dialog.
                return ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Waits until the activity asked for another one, then starts it. */
    <T extends Activity> T opened(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peek leaves the started intent queued, so next(from) can still take it.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return next(from);
    }

    void finished(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Hands the result of a finished screen to the one that started it for a result. */
    static void result(Activity to, Intent asked, Activity from) {
        // The result code and data are read from the finished screen. `asked` must be the request
        // intent, taken by peek before the chooser was started.
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Answers the gallery the screen opened last with a small picture. */
    static void pickPicture(Activity activity) throws Exception {
        // Get takes the gallery intent off the queue, so later calls see only what starts after
        // it.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A 40 by 30 one-colour bitmap, saved as JPEG at quality 90, gives the screen a real file
        // to decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The code the stand-in sent to the phone (type 1: register, 2: new password). */
    String code(int type, String phone) throws Exception {
        // The key is type and phone joined by a colon; type 1 and UNBOUND give "1:13800000077".
        return server.store.find("captchas", "key", type + ":" + phone).getString("code");
    }

    JSONObject account(String phone) throws Exception {
        return server.store.find("users", "username", phone);
    }

    /** A second account, not bound to a school, that the app remembers from an earlier log-in. */
    void rememberUnbound() throws Exception {
        server.store.insert("users", new JSONObject().put("user_id", "10077").put("uid", "u10077")
                .put("portalUserId", "20077").put("username", UNBOUND).put("password", "654321")
                .put("nickname", "小吴").put("logo", "").put("signature", JSONObject.NULL)
                .put("name", JSONObject.NULL).put("currentAdclassName", JSONObject.NULL));
        // These match the inserted row, so the auto-login at start succeeds as this account.
        PreferencesUtil.putStringContent("username", UNBOUND);
        PreferencesUtil.putStringContent("password", "654321");
    }

    static boolean loggedIn() {
        // Logged in means only that the in-memory user model is set.
        return HdxmApplication.userModel != null;
    }
}
