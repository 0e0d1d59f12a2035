/*
 * Walks the service screens: type grids and lists, service and school service details, the user's
 * lessons with an evaluation, order pay, and experts with their services. It also covers two
 * refusal paths, for the evaluation form and an unknown service. Steps wait on shown text through
 * waitForText, which also advances the app's clock. Rows are clicked by their text through tapRow
 * and find, which see only views that are VISIBLE themselves. Results are checked against the
 * server store and its request log.
 */
package com.caltetro.healthsport.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.ViewModel.RecommendHeaderVM;
import com.caltetro.healthsport.anymodules.event.model.ExpertModel;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.service.ServiceFragment;
import com.caltetro.healthsport.anymodules.service.activity.EvaluateActivity;
import com.caltetro.healthsport.anymodules.service.activity.OrderPayActivity;
import com.caltetro.healthsport.anymodules.service.activity.ServiceDetailActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceJobsTest extends AppTest {

    /** Waits for the text, letting the app's clock run too (delayed posts such as a list's first refresh, layout passes). */
    private void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the clock by 100 ms, so delayed posts run while waiting, not
                // just already queued work.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return texts(activity).contains(text);
            }
        });
    }

    private static void show(Activity activity, String name) throws Exception {
        // Prints all of the screen's texts under its name before the screenshot, so a failing
        // lookup can be read from the test output.
        System.out.println("== " + name + "\n" + texts(activity));
        screenshot(activity, name);
    }

    /** Taps the list row (or clickable row) that shows the given text. */
    private static void tapRow(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the text until its parent is an AdapterView or the view has a click
        // listener, whichever comes first.
        while (!(view.getParent() instanceof AdapterView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // A list row is clicked as an item with its real position and id, so the list's item
            // listener runs as it would on a tap.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private static View find(View view, String text) {
        // Only the view's own visibility is checked, so text inside a hidden parent can still
        // match.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The ViewGroup test is in the loop condition, so a leaf view simply ends the search with
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void typesAndLists() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServiceFragment()).commit();
        waitForText(host, "篮球基础训练营");
        show(host, "service-fragment");
        GridView types = (GridView) host.findViewById(R.id.gvDongdaTypes);
        // Grid item 0 opens a type's service list showing 羽毛球 and 球类. Item 2 opens the screen of
        // all types.
        types.performItemClick(types.getChildAt(0), 0, 0);
        Activity ball = next(host);
        waitForText(ball, "羽毛球");
        assertTrue(texts(ball).contains("球类"));
        types.performItemClick(types.getChildAt(2), 2, 2);
        Activity all = next(host);
        settle();
        show(all, "service-types");
        // Row 1 of the types list has its own grid. Its item 0 opens a list showing 晨间瑜伽 and not
        // 篮球基础训练营.
        GridView subtypes = (GridView) ((ListView) all.findViewById(R.id.lvServiceTypes)).getChildAt(1).findViewById(R.id.gvTypes);
        subtypes.performItemClick(subtypes.getChildAt(0), 0, 0);
        Activity list = next(all);
        waitForText(list, "晨间瑜伽");
        show(list, "service-list");
        assertFalse(texts(list).contains("篮球基础训练营"));
    }

    @Test
    public void serviceAndSchoolServiceDetailFromEventsTab() throws Exception {
        MainActivity main = startLoggedIn();
        waitForText(main, "篮球基础训练营");
        show(main, "events-tab-services");
        tapRow(main, "篮球基础训练营");
        Activity detail = next(main);
        waitForText(detail, "王建国");
        show(detail, "service-detail");
        // Opening the detail is expected to leave service 301's viewCount at 37 in the store.
        assertEquals(37, server.store.find("services", "id", "301").getInt("viewCount"));
        detail.findViewById(R.id.btSign).performClick();
        assertEquals("功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        ((ViewPager) main.findViewById(R.id.eventviewpager)).setCurrentItem(0);
        waitForText(main, "运动损伤咨询");
        tapRow(main, "运动损伤咨询");
        Activity school = next(main);
        show(school, "school-service-detail");
        assertTrue(texts(school).contains("扭伤、拉伤的处理与康复建议"));
        school.findViewById(R.id.imgCall).performClick();
        // The call button starts a dial link built from the school service's phone number.
        assertEquals("tel:13800000202", shadowOf(school).getNextStartedActivity().getDataString());
    }

    @Test
    public void myLessonsAndEvaluate() throws Exception {
        MainActivity main = startLoggedIn();
        main.findViewById(R.id.main_my).performClick();
        settle();
        main.findViewById(R.id.llmyOrder).performClick();
        Activity lessons = next(main);
        settle();
        show(lessons, "my-lessons");
        ListView orders = (ListView) lessons.findViewById(R.id.lvMyOrder);
        // Only the first lesson row's evaluate button is used. The rating and text set below are
        // what the store must then hold.
        orders.getChildAt(0).findViewById(R.id.btEvaluate).performClick();
        final Activity evaluate = next(lessons);
        ((RatingBar) evaluate.findViewById(R.id.rbScore)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.etContent)).setText("教练很耐心");
        show(evaluate, "evaluate");
        evaluate.findViewById(R.id.btSubmit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return evaluate.isFinishing();
            }
        });
        JSONObject stored = server.store.find("evaluations", "content", "教练很耐心");
        assertEquals(4, stored.getInt("score"));
        // The stored evaluation carries the signed-in user's id, 10001.
        assertEquals("10001", stored.getString("userId"));
    }

    @Test
    public void orderPayOpens() throws Exception {
        // Built without extras, the pay screen must still open and show 提交订单.
        Activity pay = Robolectric.buildActivity(OrderPayActivity.class).setup().get();
        show(pay, "order-pay");
        assertTrue(texts(pay).contains("提交订单"));
    }

    @Test
    public void expertsAndTheirServices() throws Exception {
        // The experts table is turned into ExpertModel objects by Gson, so the header is fed the
        // server's own data.
        ArrayList<ExpertModel> experts = new Gson().fromJson(server.store.table("experts").toString(),
                new TypeToken<ArrayList<ExpertModel>>() { }.getType());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The header view is built and filled directly on a bare activity, not through its usual
        // screen.
        RecommendHeaderVM header = new RecommendHeaderVM(host);
        host.setContentView(header);
        header.initdata(experts);
        header.findViewById(R.id.llMore).performClick();
        Activity mavins = next(host);
        waitForText(mavins, "李悦");
        show(mavins, "experts");
        tapRow(mavins, "李悦");
        Activity person = next(mavins);
        ((ViewPager) person.findViewById(R.id.vp)).setCurrentItem(1);
        waitForText(person, "运动损伤咨询");
        show(person, "expert-services");
        tapRow(person, "运动损伤咨询");
        Activity school = next(person);
        assertTrue(texts(school).contains("扭伤、拉伤的处理与康复建议"));
    }

    @Test
    public void evaluationNeedsScoreTextAndValidSignIn() throws Exception {
        UserModel user = new UserModel();
        // A user with the token "stale" is set directly, so the submit below reaches the server
        // and ends in 评价失败.
        user.uid = "u10001";
        user.token = "stale";
        HdxmApplication.userModel = user;
        final Activity evaluate = Robolectric.buildActivity(EvaluateActivity.class).setup().get();
        EditText content = (EditText) evaluate.findViewById(R.id.etContent);
        content.setText("很好");
        evaluate.findViewById(R.id.btSubmit).performClick();
        // With text but no score, the score is asked for first.
        assertEquals("请先评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) evaluate.findViewById(R.id.rbScore)).setRating(5);
        // Text of only spaces counts as empty.
        content.setText("  ");
        evaluate.findViewById(R.id.btSubmit).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        // Neither refusal sends the comment request.
        assertFalse(server.requests.contains("POST /service/experts/order/comment"));
        content.setText("很好");
        evaluate.findViewById(R.id.btSubmit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评价失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(evaluate.isFinishing());
        // After the failure the screen stays open and no evaluation is stored.
        assertEquals(0, server.store.table("evaluations").length());
    }

    @Test
    public void unknownServiceShowsError() throws Exception {
        // Service id 999 is looked up; the screen shows the toast "error" and no 人感兴趣 text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class).putExtra("id", "999");
        Activity detail = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "error".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(texts(detail).contains("人感兴趣"));
    }
}
