/*
 * Drives the event screens against the stub server's seeded data. It covers the main screen's
 * school choice, filters and the events fragment's three lists, mood and pull-to-refresh, and the
 * event detail with joining, joiner list, pictures, sign list and going back. It also covers
 * organiser lists and rank, a sponsorship, dynamics with an album picture and a reply, the shake
 * draw with a fed accelerometer, share links, and QR scanning. Many checks read the stub store's
 * tables to see what the app sent. chooseIn taps a row in the latest popup. scan builds a QR
 * picture, names its file in a system property, and hands the capture screen's result back to the
 * main screen.
 */
package com.caltetro.healthsport.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.EventFragment;
import com.caltetro.healthsport.anymodules.event.MainEventFM;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.ShakeActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.SignListActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.SupportDetailActivity;
import com.caltetro.healthsport.anymodules.event.detail.fragment.EventDynamicDetailFm;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.anymodules.event.model.ActivityModelV2;
import com.caltetro.healthsport.anymodules.event.model.SupportModel;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.anymodules.organization.model.OrganizationModel;
import com.caltetro.healthsport.common.model.SportslModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts either from the logged-in main screen or from an event opened by its slogan,
 * and waits for server answers before asserting.
 */
public class EventJobsTest extends EventBase {

    @Test
    public void browseEvents() throws Exception {
        // The seeded user is logged in, so the events tab title shows that user's school, 东湖大学.
        MainActivity main = startLoggedIn();
        assertTrue(texts(main).contains("东湖大学"));
        screenshot(main, "event-main");

        // choosing another school from the events tab's title
        main.findViewById(R.id.llChooseSchool).performClick();
        // Peeking keeps the request intent so receiveResult can be matched to it after next has
        // consumed the started intent.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity schools = next(main);
        ListView list = (ListView) schools.findViewById(R.id.school_lv);
        // Row 1 is the second school; its result is handed to the main screen as the system would,
        // and the title must change to 西山学院.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(main).receiveResult(request, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        assertTrue(texts(main).contains("西山学院"));

        // the three filters: each popup opens and takes the choice tapped in it
        main.findViewById(R.id.activity_project).performClick();
        // Choosing grid item 0 must put that sport's name in the project label.
        GridView sports = (GridView) chooseIn(main, R.id.famous_show_gv, 0);
        assertEquals(((SportslModel) sports.getAdapter().getItem(0)).name, text(main, R.id.tvProject));
        main.findViewById(R.id.rlChooseMore).performClick();
        // Row 1 of the more popup is the free-events choice, which must also set the static
        // sortType to "free".
        chooseIn(main, R.id.sports_time_show_lv, 1);
        assertEquals("免费活动", text(main, R.id.tvMoreswop));
        assertEquals("free", MainEventFM.sortType);
        main.findViewById(R.id.rlChooseClassfy).performClick();
        // The classify label must show the row tapped, item 1, since row 0 is 查看全部.
        ListView classifies = (ListView) chooseIn(main, R.id.sports_time_show_lv, 1);
        assertEquals(classifies.getAdapter().getItem(1), text(main, R.id.tvChooseClassfy));

        // the events lists: all (with recommended experts), own school, followed users (with its header)
        final FragmentActivity events = host(new EventFragment());
        // The test waits for that name before reading the lists. The first page must start with
        // the three seeded slogans in this order and carry exactly one header view.
        awaitText(events, "王建国");
        ListView all = pageList(events, R.id.vpEvent, 0, R.id.lvEvents);
        assertTrue(slogans(all).startsWith("周末羽毛球\n西湖晨跑打卡\n篮球三对三\n"));
        assertEquals(1, all.getHeaderViewsCount());
        screenshot(events, "event-list");
        ((ViewPager) events.findViewById(R.id.vpEvent)).setCurrentItem(2);
        awaitText(events, "我的关注");
        assertEquals("周末羽毛球\n", slogans(pageList(events, R.id.vpEvent, 2, R.id.lvEvents)));
        ((ViewPager) events.findViewById(R.id.vpEvent)).setCurrentItem(0);
        // After going back to page 0 and idling, the page must still hold the same ListView
        // object, so the pager kept that page rather than building a new one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(all, pageList(events, R.id.vpEvent, 0, R.id.lvEvents));

        // the chosen mood is kept and the lists are asked again with it
        events.findViewById(R.id.imgMood).performClick();
        // Choosing the excited mood must store mode 1 for u10001 in the server's moods table and
        // set the static moodMode to 1.
        shadowOf(events.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rbExcited).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject mood = server.store.find("moods", "uid", "u10001");
                return mood != null && mood.getInt("mode") == 1;
            }
        });
        assertEquals(1, EventFragment.moodMode);

        // pull to refresh shows what was added meanwhile
        server.store.insert("activities", new JSONObject("{'user':{'id':'10003'},'slogan':'夜跑','createTime':'2099-01-01 20:00'}"));
        page(events, R.id.vpEvent, 0, R.id.lvEvents).doPullRefreshing(true, 0);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slogans(pageList(events, R.id.vpEvent, 0, R.id.lvEvents)).startsWith("夜跑");
            }
        });

        // The row is tapped on the list kept earlier; the started intent must carry an
        // ActivityModelV2 whose id is 1.
        tapRow(all, "西湖晨跑打卡");
        Intent detail = shadowOf(events).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((ActivityModelV2) detail.getSerializableExtra("model")).getId());
    }

    /** Taps the row at position in the list or grid of the popup just opened; the popup closes. */
    private static AdapterView<?> chooseIn(Activity activity, int list, int position) {
        // The latest popup must be showing; the tap passes no row view and uses the position as
        // the id as well, and the popup must then have closed.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        AdapterView<?> rows = (AdapterView<?>) popup.getContentView().findViewById(list);
        rows.performItemClick(null, position, position);
        assertFalse(popup.isShowing());
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eventDetail() throws Exception {
        // Joining must raise the count from 6 to 7, show the success toast and turn the button
        // from 我要报名 into 取消报名.
        EventDetailActivity detail = openEvent("篮球三对三");
        awaitText(detail, "6人已报名");
        screenshot(detail, "event-detail");
        Button join = (Button) detail.findViewById(R.id.btSign);
        assertEquals("我要报名", join.getText().toString());
        join.performClick();
        awaitText(detail, "7人已报名");
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消报名", join.getText().toString());

        GridView users = (GridView) detail.findViewById(R.id.gvNicers);
        // A real row view for position 5 is made from the adapter and passed with the click; the
        // joiner screen it opens must report 7.
        users.performItemClick(users.getAdapter().getView(5, null, users), 5, 5);
        Activity list = next(detail);
        awaitText(list, "已报名：7人");
        screenshot(list, "event-join-users");

        GridView pictures = (GridView) detail.findViewById(R.id.gvImgs);
        // Picture 0 opens the viewer, whose index must read 1/1 for the event's single picture.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        Activity picture = next(detail);
        assertEquals("1/1", ((TextView) picture.findViewById(R.id.tvIndex)).getText().toString());

        // to one who did not organise it, the sign list shows each joiner's number masked
        detail.findViewById(R.id.llSignList).performClick();
        Activity signs = next(detail);
        awaitText(signs, "138****0101");

        // going back hands the joined event to the screen that opened it
        detail.findViewById(R.id.rlBack).performClick();
        // Going back must set RESULT_OK, with a model in the result that is marked as joined.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(((ActivityModelV2) shadowOf(detail).getResultIntent().getSerializableExtra("model")).isHasJoined());
    }

    @Test
    public void organiserLists() throws Exception {
        // On this event the button reads 进入打卡 rather than the join label; its sign list must show
        // 3 applied and 1 signed.
        EventDetailActivity detail = openEvent("西湖晨跑打卡");
        awaitText(detail, "3人已报名");
        assertEquals("进入打卡", ((Button) detail.findViewById(R.id.btSign)).getText().toString());
        detail.findViewById(R.id.llSignList).performClick();
        Activity signs = next(detail);
        awaitText(signs, "周宁");
        assertEquals("3", ((TextView) signs.findViewById(R.id.applynumber)).getText().toString());
        assertEquals("1", ((TextView) signs.findViewById(R.id.signnumber)).getText().toString());
        screenshot(signs, "event-signs");

        // One pointSigns row is added for u10003 at every sign point of event 1 before the rank
        // list opens, and the rank screen is then awaited for 阿强.
        for (JSONObject point : server.store.where("signPoints", "activityId", 1)) {
            server.store.insert("pointSigns", new JSONObject().put("activityId", 1).put("pointId", point.get("id"))
                    .put("uid", "u10003").put("time", System.currentTimeMillis()));
        }
        detail.findViewById(R.id.llRankList).performClick();
        Activity rank = next(detail);
        awaitText(rank, "阿强");

        // The sponsorship is built by hand with task id 1 and an empty status; applying must bring
        // the success toast.
        SupportModel task = new SupportModel();
        task.taksId = 1;
        task.title = "运动饮料赞助";
        task.currentStatus = "";
        Activity support = Robolectric.buildActivity(SupportDetailActivity.class,
                new Intent().putExtra("supportmodel", task)).setup().get();
        support.findViewById(R.id.btSQ).performClick();
        awaitToast("报名成功");
        screenshot(support, "event-support");
    }

    @Test
    public void dynamics() throws Exception {
        final EventDetailActivity detail = openEvent("西湖晨跑打卡");
        // The radio button switches to the dynamics list; after its text appears, a second of
        // looper time passes before the screenshot.
        detail.findViewById(R.id.event_detail_rb).performClick();
        awaitText(detail, "第一个打卡点到了！");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(detail, "event-dynamics");

        // a new dynamic: a picture from the phone's album and a text
        detail.findViewById(R.id.tvPublish).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.rlAlubum).performClick();
        // A real 40 by 30 JPEG is written, and the provider for MediaStore's authority answers
        // every query with one row holding its path.
        final File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                // The row has one value, so the album's query must ask for exactly one column, or
                // addRow would not match the cursor's width.
                MatrixCursor images = new MatrixCursor(columns);
                images.addRow(new Object[]{photo.getPath()});
                return images;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        Activity album = next(detail);
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        // Picking the only picture and confirming returns to the editor; after the text is sent,
        // the store must hold exactly one uploaded image.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        screenshot(album, "event-album");
        album.findViewById(R.id.ok_button).performClick();
        enter((EditText) editor.findViewById(R.id.etInput), "终点见");
        awaitText(detail, "终点见");
        assertEquals(1, server.store.images.size());

        // a reply to the first comment
        byText(detail.getWindow().getDecorView(), "跑得真快").performClick();
        enter((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etInput), "好的");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.store.find("trendComments", "content", "好的") != null;
            }
        });
        assertEquals("u10003", server.store.find("trendComments", "content", "好的").getString("toUid"));
    }

    @Test
    public void shakeDraw() throws Exception {
        EventDetailActivity detail = openEvent("西湖晨跑打卡");
        detail.findViewById(R.id.llShake).performClick();
        // The controller is built before setup so the accelerometer is in the activity's
        // SensorManager before the screen starts listening; adding it later would leave no sensor
        // to register with.
        ActivityController<ShakeActivity> starting = Robolectric.buildActivity(ShakeActivity.class, shadowOf(detail).getNextStartedActivity());
        SensorManager sensors = (SensorManager) starting.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Activity shake = starting.setup().get();
        shakePhone(sensors, accelerometer);
        // A shake before any count is chosen must bring the toast asking for the number of winners
        // first.
        assertEquals("请先输入摇奖人数", ShadowToast.getTextOfLatestToast());

        shake.findViewById(R.id.setShageNumber).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(texts(shake).contains("摇奖人数：2人"));
        screenshot(shake, "event-shake");
        shakePhone(sensors, accelerometer);
        awaitToast("抽奖成功！中奖人数为：2");
        assertEquals(2, server.store.where("activityRewards", "activityId", 1).size());
    }

    @Test
    public void shareEvent() throws Exception {
        EventDetailActivity detail = openEvent("西湖晨跑打卡");
        detail.findViewById(R.id.rlShare).performClick();
        // The share alert's title must be the event's share link, here for id 1.
        assertEquals("http://appsrv.sportapp.example/share/activity/1",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // the older detail page shares and joins the same way
        EventDynamicDetailFm older = new EventDynamicDetailFm();
        ActivityModel event = new ActivityModel();
        event.id = "2";
        event.joined = false;
        // The older fragment gets a hand-built event with id 2, not joined; it must share
        // /activity/2 and show its own join toast.
        older.setModel(event);
        FragmentActivity host = host(older);
        host.findViewById(R.id.btn_activity_share).performClick();
        assertEquals("http://appsrv.sportapp.example/share/activity/2",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        host.findViewById(R.id.activity_detail_registration).performClick();
        awaitToast("加入活动成功!");
    }

    @Test
    public void scanQrCodes() throws Exception {
        MainActivity main = startLoggedIn();
        // An organisation link must open OrganizationDetailsActivity with id 1, and an activity
        // link must open the event with id 3.
        Intent opened = scan(main, R.id.rlQR, "http://api.sportapp.example/share/massorg/1");
        assertEquals(OrganizationDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", ((OrganizationModel) opened.getSerializableExtra("organizationModel")).id);
        opened = scan(main, R.id.rlQR, "http://api.sportapp.example/share/activity/3");
        assertEquals("3", ((ActivityModelV2) opened.getSerializableExtra("model")).getId());

        // signing in at a running event by its code, the event's id
        opened = scan(main, R.id.rlSign, "1");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SignListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("id"));
    }

    private Intent scan(final MainActivity main, int entry, String text) throws Exception {
        // The menu popup is opened and the chosen entry tapped; that entry asks for the capture
        // screen for a result, and the request is peeked for later.
        main.findViewById(R.id.rlMenu).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Each module that BitMatrix marks set becomes a black pixel and every other one white, on
        // a 240 by 240 picture.
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The PNG's path is set in the stub.camera.image system property before the capture screen
        // starts.
        System.setProperty("stub.camera.image", png.getPath());
        final Activity capture = next(main);
        // The capture screen decodes on its own and finishes; its result is then handed back, and
        // the test waits for the screen the main activity opens in reply, which it returns.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return capture.isFinishing();
            }
        });
        shadowOf(main).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(main).getNextStartedActivity();
    }

    private static void enter(EditText input, String text) {
        input.setText(text);
        // Only the key-up half of ENTER is dispatched after the text is set.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static void shakePhone(SensorManager sensors, Sensor accelerometer) {
        // First a resting reading with gravity on z, then a jolt of 30 on x and y. The total goes
        // from 9.8 to about 43.5, and 100 ms of looper time after each reading lets the screen
        // react.
        for (float[] values : new float[][]{{0, 0, 9.8f}, {30, 30, 9.8f}}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
