/*
 * Drives the event screens and the event service calls against a test server whose stored records
 * the tests edit in place between steps. Each test then checks the visible text, the toasts and
 * the stored rows that follow. The UI tests repeat one pattern: open a screen, wait for a known
 * text, change the store, click, and wait again, so each click meets the state set just before it.
 * The sign and draw helpers turn the asynchronous EventSrvUtils callbacks into a plain returned
 * string.
 */
package com.caltetro.healthsport.event;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.EventFragment;
import com.caltetro.healthsport.anymodules.event.appsrv.EventSrvUtils;
import com.caltetro.healthsport.anymodules.event.detail.activity.EventDetailActivity;
import com.caltetro.healthsport.anymodules.newlogin.activity.NewLoginActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventRulesTest extends EventBase {

    @Test
    public void joinFullEndedAndCancelled() throws Exception {
        EventDetailActivity detail = openEvent("周末羽毛球");
        awaitText(detail, "1人已报名");
        // The record is edited in place, and the assertions below rely on those edits reaching the
        // server's answers; a second joinUsers entry is what turns the next join into the
        // full-house refusal.
        JSONObject event = server.store.find("activities", "id", 2);
        event.getJSONArray("joinUsers").put(new JSONObject().put("id", "10002"));
        Button join = (Button) detail.findViewById(R.id.btSign);
        join.performClick();
        awaitToast("报名人数已满");
        assertEquals("我要报名", join.getText().toString());

        // a place frees up; leaving again after the server already let the user go counts as left
        event.getJSONArray("joinUsers").remove(1);
        join.performClick();
        awaitText(detail, "2人已报名");
        event.getJSONArray("joinUsers").remove(1);
        join.performClick();
        awaitToast("已取消报名");
        assertEquals("我要报名", join.getText().toString());
    }

    @Test
    public void signingInByCode() throws Exception {
        startLoggedIn();
        // The calls run in order against shared state: the first fails because id 10001 is not yet
        // in event 2's joinUsers, and adding it lets the same code reach the start-time rule.
        assertEquals("您还没有报名该活动", sign("2"));
        server.store.find("activities", "id", 2).getJSONArray("joinUsers").put(new JSONObject().put("id", "10001"));
        assertEquals("活动尚未开始", sign("2"));
        // Codes 4 and 1 reach the ended and the open event; signing 1 a second time is refused,
        // and a share link is not taken as a code.
        assertEquals("活动已结束", sign("4"));
        assertEquals("ok 签到成功", sign("1"));
        assertEquals("您已经签到过了", sign("1"));
        assertEquals("无效的签到码", sign("http://api.sportapp.example/share/activity/1"));
    }

    @Test
    public void guestsSeeOnlyAllEvents() throws Exception {
        startApp();
        settle();
        // The fragment is hosted after startApp without a login, so page 1 of the pager shows the
        // login prompt and its list yields an empty slogan string.
        FragmentActivity events = host(new EventFragment());
        awaitText(events, "西湖晨跑打卡");
        ((ViewPager) events.findViewById(R.id.vpEvent)).setCurrentItem(1);
        awaitText(events, "登录后查看");
        assertEquals("", slogans(pageList(events, R.id.vpEvent, 1, R.id.lvEvents)));

        tapRow(pageList(events, R.id.vpEvent, 0, R.id.lvEvents), "西湖晨跑打卡");
        // Building the detail activity from the intent the row tap started shows it finishes
        // during create and starts NewLoginActivity instead.
        Activity detail = Robolectric.buildActivity(EventDetailActivity.class, shadowOf(events).getNextStartedActivity()).create().get();
        assertTrue(detail.isFinishing());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefreshTheServerRefusesEnds() throws Exception {
        startLoggedIn();
        FragmentActivity events = host(new EventFragment());
        awaitText(events, "西湖晨跑打卡");
        // the session has ended on the server, which answers the list with an error and no body
        server.store.find("users", "uid", HdxmApplication.userModel.uid).put("token", "ended");
        final PullToRefreshListView list = page(events, R.id.vpEvent, 0, R.id.lvEvents);
        list.doPullRefreshing(true, 0);
        // the header stops refreshing, so the next pull can start
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until no view under the list carries the refreshing label.
                return byText(list, "正在刷新...") == null;
            }
        });
    }

    @Test
    public void dynamicsNeedTextAndTakeOneLike() throws Exception {
        final EventDetailActivity detail = openEvent("西湖晨跑打卡");
        detail.findViewById(R.id.event_detail_rb).performClick();
        awaitText(detail, "第一个打卡点到了！");
        detail.findViewById(R.id.tvPublish).performClick();
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etInput);
        // Two spaces sent with Enter must not post, so activityTrends keeps only the one trend the
        // screen already showed.
        input.setText("  ");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        assertEquals(1, server.store.table("activityTrends").length());

        // The first tap on the zero-count like turns it into the liked label; tapping that label
        // leaves trendVotes at one row.
        byText(detail.getWindow().getDecorView(), "赞0").performClick();
        awaitText(detail, "已赞");
        byText(detail.getWindow().getDecorView(), "已赞").performClick();
        settle();
        assertEquals(1, server.store.table("trendVotes").length());
    }

    @Test
    public void onlyTheOrganiserDrawsAndEachJoinedUserOnce() throws Exception {
        startLoggedIn();
        // Event 3 refuses the draw; event 1 succeeds with a reward count of 3 although 5 were
        // asked, and a second draw on event 1 is refused.
        assertEquals("{\"isSuccess\":false}", draw("3", 1));
        assertEquals("{\"isSuccess\":true,\"rewardCount\":3}", draw("1", 5));
        assertEquals("{\"isSuccess\":false}", draw("1", 1));
    }

    /**
     * Blocks until EventSrvUtils.sign answers, returning the message prefixed with "ok " on
     * success or the bare error text on failure, so one string tells both outcomes apart. The
     * one-element array lets the anonymous callback hand its result to this method; polling stops
     * once either callback has filled it.
     */
    private String sign(String code) throws Exception {
        final String[] answer = new String[1];
        EventSrvUtils.sign(code, HdxmApplication.userModel.user_id, new HttpResult<String>() {
            @Override
            public void onSuccess(String message) {
                answer[0] = "ok " + message;
            }

            @Override
            public void onFailure(String error) {
                answer[0] = error;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    /**
     * Same wait as sign, for randomreward, but a success result is returned without a prefix, so
     * callers tell the outcomes apart by the JSON text itself.
     */
    private String draw(String activityId, int count) throws Exception {
        final String[] answer = new String[1];
        EventSrvUtils.randomreward(activityId, count, new HttpResult<String>() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(String error) {
                answer[0] = error;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }
}
