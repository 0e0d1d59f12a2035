/* Backend stand-in (see StubServer): chat tokens, groups and user info for the chat stand-in. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A chat token is "userId:tokenNumber" (the chat stand-in reads the user from it). Table "chatGroups"
 * holds {id, name, image, members: [userId...]}. Users are found by user_id or portalUserId. An event's
 * group is open to its publisher and to those who joined it.
 */
public class ChatApi {

    void register(final StubServer server) {
        final Store store = server.store;
        server.route("POST", "/rongyun/getToken", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject result = new JSONObject().put("code", 404);
                if (user(store, request.param("userId")) != null) {
                    result.put("code", 200).put("token", request.param("userId") + ":" + store.nextId());
                }
                return new JSONObject().put("result", result);
            }
        });
        server.route("GET", "/rongyun/query/([^/]+)/userInfo", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = user(store, request.group(1));
                if (user == null) {
                    return new StubServer.Response(404, "text/plain", new byte[0]);
                }
                return new JSONObject().put("id", request.group(1)).put("name", user.optString("nickname"))
                        .put("logo", user.optString("logo"));
            }
        });
        server.route("POST", "/rongyun/join/group", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject result = new JSONObject().put("code", 404);
                String groupId = request.param("groupId");
                if (user(store, request.param("userId")) != null && groupId != null) {
                    JSONObject group = store.find("chatGroups", "id", groupId);
                    if (group == null) {
                        group = store.insert("chatGroups", new JSONObject().put("id", groupId)
                                .put("name", request.param("groupName")).put("image", "").put("members", new JSONArray()));
                    }
                    if (!member(group, request.param("userId"))) {
                        group.getJSONArray("members").put(request.param("userId"));
                    }
                    result.put("code", 200);
                }
                return new JSONObject().put("result", result);
            }
        });
        server.route("GET", "/rongyun/joins/group", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONArray answer = new JSONArray();
                JSONArray groups = store.table("chatGroups");
                for (int i = 0; i < groups.length(); i++) {
                    if (member(groups.getJSONObject(i), request.param("userId"))) {
                        answer.put(groups.get(i));
                    }
                }
                return answer;
            }
        });
        server.route("GET", "/rongyun/may/([^/]+)/([^/]+)/grouptalk", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject group = store.find("chatGroups", "id", request.group(2));
                JSONObject event = store.find("activities", "id", request.group(2));
                JSONObject owner = event == null ? null : EventApi.owner(store, event);
                boolean joined = event != null && (member(event, request.group(1))
                        || owner != null && owner == user(store, request.group(1)));
                if (!joined && (group == null || !member(group, request.group(1)))) {
                    return new JSONObject().put("isSuccess", false).put("message", "加入活动后才能参与群聊");
                }
                return new JSONObject().put("isSuccess", true);
            }
        });
    }

    private static JSONObject user(Store store, String id) throws Exception {
        JSONObject user = store.find("users", "user_id", id);
        return user != null ? user : store.find("users", "portalUserId", id);
    }

    /** Whether a chat group's members, or an event's joinUsers, hold the user. */
    private static boolean member(JSONObject group, String userId) throws Exception {
        JSONArray members = group.has("members") ? group.getJSONArray("members") : group.optJSONArray("joinUsers");
        for (int i = 0; members != null && i < members.length(); i++) {
            Object member = members.get(i);
            if (userId.equals(member instanceof JSONObject ? ((JSONObject) member).optString("id") : member)) {
                return true;
            }
        }
        return false;
    }
}
