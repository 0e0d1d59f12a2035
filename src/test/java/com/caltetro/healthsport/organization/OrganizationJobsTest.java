/*
 * Exercises the organization screens end to end: browsing recommended and joined organizations,
 * joining and leaving, managing members as master, and applying to create a new organization. Each
 * step is checked against the test server's stored rows, its request log and the latest toast.
 * Most tests start from organizationsTab, which opens the community tab and waits until both
 * organization lists exist; openDetail builds on it to open one organization. Both lists share one
 * view id, so the list helper walks the view tree and tells them apart by adapter class, and small
 * Callable factories give waitFor the conditions it polls.
 */
package com.caltetro.healthsport.organization;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.anymodules.organization.activity.ApplyOrgActivity;
import com.caltetro.healthsport.anymodules.organization.activity.OrganizationDetailsActivity;
import com.caltetro.healthsport.anymodules.organization.adapter.MyOrganizationAdapter;
import com.caltetro.healthsport.anymodules.organization.adapter.PrometeOrganizationAdapter;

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

public class OrganizationJobsTest extends AppTest {

    @Test
    public void browseRecommendedAndOwnOrganizations() throws Exception {
        MainActivity main = organizationsTab();
        // Both lists carry fm_organization_lv, so only the adapter class picks the recommended
        // list or the user's own.
        ListView promote = list(main, R.id.fm_organization_lv, PrometeOrganizationAdapter.class);
        ListView mine = list(main, R.id.fm_organization_lv, MyOrganizationAdapter.class);
        // the user's school only; the user belongs to one of them
        String shown = rows(promote);
        // Passing the joined row texts as the message makes a failure show what was listed.
        assertTrue(shown, shown.contains("东湖篮球社") && shown.contains("东湖晨跑团") && !shown.contains("西山户外社"));
        assertEquals(1, mine.getAdapter().getCount());
        screenshot(main, "organizations");

        // level filter: college level only
        main.findViewById(R.id.organization_SchoolLevel).performClick();
        // pick(2) taps the third row of the level drop-down; the wait then expects exactly one
        // recommended row.
        pick(2);
        waitFor(shows(promote, 1));
        assertTrue(rows(promote).contains("东湖晨跑团"));
        assertSentOverTls("GET /auth/rcmd/massorg", "GET /auth/related/massorg");
    }

