/* Backend stand-in (see StubServer): other users' pages, follows, fans, people nearby. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Users are named by their portalUserId in these answers. Table "follows" holds {from, to} rows
 * (portalUserIds); a user's position is kept on the user row (latitude, longitude).
 */
public class FriendApi {

    /** People nearby are those within this distance, nearest first. */
    static final double NEARBY_METRES = 5000;

    void register(final StubServer server) {
        final Store store = server.store;
        server.route("GET", "/(auth|service)/v2/user/([^/]+)/home", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = store.find("users", "portalUserId", request.group(2));
                if (user == null) {
                    return new JSONObject();
                }
                JSONObject me = AccountApi.user(store, request);
                String id = user.getString("portalUserId");
                JSONArray activities = new JSONArray();
                JSONArray all = store.table("activities");
                for (int i = 0; i < all.length(); i++) {
                    if (user == EventApi.owner(store, all.getJSONObject(i))) {
                        activities.put(EventApi.activity(store, all.getJSONObject(i), me));
                    }
                }
                JSONArray courses = new JSONArray();
                for (JSONObject row : store.where("services", "userId", id)) {
                    courses.put(ServiceApi.service(store, row));
                }
                JSONObject answer = new JSONObject()
                        .put("users", baseUser(store, user, me))
                        .put("activities", activities)
                        .put("courses", courses)
                        .put("fans", store.where("follows", "to", id).size())
                        .put("guanzhu", store.where("follows", "from", id).size())
                        .put("masterMode", user.optInt("masterMode"))
                        .put("hasWatched", me != null && follow(store, me, id) != null);
                JSONObject expert = store.find("experts", "portal_user_id", id);
                if (expert != null) {
                    answer.put("expert", new JSONObject().put("id", id).put("level", expert.optInt("level"))
                            .put("introduce", expert.optString("introduce")).put("user", baseUser(store, user, me)));
                }
                return answer;
            }
        });
        server.route("GET", "/auth/v2/fans/([^/]+)/(\\d)/operation", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                String id = request.group(1);
                if (me == null) {
                    return StubServer.fail("请先登录");
                }
                if (store.find("users", "portalUserId", id) == null || id.equals(me.getString("portalUserId"))) {
                    return StubServer.fail("不能关注该用户");
                }
                JSONObject follow = follow(store, me, id);
                if (request.group(2).equals("1") && follow == null) {
                    store.insert("follows", new JSONObject().put("from", me.getString("portalUserId")).put("to", id));
                    return StubServer.ok();
                }
                if (request.group(2).equals("0") && follow != null) {
                    store.remove("follows", follow);
                    return StubServer.ok();
                }
                return StubServer.fail(follow == null ? "尚未关注" : "已经关注");
            }
        });
        server.route("GET", "/auth/v2/mine/(fans|follows)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                if (me == null) {
                    return new StubServer.Response(401, "text/plain", new byte[0]);
                }
                boolean fans = request.group(1).equals("fans");
                JSONArray answer = new JSONArray();
                for (JSONObject row : store.where("follows", fans ? "to" : "from", me.getString("portalUserId"))) {
                    JSONObject user = store.find("users", "portalUserId", row.getString(fans ? "from" : "to"));
                    answer.put(friend(store, user, me));
                }
                return answer;
            }
        });
        server.route("GET", "/auth/v2/update/location", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                if (me == null) {
                    return StubServer.fail("请先登录");
                }
                me.put("latitude", Double.parseDouble(request.param("latitude")));
                me.put("longitude", Double.parseDouble(request.param("longitude")));
                return StubServer.ok();
            }
        });
        server.route("GET", "/auth/v2/mine/arounds", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                if (me == null) {
                    return new StubServer.Response(401, "text/plain", new byte[0]);
                }
                final double latitude = Double.parseDouble(request.param("latitude"));
                final double longitude = Double.parseDouble(request.param("longitude"));
                List<JSONObject> near = new ArrayList<JSONObject>();
                JSONArray users = store.table("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user != me && user.has("latitude") && distance(user, latitude, longitude) <= NEARBY_METRES) {
                        near.add(user);
                    }
                }
                Collections.sort(near, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude));
                    }
                });
                JSONArray answer = new JSONArray();
                for (JSONObject user : near) {
                    JSONObject friend = friend(store, user, me);
                    // this list's rows carry the full picture address
                    JSONObject base = friend.getJSONObject("user");
                    base.put("logo", "http://img.sportsapp.example/" + base.optString("logo"));
                    answer.put(friend);
                }
                return answer;
            }
        });
    }

    /** The short user record (BaseUserModel) as the viewer sees it. */
    static JSONObject baseUser(Store store, JSONObject user, JSONObject viewer) throws Exception {
        String id = user.getString("portalUserId");
        return new JSONObject()
                .put("id", id)
                .put("loginName", user.optString("username"))
                .put("nickname", user.optString("nickname"))
                .put("logo", user.optString("logo"))
                .put("signature", user.optString("signature"))
                .put("followed", viewer != null && follow(store, viewer, id) != null);
    }

    /** One row of the fans, follows and nearby lists (FriendModel). */
    private static JSONObject friend(Store store, JSONObject user, JSONObject viewer) throws Exception {
        JSONObject row = new JSONObject().put("user", baseUser(store, user, viewer));
        JSONObject expert = store.find("experts", "portal_user_id", user.getString("portalUserId"));
        if (expert != null) {
            row.put("experts", expert);
        }
        return row;
    }

    private static JSONObject follow(Store store, JSONObject from, String to) throws Exception {
        for (JSONObject row : store.where("follows", "from", from.getString("portalUserId"))) {
            if (to.equals(row.getString("to"))) {
                return row;
            }
        }
        return null;
    }

    /** Great-circle distance in metres from the user's kept position. */
    static double distance(JSONObject user, double latitude, double longitude) {
        double lat1 = Math.toRadians(user.optDouble("latitude"));
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(longitude - user.optDouble("longitude"));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
