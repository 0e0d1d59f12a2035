/*
 * Robolectric tests of the personal area: the me tab's profile, check-in and avatar upload,
 * editing profile details, interests, settings with feedback, the user's events and the message
 * lists. Each test logs in, reaches a screen by clicking through the app and drives it. It then
 * checks both the UI and the test server's record for user u10001, which user() fetches fresh on
 * every call. Image picking is simulated by returning a generated PNG file as the picker's result,
 * and the Tag preference, set before the screen loads, chooses which message list is shown.
 */
package com.caltetro.healthsport.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.message.activity.MessageActivity;
import com.caltetro.healthsport.anymodules.message.activity.MessageDetailActivity;
import com.caltetro.healthsport.anymodules.message.fragment.SystemMessageFragment;
import com.caltetro.healthsport.anymodules.person.ChangePersonInfoActivity;
import com.caltetro.healthsport.anymodules.person.activity.AvocationActivity;
import com.caltetro.healthsport.anymodules.person.activity.BaseDetailActivity;
import com.caltetro.healthsport.anymodules.person.activity.FeedBackActivity;
import com.caltetro.healthsport.anymodules.person.activity.MyEventActivity;
import com.caltetro.healthsport.anymodules.person.activity.MySettingActivity;
import com.caltetro.healthsport.anymodules.person.fragment.MyMainFM;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.common.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonJobsTest extends AppTest {

    /** Taps the me tab and waits for the profile; returns the tab's view. */
    private View openMeTab(MainActivity main) throws Exception {
        // The me tab opens from the main_my button; a one second idle lets the page switch settle.
        main.findViewById(R.id.main_my).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Climbs from the logout button to the page that is a direct child of the ViewPager, so
        // later id lookups stay inside the me tab's page.
        View v = main.findViewById(R.id.btLoginout);
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        final View tab = v;
        // The tab counts as ready once its title shows the nickname 小林.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小林".equals(((TextView) tab.findViewById(R.id.tvTitle)).getText().toString());
            }
        });
        return tab;
    }

    private void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity).contains(text);
            }
        });
    }

    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Looked up anew on each call, so assertions see changes the app made after the test began.
     */
    private JSONObject user() throws Exception {
        return server.store.find("users", "uid", "u10001");
    }

    /**
     * Writes a blank 60×60 PNG into the cache dir, replacing any earlier one, to serve as the
     * picked image.
     */
    private static Uri picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void profileOnTheMeTabSignAndAvatar() throws Exception {
        MainActivity main = startLoggedIn();
        View tab = openMeTab(main);
        String shown = texts(tab);
        // Signature, club and check-in button all appear in the profile.
        assertTrue(shown, shown.contains("每天跑五公里") && shown.contains("东湖篮球社") && shown.contains("签到"));
        screenshot(main, "person_me_tab");

        // A first check-in changes the button to 已签到 and sets the count to 1.
        tab.findViewById(R.id.tvQiandao).performClick();
        waitForText(main, "已签到");
        assertEquals("1", ((TextView) tab.findViewById(R.id.tvQiandaotimes)).getText().toString());

        tab.findViewById(R.id.imgLogo).performClick();
        // The photo dialog's second choice starts a picker activity; the test answers it with
        // RESULT_OK and the file Uri instead of a real pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_btn2).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        // A logo name starting with upload_ marks a stored upload, which the image map below
        // confirms.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return user().getString("logo").startsWith("upload_");
            }
        });
        assertTrue(server.store.images.containsKey(user().getString("logo")));
    }

    @Test
    public void changeInfoAndAvatar() throws Exception {
        MainActivity main = startLoggedIn();
        View tab = openMeTab(main);
        tab.findViewById(R.id.imgSetting).performClick();
        // peek leaves the intent queued for next(main); the test keeps it to deliver the result
        // back to the me tab at the end.
        Intent open = shadowOf(main).peekNextStartedActivity();
        ChangePersonInfoActivity change = next(main);
        EditText nickname = (EditText) change.findViewById(R.id.etNickName);
        assertEquals("小林", nickname.getText().toString());
        screenshot(change, "person_change_info");

        // An emptied nickname is answered at once with a toast.
        nickname.setText("");
        change.findViewById(R.id.title_right).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        nickname.setText("林小跑");
        ((EditText) change.findViewById(R.id.etIntroduce)).setText("周末打球");
        change.findViewById(R.id.imgLogo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_btn2).performClick();
        Intent pick = shadowOf(change).getNextStartedActivity();
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        // Saves with the new avatar picked; the activity finishing marks the save as done.
        change.findViewById(R.id.title_right).performClick();
        final ChangePersonInfoActivity saving = change;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saving.isFinishing();
            }
        });
        // The saved nickname, signature and new logo are checked in the server record, not only on
        // screen.
        assertEquals("林小跑", user().getString("nickname"));
        assertEquals("周末打球", user().getString("signature"));
        assertTrue(server.store.images.containsKey(user().getString("logo")));
        assertSentOverTls("POST /auth/change/personal/setting");

        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent());
        // Delivering the change screen's result to the main screen updates the tab's title at
        // once, without waiting.
        assertEquals("林小跑", ((TextView) tab.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void interestsAddedAndRemoved() throws Exception {
        MainActivity main = startLoggedIn();
        openMeTab(main).findViewById(R.id.llMyInterests).performClick();
        AvocationActivity avocation = next(main);
        waitForText(avocation, "羽毛球");
        screenshot(avocation, "person_interests");
        AdapterView<?> grid = (AdapterView<?>) avocation.findViewById(R.id.activity_avocation_gridview);
        View basketball = grid.getChildAt(0);
        View football = grid.getChildAt(1);
        // Tag 1 marks an interest the user already has and 0 one they lack; the seeded user has
        // basketball only.
        assertEquals(1, basketball.findViewById(R.id.item_avoctaton_tv).getTag());
        assertEquals(0, football.findViewById(R.id.item_avoctaton_tv).getTag());

        // Adding football and removing basketball leaves one stored interest, itemId 2.
        grid.performItemClick(football, 1, 2);
        waitForToast("增加兴趣成功");
        grid.performItemClick(basketball, 0, 1);
        waitForToast("删除兴趣成功");
        assertEquals(1, server.store.where("interests", "uid", "u10001").size());
        assertEquals("2", server.store.find("interests", "uid", "u10001").getString("itemId"));
        assertSentOverTls("POST /auth/item/add/", "DELETE /auth/item/delete/");
    }

    @Test
    public void interestsOfAUserWithNoneMarkNothing() throws Exception {
        // Removes the seeded interest and clears the static UserModel.interests, so no interest
        // list kept there can mark a row.
        server.store.remove("interests", server.store.find("interests", "uid", "u10001"));
        UserModel.interests = null;
        MainActivity main = startLoggedIn();
        openMeTab(main).findViewById(R.id.llMyInterests).performClick();
        AvocationActivity avocation = next(main);
        waitForText(avocation, "羽毛球");
        AdapterView<?> grid = (AdapterView<?>) avocation.findViewById(R.id.activity_avocation_gridview);
        // With no interests, every shown cell carries tag 0.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(0, grid.getChildAt(i).findViewById(R.id.item_avoctaton_tv).getTag());
        }
    }

    /** MyMainFM (nothing opens it) in the main screen, its details tab, then settings. */
    private MySettingActivity openSettings(MainActivity main) throws Exception {
        // Added over android.R.id.content rather than into a tab; its view counts as loaded once
        // it shows the school name 东湖大学.
        final MyMainFM myMain = new MyMainFM();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, myMain).commit();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return myMain.getView() != null && texts(myMain.getView()).contains("东湖大学");
            }
        });
        myMain.getView().findViewById(R.id.activity_organization_detail_linear2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(main, "person_my_main");
        myMain.getView().findViewById(R.id.fm_basedetail_setting_btn).performClick();
        return next(main);
    }

    @Test
    public void settingsAndBaseDetails() throws Exception {
        MainActivity main = startLoggedIn();
        MySettingActivity settings = openSettings(main);
        screenshot(settings, "person_settings");
        settings.findViewById(R.id.activity_setting_layout).performClick();
        BaseDetailActivity detail = next(settings);
        EditText nickname = (EditText) detail.findViewById(R.id.activity_basedetail_edittv);
        assertEquals("小林", nickname.getText().toString());
        nickname.setText("晓林");
        detail.findViewById(R.id.activity_basedetail_submit_btn).performClick();
        waitForToast("修改数据成功");
        assertEquals("晓林", user().getString("nickname"));
        // Saving the nickname from base details leaves the one seeded interest in place.
        assertEquals(1, server.store.where("interests", "uid", "u10001").size());
    }

    @Test
    public void feedback() throws Exception {
        MainActivity main = startLoggedIn();
        MySettingActivity settings = openSettings(main);
        settings.findViewById(R.id.activity_setting_feedback).performClick();
        FeedBackActivity feedback = next(settings);
        feedback.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写反馈意见", ShadowToast.getTextOfLatestToast());
        // Entries are stored as "METHOD path", so an exact string match shows that no feedback
        // POST went out.
        assertFalse(server.requests.contains("POST /auth/feedback"));

        ((EditText) feedback.findViewById(R.id.activity_feedback_edit)).setText("希望增加夜跑活动");
        feedback.findViewById(R.id.submit_btn).performClick();
        waitForToast("提交意见成功");
        screenshot(feedback, "person_feedback");
        // The entered comment lands in the user's feedback record.
        assertEquals("希望增加夜跑活动", server.store.find("feedback", "uid", "u10001").getString("comment"));
    }

    @Test
    public void myEvents() throws Exception {
        startLoggedIn();
        MyEventActivity events = Robolectric.buildActivity(MyEventActivity.class).setup().get();
        waitForText(events, "每周投篮训练");
        screenshot(events, "person_my_events");
        // findViewById takes the first registration button, so this acts on the first listed
        // event.
        events.findViewById(R.id.item_activity_registration).performClick();
        // The path carries more after nojoin/, so a prefix match is used.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST /auth/activity/nojoin/")));
        assertSentOverTls("GET /auth/my/activities", "POST /auth/activity/nojoin/");
    }

    @Test
    public void messagesAndDetail() throws Exception {
        // The Tag preference picks which class's messages load: adclass_11 shows 晨跑打卡 but not
        // 篮球赛报名.
        PreferencesUtil.putStringContent("Tag", "adclass_11");
        MainActivity main = startLoggedIn();
        openMeTab(main).findViewById(R.id.imgMessage).performClick();
        MessageActivity messages = next(main);
        waitForText(messages, "晨跑打卡");
        assertFalse(texts(messages).contains("篮球赛报名"));
        screenshot(messages, "person_messages");
        AdapterView<?> list = (AdapterView<?>) messages.findViewById(R.id.activity_message_myListView);
        // Opening the first row shows its full text on the detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MessageDetailActivity detail = next(messages);
        assertTrue(texts(detail).contains("本周五下午两点在东区体育场进行体质测试"));
        screenshot(detail, "person_message_detail");
    }

    @Test
    public void systemMessages() throws Exception {
        PreferencesUtil.putStringContent("Tag", "adclass_12");
        // A bare FragmentActivity hosts the fragment without any login.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SystemMessageFragment()).commit();
        waitForText(host, "院系篮球赛报名截止到本月底");
    }

    @Test
    public void noMessagesShowTheEmptyState() throws Exception {
        // adclass_99 has no messages; the list ends in the nomessage view and the failure toast.
        PreferencesUtil.putStringContent("Tag", "adclass_99");
        MainActivity main = startLoggedIn();
        openMeTab(main).findViewById(R.id.imgMessage).performClick();
        final MessageActivity messages = next(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.findViewById(R.id.nomessage).getVisibility() == View.VISIBLE;
            }
        });
        // The toast is read after the empty view appears, so it has already been shown.
        assertEquals("获取消息列表失败", ShadowToast.getTextOfLatestToast());
    }
}
