/*
 * Chat behaviour tied to login and to events. The first test logs in through the UI, waits for the
 * saved chat token, then opens a user's page and checks the private conversation it starts. The
 * second test asks the server whether a user may join a group chat, first before and then after
 * joining the event. It then starts a group chat and a private chat and checks the titles they
 * take. Before each test, the chat context kept in a static field is rebuilt for the new
 * application, and conversations are read from the newest entry of the chat list.
 */
package com.caltetro.healthsport.friends;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.event.model.ActivityModel;
import com.caltetro.healthsport.anymodules.friends.activity.PersonInfoActivity;
import com.caltetro.healthsport.anymodules.main.MainActivity;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.PreferencesUtil;
import com.caltetro.healthsport.rong.RongContext;
import com.caltetro.healthsport.rong.RongUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;

/** Chat: connecting with the logged-in user, a private chat from a user's page, group chat rules and names. */
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ChatTest extends AppTest {

    /** The chat context is one per process; each test has a new application, so it is made again as the app does. */
    @Before
    public void chatContextOfThisApplication() throws Exception {
        // The static field keeps the context made in an earlier test, which is still bound to that
        // test's application, so it is cleared and made again.
        Field single = RongContext.class.getDeclaredField("rongContext");
        single.setAccessible(true);
        single.set(null, null);
        RongContext.newInstance(RuntimeEnvironment.getApplication()).setUserINFO();
    }

    /**
     * Index 0 is taken as the conversation just started; with no conversation yet the result is
     * null, so callers check for null.
     */
    private Conversation latest() {
        List<Conversation> conversations = RongIM.getInstance().getConversationList();
        return conversations.isEmpty() ? null : conversations.get(0);
    }

    /**
     * Titles can be filled in after the conversation appears, so this waits for both the
     * conversation and its title.
     */
    private void waitForTitle(final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latest() != null && title.equals(latest().getConversationTitle());
            }
        });
    }

    @Test
    public void loggingInConnectsToChatAndAUsersPageOpensAPrivateChat() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.main_my).performClick();
        Activity login = next(main);
        ((EditText) login.findViewById(R.id.login_phonenumber)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_loginBtn).performClick();
        // Login is seen as done once a chat token that begins with "10001:" is saved under
        // "RyToken"; the user page below needs that connection.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String token = PreferencesUtil.getStringByKey(RuntimeEnvironment.getApplication(), "RyToken");
                return token != null && token.startsWith("10001:");
            }
        });

        final PersonInfoActivity page = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent().putExtra("userid", "20002")).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(page).contains("小周");
            }
        });
        // The tap starts a private chat right away, so the conversation is checked at once, with
        // no wait.
        page.findViewById(R.id.llConnect).performClick();
        assertEquals("20002", latest().getTargetId());
        assertEquals(Conversation.ConversationType.PRIVATE, latest().getConversationType());
        assertEquals("小周", latest().getConversationTitle());
    }

    @Test
    public void groupChatIsOnlyForMembersAndTakesItsNameFromTheGroupJoined() throws Exception {
        startLoggedIn();
        // The callback is an anonymous class, so it writes into a one-slot array; success and
        // failure both land there, and null means no answer yet.
        final String[] answer = new String[1];
        HttpResult<String> result = new HttpResult<String>() {
            @Override
            public void onSuccess(String s) {
                answer[0] = s;
            }

            @Override
            public void onFailure(String error) {
                answer[0] = error;
            }
        };
        Callable<Boolean> answered = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        };
        // Before the user joins event 501, the server refuses the group chat with the "join the
        // event first" message checked below.
        RongUtils.checkGroupEnable("10001", "501", result);
        waitFor(answered);
        assertEquals("加入活动后才能参与群聊", answer[0]);

        ActivityModel event = new ActivityModel();
        event.id = "501";
        event.slogan = "周末晨跑团";
        // Joining the event also keeps the group's info with the slogan, which is where the group
        // chat's title comes from below.
        RongUtils.enterGroup(RuntimeEnvironment.getApplication(), event);
        settle();
        // The slot is cleared so that waitFor waits for the second answer and does not see the
        // first.
        answer[0] = null;
        RongUtils.checkGroupEnable("10001", "501", result);
        waitFor(answered);
        assertEquals("success", answer[0]);
        // the group's name comes from the group info kept when joining; a user's from the chat user query
        RongIM.getInstance().startGroupChat(RuntimeEnvironment.getApplication(), "501", null);
        waitForTitle("周末晨跑团");
        // The private chat is started, the looper is settled, and it is started again; the title
        // is awaited only after the second start, once the user query for "20003" has had time to
        // run.
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "20003", null);
        settle();
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "20003", null);
        waitForTitle("阿强");
    }
}
