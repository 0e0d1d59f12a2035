/* Stand-in for the RongIM chat SDK (not served by any registry): chat kept in memory, no chat server. */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

/**
 * connect() accepts any non-empty token; the user id is the part of the token before the first
 * ':' (the whole token when there is none). Opening a chat adds an in-memory conversation record
 * (see getConversationList) instead of a chat screen; a record without a title takes the name from
 * the user or group info provider.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;

    private final RongIMClient client = new RongIMClient();
    private final List<Conversation> conversations = new ArrayList<Conversation>();

    /** There is no chat server to register with. */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                int colon = token.indexOf(':');
                callback.onSuccess(colon < 0 ? token : token.substring(0, colon));
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    /** There is no chat screen here that could ask for a location. */
    public static void setLocationProvider(LocationProvider provider) {
    }

    /** No message arrives here, so the unread count never changes. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
            Conversation.ConversationType... types) {
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        if (TextUtils.isEmpty(title) && userInfoProvider != null) {
            UserInfo user = userInfoProvider.getUserInfo(targetId);
            title = user == null ? title : user.getName();
        }
        open(Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        if (TextUtils.isEmpty(title) && groupInfoProvider != null) {
            Group group = groupInfoProvider.getGroupInfo(targetId);
            title = group == null ? title : group.getName();
        }
        open(Conversation.ConversationType.GROUP, targetId, title);
    }

    /** The conversations opened so far, most recent first. */
    public synchronized List<Conversation> getConversationList() {
        return new ArrayList<Conversation>(conversations);
    }

    private synchronized void open(Conversation.ConversationType type, String targetId, String title) {
        for (int i = 0; i < conversations.size(); i++) {
            Conversation c = conversations.get(i);
            if (c.getConversationType() == type && TextUtils.equals(c.getTargetId(), targetId)) {
                conversations.remove(i);
                break;
            }
        }
        conversations.add(0, Conversation.obtain(type, targetId, title));
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String message);
        }
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }
}
