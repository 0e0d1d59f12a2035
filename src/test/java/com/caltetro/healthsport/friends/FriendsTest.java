/*
 * Social screens of the logged-in user 20001. Tests open the follow, fans and nearby lists from
 * the friends header, which no tab opens, and open user pages by id. One test drives the follow
 * button and checks the server store's "follows" rows each time. Reply rows in event comments must
 * open the right user pages. Most checks wait for text, because each screen loads its data from
 * the server after it opens.
 */
package com.caltetro.healthsport.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.ViewModel.FriendEventHeaderVM;
import com.caltetro.healthsport.anymodules.event.detail.vm.DynamicReplyVM;
import com.caltetro.healthsport.anymodules.event.model.DynamicTrendModel;
import com.caltetro.healthsport.anymodules.friends.activity.PersonInfoActivity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's page with follow/unfollow, the fans, follow and nearby lists (opened from the friends header). */
public class FriendsTest extends AppTest {

    /** Opens one of the friends header's entries (its screen is not opened by any tab, so it is built here). */
    private <T extends Activity> T openFromHeader(MainActivity main, int entry) throws Exception {
        // The header is built on the main activity so that the screens its entries start can be
        // taken from main with next().
        FriendEventHeaderVM header = new FriendEventHeaderVM(main);
        // The header's entries have no click handlers until this call wires them.
        header.setlistener();
        header.findViewById(entry).performClick();
        return next(main);
    }

    private void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity).contains(text);
            }
        });
    }

    /**
     * It looks through every follow row whose "from" matches and checks each "to"; if the user
     * follows nobody, the answer is false.
     */
    private boolean follows(String from, String to) throws Exception {
        for (JSONObject row : server.store.where("follows", "from", from)) {
            if (row.getString("to").equals(to)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void followListOpensAUsersPageWhereTheUserIsUnfollowedAndFollowedAgain() throws Exception {
        MainActivity main = startLoggedIn();
        Activity follows = openFromHeader(main, R.id.llmyfollow);
        waitForText(follows, "阿强");
        // The follow list holds only those the user follows: "阿强" is on it and "小周" is not.
        assertFalse(texts(follows).contains("小周"));

        ListView list = (ListView) follows.findViewById(R.id.lvFollows);
        list.performItemClick(list.getChildAt(0), 0, 0);
        PersonInfoActivity page = next(follows);
        waitForText(page, "阿强");
        assertTrue(texts(page).contains("篮球场见"));
        // The page shows the other user's signature and fan count, and "取消关注" as the button's
        // label because 20001 already follows 20003.
        assertTrue(texts(page).contains("粉丝 (2)"));
        final TextView followed = (TextView) page.findViewById(R.id.tvFollowed);
        assertEquals("取消关注", followed.getText().toString());
        settle();
        screenshot(page, "friends-person-page");

        // Each tap flips the follow; the label changes only after the server answers, and then the
        // store row is checked.
        page.findViewById(R.id.llFollow).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return followed.getText().toString().equals("关注");
            }
        });
        assertFalse(follows("20001", "20003"));
        page.findViewById(R.id.llFollow).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return followed.getText().toString().equals("取消关注");
            }
        });
        assertTrue(follows("20001", "20003"));
    }

    @Test
    public void fansListShowsWhoFollowsMe() throws Exception {
        MainActivity main = startLoggedIn();
        Activity fans = openFromHeader(main, R.id.myfans);
        waitForText(fans, "小周");
        // The fans list is the reverse of the follow list: "小周" follows this user and "阿强" does
        // not.
        assertFalse(texts(fans).contains("阿强"));
        settle();
        screenshot(fans, "friends-fans");
    }

    @Test
    public void peopleNearbyListsThoseCloseByNearestFirst() throws Exception {
        MainActivity main = startLoggedIn();
        // the position the events screen's location listener keeps (from the location stand-in)
        HdxmApplication.latitude = 30.2741;
        // The list is built around this position, so it is set before the screen opens.
        HdxmApplication.longitude = 120.1551;
        final Activity nearby = openFromHeader(main, R.id.llNearby);
        // The list loads after a delay, so the looper's clock is moved forward before the test
        // waits for names.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForText(nearby, "阿强");
        String shown = texts(nearby);
        assertTrue(shown.indexOf("小周") < shown.indexOf("阿强"));
        // "北方来信" is a user too far from this position to be listed at all.
        assertFalse(shown.contains("北方来信"));
        settle();
        screenshot(nearby, "friends-nearby");

        ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.lvPeople)).getRefreshableView();
        // Nearest comes first, so row 0 is "小周", and the page it opens is for user 20002.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(nearby).getNextStartedActivity();
        assertEquals("20002", open.getStringExtra("userid"));
    }

    @Test
    public void aReplyOpensThePagesOfItsWriterAndOfWhomItAnswers() throws Exception {
        // A bare activity is enough as the host because the reply view model only needs it to
        // start the user page.
        Activity event = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicReplyVM reply = new DynamicReplyVM(event);
        // The object keys have no quotes and the strings use single quotes, which Gson's lenient
        // parsing accepts. commentUser is the writer and recivier the one answered.
        reply.initdata(new Gson().fromJson("{commentUser:{id:'20002',nickname:'小周'},recivier:{id:'20003',"
                + "nickname:'阿强'},rightUserName:'阿强',content:'周六见'}", DynamicTrendModel.class));
        reply.findViewById(R.id.tvreceiver).performClick();
        // getNextStartedActivity takes each start off the queue, so the second check sees only the
        // start made by the second tap.
        assertEquals("20003", shadowOf(event).getNextStartedActivity().getStringExtra("userid"));
        reply.findViewById(R.id.tvpublisher).performClick();
        assertEquals("20002", shadowOf(event).getNextStartedActivity().getStringExtra("userid"));
    }

    @Test
    public void followingOneselfIsRefusedAndAnUnknownUserHasNoPage() throws Exception {
        startLoggedIn();
        PersonInfoActivity own = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent().putExtra("userid", "20001")).setup().get();
        waitForText(own, "小林");
        // Following oneself is refused by the server with "操作失败", and the label stays "关注".
        own.findViewById(R.id.llFollow).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "操作失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("关注", ((TextView) own.findViewById(R.id.tvFollowed)).getText().toString());

        // The activity is not kept; a user id with no account only has to show the toast saying
        // the user info couldn't be loaded.
        Robolectric.buildActivity(PersonInfoActivity.class, new Intent().putExtra("userid", "29999")).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
