/* Backend stand-in (see StubServer): organizations, members, applications. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Tables: massorgs (status PASSED or APPLYING), massorg_members (status master, passed or applying, by
 * portalUserId), massorg_classifies, and the activities rows that name a massorgId.
 */
public class OrganizationApi {

    void register(final StubServer server) {
        final Store store = server.store;
        server.route("GET", "/service/massorg/classifies", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                return store.table("massorg_classifies");
            }
        });
        // recommended: the passed organizations of the user's school, by level and classify when given
        server.route("GET", "/auth/rcmd/massorg", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return notSignedIn();
                }
                JSONArray list = new JSONArray();
                for (JSONObject org : store.where("massorgs", "schoolId", user.opt("schoolId"))) {
                    if (org.getString("status").equals("PASSED")
                            && matches(org, "level", request.param("levelId"))
                            && matches(org, "classifyId", request.param("classifyId"))) {
                        list.put(org(store, org, user));
                    }
                }
                return list;
            }
        });
        // the organizations the user belongs to
        server.route("GET", "/auth/related/massorg", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return notSignedIn();
                }
                JSONArray list = new JSONArray();
                for (JSONObject member : store.where("massorg_members", "portalUserId", user.get("portalUserId"))) {
                    JSONObject org = store.find("massorgs", "id", member.get("massorgId"));
                    if (!member.getString("status").equals("applying") && org.getString("status").equals("PASSED")) {
                        list.put(org(store, org, user));
                    }
                }
                return list;
            }
        });
        // the organization's activities: those going on now ("runs", by the event module's status) and a page of
        // the others, newest first
        server.route("GET", "/auth/massorg/(\\d+)/activities", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return notSignedIn();
                }
                String end = request.param("endActivityId");
                String direction = request.param("direction");
                JSONArray runs = new JSONArray();
                JSONArray others = new JSONArray();
                for (JSONObject activity : activities(store, request.group(1))) {
                    if (EventApi.status(activity).equals("PROGRESSING")) {
                        runs.put(activity(activity, user));
                    } else if (others.length() < 10 && (end == null || end.isEmpty()
                            || "UP".equals(direction) && activity.getInt("id") < Integer.parseInt(end)
                            || "DOWN".equals(direction) && activity.getInt("id") > Integer.parseInt(end))) {
                        others.put(activity(activity, user));
                    }
                }
                return new JSONObject().put("runs", runs).put("activities", others);
            }
        });
        server.route("GET", "/auth/(\\d+)/members", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                if (AccountApi.user(store, request) == null) {
                    return notSignedIn();
                }
                JSONObject lists = new JSONObject().put("applying", new JSONArray()).put("passed", new JSONArray())
                        .put("master", new JSONArray());
                for (JSONObject member : store.where("massorg_members", "massorgId", request.group(1))) {
                    JSONObject user = store.find("users", "portalUserId", member.get("portalUserId"));
                    JSONObject school = store.find("schools", "id", user.opt("schoolId"));
                    JSONObject item = new JSONObject()
                            .put("name", user.optString("name", user.optString("nickname")))
                            .put("masterTitle", member.optString("masterTitle"))
                            .put("portalUser", new JSONObject().put("id", user.getString("portalUserId")).put("logo", user.optString("logo")))
                            .put("school", new JSONObject().put("name", school == null ? "" : school.getString("name")));
                    String status = member.getString("status");
                    // a master is on the board list and among the members
                    lists.getJSONArray(status.equals("applying") ? "applying" : "passed").put(item);
                    if (status.equals("master")) {
                        lists.getJSONArray("master").put(item);
                    }
                }
                return lists;
            }
        });
        // a user asks to join; the organization's master decides
        server.route("POST", "/auth/(\\d+)/pre/join", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                JSONObject org = store.find("massorgs", "id", request.group(1));
                if (user == null || org == null || !org.getString("status").equals("PASSED")
                        || member(store, request.group(1), user.getString("portalUserId")) != null) {
                    return result(false);
                }
                store.insert("massorg_members", new JSONObject().put("massorgId", org.getInt("id"))
                        .put("portalUserId", user.getString("portalUserId")).put("status", "applying"));
                return result(true);
            }
        });
        // passed / denied: the master decides on an application; bow_out: a member leaves or the master removes one
        server.route("POST", "/auth/(\\d+)/([^/]+)/(passed|denied|bow_out)/member", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return result(false);
                }
                String orgId = request.group(1);
                JSONObject target = store.find("users", "portalUserId", request.group(2));
                if (target == null) {
                    target = store.find("users", "uid", request.group(2));
                }
                JSONObject member = target == null ? null : member(store, orgId, target.getString("portalUserId"));
                JSONObject own = member(store, orgId, user.getString("portalUserId"));
                boolean master = own != null && own.getString("status").equals("master");
                if (member == null) {
                    return result(false);
                }
                String status = member.getString("status");
                String action = request.group(3);
                if (action.equals("passed") && master && status.equals("applying")) {
                    member.put("status", "passed");
                } else if (action.equals("denied") && master && status.equals("applying")) {
                    store.remove("massorg_members", member);
                } else if (action.equals("bow_out") && status.equals("passed") && (master || member == own)) {
                    store.remove("massorg_members", member);
                } else {
                    return result(false);
                }
                return result(true);
            }
        });
        // an application to found an organization: kept as APPLYING (not listed, no members) until the school reviews it
        server.route("POST", "/auth/massorg/(\\d+)/apply", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                String name = request.param("name") == null ? "" : request.param("name").trim();
                if (user == null || !request.group(1).equals(user.optString("schoolId")) || name.isEmpty()
                        || isEmpty(request.param("logo")) || isEmpty(request.param("certFace")) || isEmpty(request.param("certBack"))
                        || store.find("massorg_classifies", "id", request.param("massClassify")) == null) {
                    return result(false);
                }
                for (JSONObject org : store.where("massorgs", "schoolId", request.group(1))) {
                    if (org.getString("name").equals(name)) {
                        return result(false);
                    }
                }
                store.insert("massorgs", new JSONObject()
                        .put("schoolId", user.getInt("schoolId"))
                        .put("name", name)
                        .put("logo", request.param("logo"))
                        .put("certFace", request.param("certFace"))
                        .put("certBack", request.param("certBack"))
                        .put("level", Integer.parseInt(request.param("level")))
                        .put("classifyId", Integer.parseInt(request.param("massClassify")))
                        .put("enterFee", request.param("enterFee"))
                        .put("isOfficial", false)
                        .put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                        .put("applicant", user.getString("portalUserId"))
                        .put("status", "APPLYING"));
                return result(true);
            }
        });
    }

    private static boolean matches(JSONObject org, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(org.optString(field));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject result(boolean success) throws Exception {
        return new JSONObject().put("isSuccess", success);
    }

    private static StubServer.Response notSignedIn() {
        return new StubServer.Response(401, "text/plain", "not signed in".getBytes());
    }

    private static JSONObject member(Store store, String orgId, String portalUserId) throws Exception {
        for (JSONObject member : store.where("massorg_members", "massorgId", orgId)) {
            if (member.getString("portalUserId").equals(portalUserId)) {
                return member;
            }
        }
        return null;
    }

    /** The organization's activities, newest (highest id) first. */
    private static List<JSONObject> activities(Store store, Object orgId) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>(store.where("activities", "massorgId", orgId));
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optInt("id") - a.optInt("id");
            }
        });
        return rows;
    }

    /**
     * An activity row (as the event module keeps it) in the form the organization's list parses
     * (ActivityModel.getAllActivityListJson); joined is whether the user is among its joinUsers.
     */
    private static JSONObject activity(JSONObject row, JSONObject user) throws Exception {
        JSONArray joinUsers = row.has("joinUsers") ? row.getJSONArray("joinUsers") : new JSONArray();
        boolean joined = false;
        for (int i = 0; i < joinUsers.length(); i++) {
            joined |= joinUsers.getJSONObject(i).optString("id").equals(user.optString("user_id"));
        }
        JSONArray images = new JSONArray();
        JSONArray names = row.optJSONArray("images");
        for (int i = 0; names != null && i < names.length(); i++) {
            String name = names.getString(i);
            images.put(new JSONObject().put("smallUrl", name).put("middleUrl", name).put("largeUrl", name).put("originUrl", name));
        }
        String fee = row.optString("joinFeeAmount", "null");
        JSONObject creator = row.has("user") ? row.getJSONObject("user") : row.optJSONObject("creator");
        return new JSONObject()
                .put("id", String.valueOf(row.get("id")))
                .put("title", row.optString("title", row.optString("slogan")))
                .put("slogan", row.optString("slogan"))
                .put("desc", row.optString("activityIntro", row.optString("desc")))
                .put("activityTime", row.optString("activityBeginTime", row.optString("activityTime")))
                .put("activityPlace", row.optString("activityPlace"))
                .put("sexLimit", row.optString("sexLimit", "ALL"))
                .put("schoolScopeLimit", row.optString("joinScope", row.optString("schoolScopeLimit")))
                .put("createTime", row.optString("createTime"))
                .put("memberNumLimit", row.optString("memberLimit", "null"))
                .put("isAllowSign", row.optBoolean("isAllowSign", true))
                .put("rewardRequired", row.optString("rewardRequired", "false"))
                .put("insuranceLimit", row.optString("insuranceLimit", "null"))
                .put("sponsorAmount", row.optString("sponsorAmount", "null"))
                .put("nature", row.optString("nature", "GROUP_ACTIVITY"))
                .put("joinFeeAmout", fee.matches("0*(\\.0*)?") ? "null" : fee)
                .put("joinFeeRequired", "true")
                .put("logo", row.optString("logo", "null"))
                .put("creator", new JSONObject().put("loginName", creator == null ? "null" : creator.optString("id")))
                .put("images", images)
                .put("joinUsers", joinUsers)
                .put("joined", joined);
    }

    /** An organization as the lists parse it (OrganizationModel), seen by the given user. */
    private static JSONObject org(Store store, JSONObject org, JSONObject user) throws Exception {
        int members = 0;
        String action = "0";
        boolean master = false;
        for (JSONObject member : store.where("massorg_members", "massorgId", org.get("id"))) {
            String status = member.getString("status");
            if (!status.equals("applying")) {
                members++;
            }
            if (member.getString("portalUserId").equals(user.getString("portalUserId"))) {
                action = status.equals("applying") ? "1" : "2";
                master = status.equals("master");
            }
        }
        JSONObject classify = store.find("massorg_classifies", "id", org.opt("classifyId"));
        JSONObject school = store.find("schools", "id", org.get("schoolId"));
        return new JSONObject()
                .put("id", org.getInt("id"))
                .put("name", org.getString("name"))
                .put("logo", org.optString("logo"))
                .put("profile", org.optString("profile"))
                .put("createTime", org.optString("createTime"))
                .put("officialTime", org.optString("officialTime"))
                .put("isOfficial", org.optBoolean("isOfficial"))
                .put("slogan", org.optString("slogan"))
                .put("memberAmount", members)
                .put("activityAmount", activities(store, org.get("id")).size())
                .put("isMaster", master)
                .put("actionStatus", action)
                .put("massClassify", classify == null ? "" : classify.getString("name"))
                .put("school", new JSONObject().put("name", school.getString("name")));
    }
}