    @Test
    public void loggingInFromTheTabFillsItsLists() throws Exception {
        final MainActivity main = startApp();
        // Without a session the tab click opens the login screen, and after login the tab is
        // clicked again.
        main.findViewById(R.id.main_community).performClick();
        Activity login = next(main);
        ((EditText) login.findViewById(R.id.login_phonenumber)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_loginBtn).performClick();
        main.findViewById(R.id.main_community).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is looked up afresh on each poll because it may not exist yet when the
                // wait starts, so no reference is held across polls.
                ListView promote = list(main, R.id.fm_organization_lv, PrometeOrganizationAdapter.class);
                return promote != null && promote.getAdapter().getCount() == 2;
            }
        });
    }

    @Test
    public void joinAsksTheMasterOnce() throws Exception {
        MainActivity main = organizationsTab();
        ListView promote = list(main, R.id.fm_organization_lv, PrometeOrganizationAdapter.class);
        // Row 1 is the second recommended organization; its join button is reached through a
        // freshly built row rather than the one on screen.
        View run = promote.getAdapter().getView(1, null, promote);
        run.findViewById(R.id.item_organization_btn).performClick();
        waitFor(toast("申请成功，请耐心等待批准"));
        // After the application organization 2 has three member rows and the test reads the new
        // one at index 2; the count staying at three below shows the refused second application
        // stored nothing.
        JSONObject row = server.store.where("massorg_members", "massorgId", 2).get(2);
        assertEquals("applying", row.getString("status"));

        // a second application for the same organization is refused
        run = promote.getAdapter().getView(1, null, promote);
        run.findViewById(R.id.item_organization_btn).performClick();
        waitFor(toast("申请加入社团失败"));
        assertEquals(3, server.store.where("massorg_members", "massorgId", 2).size());
    }

    @Test
    public void detailShowsEventsDetailsAndIntroduction() throws Exception {
        OrganizationDetailsActivity detail = openDetail(0);
        ListView events = (ListView) detail.findViewById(R.id.activity_list);
        // shows waits for exactly two rows, not at least two.
        waitFor(shows(events, 2));
        assertTrue(rows(events).contains("每周投篮训练") && rows(events).contains("周六篮球友谊赛"));
        screenshot(detail, "organization-events");
        assertSentOverTls("GET /auth/massorg/1/activities");

        // linear3 switches to the details tab, and settle runs before the texts are read so its
        // content is in place.
        detail.findViewById(R.id.activity_organization_detail_linear3).performClick();
        settle();
        assertTrue(texts(detail).contains("东湖大学"));
        screenshot(detail, "organization-details");
        detail.findViewById(R.id.communityintroduction_rl).performClick();
        Activity introduction = next(detail);
        assertTrue(texts(introduction).contains("每周三、周六下午在东区球场训练"));
        screenshot(introduction, "organization-introduction");

        // joining from the title bar, and leaving from the details tab
        detail.findViewById(R.id.add_organization_iv).performClick();
        // Both clicks are made before any wait, so the join and the leave request may go out in
        // either order; the wait checks the request log for both.
        detail.findViewById(R.id.fm_organization_basedetail_btn).performClick();
        waitFor(() -> server.requests.contains("POST /auth/1/pre/join") && server.requests.contains("POST /auth/1/u10001/bow_out/member"));
        assertSentOverTls("POST /auth/1/pre/join", "POST /auth/1/u10001/bow_out/member");
    }

    @Test
    public void masterApprovesRefusesAndRemovesMembers() throws Exception {
        OrganizationDetailsActivity detail = openDetail(0);
        // linear2 opens the members tab, where lv1 holds applying members and lv3 passed ones.
        detail.findViewById(R.id.activity_organization_detail_linear2).performClick();
        settle();
        ListView applying = (ListView) detail.findViewById(R.id.fm_member_organization_lv1);
        waitFor(shows(applying, 2));
        screenshot(detail, "organization-members");
        assertSentOverTls("GET /auth/1/members");

        // Action 1 of the first applying row approves it: member 20102 becomes passed and the
        // member count tab reads three.
        action(applying, 0, 1).performClick();
        waitFor(toast("成员成功加入"));
        assertEquals("passed", server.store.find("massorg_members", "portalUserId", "20102").getString("status"));
        assertEquals("(3)", ((TextView) detail.findViewById(R.id.tab2_2)).getText().toString());

        // Action 0 on the first applying row refuses it, and the refused member's row is deleted
        // rather than marked.
        action(applying, 0, 0).performClick();
        waitFor(toast("已拒接成员加入"));
        assertEquals(null, server.store.find("massorg_members", "portalUserId", "20104"));

        ListView passed = (ListView) detail.findViewById(R.id.fm_member_organization_lv3);
        assertTrue(texts(passed.getAdapter().getView(1, null, passed)).contains("王磊"));
        // a removal the server refuses (the master has handed on the role meanwhile) keeps the row
        JSONObject master = server.store.find("massorg_members", "portalUserId", "20001");
        // Demoting the master's own row is what makes the server reject the removal. The row count
        // is saved first so the list can be shown unchanged, and restoring master lets the same
        // removal through, leaving two members in organization 1 and one row fewer.
        master.put("status", "passed");
        int rows = passed.getAdapter().getCount();
        action(passed, 1, 2).performClick();
        waitFor(toast("移除成员失败"));
        assertEquals(rows, passed.getAdapter().getCount());
        master.put("status", "master");
        action(passed, 1, 2).performClick();
        waitFor(toast("成功移除成员"));
        assertEquals(2, server.store.where("massorg_members", "massorgId", 1).size());
        assertEquals(rows - 1, passed.getAdapter().getCount());
    }

    @Test
    public void onlyTheMasterMayDecide() throws Exception {
        OrganizationDetailsActivity detail = openDetail(1);
        detail.findViewById(R.id.activity_organization_detail_linear2).performClick();
        settle();
        ListView passed = (ListView) detail.findViewById(R.id.fm_member_organization_lv3);
        waitFor(shows(passed, 2));
        // In organization 1 of the list the remove action on a member row is present but disabled.
        View remove = action(passed, 1, 2);
        assertFalse(remove.isEnabled());
    }

    @Test
    public void aJoinTheServerRefusesIsShownAsFailed() throws Exception {
        OrganizationDetailsActivity detail = openDetail(1);
        View join = detail.findViewById(R.id.add_organization_iv);
        // Visible and enabled beforehand, so its still being enabled after the refused request
        // means the failure left the button usable.
        assertTrue(join.isShown() && join.isEnabled());
        // meanwhile the user has applied from another screen, so this request is refused
        server.store.insert("massorg_members", new JSONObject().put("massorgId", 2).put("portalUserId", "20001").put("status", "applying"));
        join.performClick();
        waitFor(toast("申请失败"));
        assertTrue(join.isEnabled());
    }

    @Test
    public void applyForANewOrganization() throws Exception {
        MainActivity main = organizationsTab();
        main.findViewById(R.id.rlmore).performClick();
        ApplyOrgActivity apply = next(main);
        settle();
        // The name check fails before any request, so the toast is read at once and applied
        // confirms nothing was posted.
        apply.findViewById(R.id.btApply).performClick();
        assertEquals("社团名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(applied());

        ((EditText) apply.findViewById(R.id.etOrgName)).setText("东湖羽毛球社");
        // All three pictures are chosen before submitting, so the classification toast that
        // follows shows the name and pictures already passed.
        choosePicture(apply, R.id.llChooseLogo);
        choosePicture(apply, R.id.imgfont);
        choosePicture(apply, R.id.imgBack);
        apply.findViewById(R.id.btApply).performClick();
        assertEquals("请选择社团分类", ShadowToast.getTextOfLatestToast());
        assertFalse(applied());
        apply.findViewById(R.id.llClassify).performClick();
        // Row 1 of the classification drop-down, stored later as classifyId 1.
        pick(1);
        screenshot(apply, "apply-organization");
        apply.findViewById(R.id.btApply).performClick();
        waitFor(toast("申请创建社团成功"));
        assertTrue(apply.isFinishing());
        JSONObject org = server.store.find("massorgs", "name", "东湖羽毛球社");
        assertEquals("APPLYING", org.getString("status"));
        assertEquals(1, org.getInt("classifyId"));
        // The stored logo must be a key of the server's image map, so the uploaded picture reached
        // the server.
        assertTrue(server.store.images.containsKey(org.getString("logo")));

        // the same name again in the same school is refused
        apply = Robolectric.buildActivity(ApplyOrgActivity.class).setup().get();
        ((EditText) apply.findViewById(R.id.etOrgName)).setText("东湖篮球社");
        choosePicture(apply, R.id.llChooseLogo);
        choosePicture(apply, R.id.imgfont);
        choosePicture(apply, R.id.imgBack);
        settle();
        apply.findViewById(R.id.llClassify).performClick();
        pick(1);
        apply.findViewById(R.id.btApply).performClick();
        waitFor(toast("创建失败"));
        // The screen stays open after the refusal.
        assertFalse(apply.isFinishing());
    }

    // ---- helpers ----

    private MainActivity organizationsTab() throws Exception {
        final MainActivity main = startLoggedIn();
        main.findViewById(R.id.main_community).performClick();
        // lets the pager's scroll to the tab run its course
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both adapters must be set, since tests read both lists as soon as this returns.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView promote = list(main, R.id.fm_organization_lv, PrometeOrganizationAdapter.class);
                ListView mine = list(main, R.id.fm_organization_lv, MyOrganizationAdapter.class);
                return promote != null && mine != null;
            }
        });
        return main;
    }

    private OrganizationDetailsActivity openDetail(int position) throws Exception {
        MainActivity main = organizationsTab();
        ListView promote = list(main, R.id.fm_organization_lv, PrometeOrganizationAdapter.class);
        // The row view is built afresh and the position is passed as both position and id.
        promote.performItemClick(promote.getAdapter().getView(position, null, promote), position, position);
        OrganizationDetailsActivity detail = next(main);
        settle();
        return detail;
    }

    /** Picks a picture file through the app's choose dialog and the gallery's answer. */
    private void choosePicture(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // The dialog's first button starts a picker for a result, and its intent is needed to
        // answer that same request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_btn1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("pic", ".jpg");
        // A real 40x30 JPEG is written to a temp file, so code that decodes the chosen Uri gets
        // valid image data.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering RESULT_OK with the file Uri stands in for the gallery's answer to the picker
        // request.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps a row of the drop-down list the screen opened last. */
    private void pick(int position) {
        // Drop-downs are PopupWindows, so the latest one recorded by the application shadow is the
        // one opened last; its list has id sports_time_show_lv.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView().findViewById(R.id.sports_time_show_lv);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Depth-first search for the first ListView with the given id whose adapter is an instance of
     * adapterType. A ListView with a matching id but a null or other adapter yields null, so the
     * search goes on among its siblings. Returns null when nothing matches, which callers poll on
     * until the list appears.
     */
    private static ListView list(View root, int id, Class<?> adapterType) {
        if (root.getId() == id && root instanceof ListView) {
            ListAdapter adapter = ((ListView) root).getAdapter();
            return adapter != null && adapterType.isInstance(adapter) ? (ListView) root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((ViewGroup) root).getChildAt(i), id, adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView list(Activity activity, int id, Class<?> adapterType) {
        return list(activity.getWindow().getDecorView(), id, adapterType);
    }

    /**
     * Requires an exact count, so a list that overshoots never meets the wait.
     */
    private static Callable<Boolean> shows(final ListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }

    /** Whether the application for a new organization was sent (other requests may come from the screens behind). */
    private boolean applied() {
        // String.matches needs the whole request line to fit, so only the apply path with a
        // numeric organization id counts.
        return server.requests.stream().anyMatch(r -> r.matches("POST /auth/massorg/\\d+/apply"));
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so an earlier matching toast followed by
                // another one does not meet the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** The n-th action (refuse, approve, remove) slid out of a member row; the adapters give them the row position as id. */
    private static View action(ListView list, int row, int n) {
        View view = list.getAdapter().getView(row, null, list);
        // The actions are children of the row's holder group in the order refuse, approve, remove,
        // so n picks one of them by index.
        return ((ViewGroup) view.findViewById(R.id.holder)).getChildAt(n);
    }

    /** The texts of all the list's rows, as its adapter makes them. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Each row is built afresh by the adapter, so rows off screen are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }
}
