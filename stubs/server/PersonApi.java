/* Backend stand-in (see StubServer): the me tab: profile, sign, interests, feedback, my events, messages. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PersonApi {

    void register(final StubServer server) {
        final Store store = server.store;

        // UserModel.getUserDetailByParseJson
        server.route("GET", "/auth/my/detail", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return denied();
                }
                String uid = user.getString("uid");
                JSONObject school = store.find("schools", "id", user.opt("schoolId"));
                JSONArray masterOrgs = new JSONArray();
                for (JSONObject member : store.where("massorg_members", "portalUserId", user.get("portalUserId"))) {
                    JSONObject org = store.find("massorgs", "id", member.get("massorgId"));
                    if ("master".equals(member.optString("status")) && org != null) {
                        masterOrgs.put(org.getString("name"));
                    }
                }
                return new JSONObject()
                        .put("activitiesCount", String.valueOf(joined(store, user).size()))
                        .put("activityPoints", String.valueOf(user.optInt("activityPoints")))
                        .put("isSigned", store.find("dailySigns", "uid+day", uid + today()) != null)
                        .put("signCount", store.where("dailySigns", "uid", uid).size())
                        .put("sponsorAmount", String.valueOf(user.optInt("sponsorAmount")))
                        .put("portalUser", new JSONObject()
                                .put("nickname", user.opt("nickname"))
                                .put("signature", user.opt("signature"))
                                .put("logo", user.opt("logo"))
                                .put("interests", interests(store, uid)))
                        .put("teachStudent", new JSONObject()
                                .put("name", user.opt("name"))
                                .put("sex", user.optString("sex"))
                                .put("school", school == null ? new JSONObject().put("name", JSONObject.NULL).put("id", 0)
                                        : new JSONObject().put("name", school.get("name")).put("id", school.get("id")))
                                .put("currentAdclassName", user.opt("currentAdclassName")))
                        .put("masterMassorgs", masterOrgs);
            }
        });

        // PersonUtils.sign: once a day
        server.route("POST", "/auth/sign/sys", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return new JSONObject().put("isSuccess", false).put("message", "请先登录");
                }
                String uid = user.getString("uid");
                if (store.find("dailySigns", "uid+day", uid + today()) != null) {
                    return new JSONObject().put("isSuccess", false).put("message", "今天已经签到过了");
                }
                store.insert("dailySigns", new JSONObject().put("uid", uid).put("uid+day", uid + today()));
                return new JSONObject().put("isSuccess", true);
            }
        });

        // ChangePersonInfoActivity, PersonInfoFragment, BaseDetailActivity, MyMainFM
        server.route("POST", "/auth/change/personal/setting", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return new JSONObject().put("isSuccess", false);
                }
                user.put("nickname", request.param("nickname"));
                user.put("signature", request.param("signature"));
                String logo = request.param("logo");
                if (logo != null && !logo.isEmpty() && !logo.equals("null")) {
                    user.put("logo", logo);
                }
                String items = request.param("items");
                if (items != null) {
                    for (JSONObject row : store.where("interests", "uid", user.getString("uid"))) {
                        store.remove("interests", row);
                    }
                    for (String id : items.split(",")) {
                        if (!id.trim().isEmpty()) {
                            addInterest(store, user.getString("uid"), id.trim());
                        }
                    }
                }
                return new JSONObject().put("isSuccess", true);
            }
        });

        // AvocationActivity (the events tab reads the same list)
        server.route("GET", "/service/sport/item/list", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                return new JSONObject().put("list", store.table("sportItems"));
            }
        });

        server.route("POST", "/auth/item/add/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null || store.find("sportItems", "id", request.group(1)) == null) {
                    return new JSONObject().put("isSuccess", false);
                }
                addInterest(store, user.getString("uid"), request.group(1));
                return new JSONObject().put("isSuccess", true);
            }
        });

        server.route("DELETE", "/auth/item/delete/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return new JSONObject().put("isSuccess", false);
                }
                for (JSONObject row : store.where("interests", "uid", user.getString("uid"))) {
                    if (String.valueOf(row.get("itemId")).equals(request.group(1))) {
                        store.remove("interests", row);
                    }
                }
                return new JSONObject().put("isSuccess", true);
            }
        });

        // FeedBackActivity
        server.route("POST", "/auth/feedback", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                String comment = request.param("comment");
                if (user == null || comment == null || comment.trim().isEmpty()) {
                    return new JSONObject().put("success", false);
                }
                store.insert("feedback", new JSONObject().put("uid", user.getString("uid")).put("comment", comment));
                return new JSONObject().put("success", true);
            }
        });

        // MySportFM: the events the user joined, newest first, ten at a time; the event id serves as joinId
        // (DOWN = newer than endJoinId, UP = older)
        server.route("GET", "/auth/my/activities", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return denied();
                }
                String direction = request.param("direction");
                String end = request.param("endJoinId");
                List<JSONObject> joined = joined(store, user);
                JSONArray answer = new JSONArray();
                for (int i = joined.size() - 1; i >= 0 && answer.length() < 10; i--) {
                    JSONObject activity = joined.get(i);
                    long id = activity.getLong("id");
                    if ("DOWN".equals(direction) && id <= Long.parseLong(end)
                            || "UP".equals(direction) && id >= Long.parseLong(end)) {
                        continue;
                    }
                    answer.put(new JSONObject().put("id", String.valueOf(id)).put("activity", listed(activity)));
                }
                return answer;
            }
        });

        // MessageActivity, SystemMessageFragment: the push messages sent to a tag (comma-separated tags allowed)
        server.route("GET", "/jpush/queryby/([^/]*)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONArray list = new JSONArray();
                for (String tag : String.valueOf(request.param("tag")).split(",")) {
                    for (JSONObject message : store.where("messages", "tag", tag)) {
                        list.put(message);
                    }
                }
                return new JSONObject().put("list", list);
            }
        });
    }

    /** The events whose joinUsers hold the user, by id. */
    private static List<JSONObject> joined(Store store, JSONObject user) throws Exception {
        List<JSONObject> joined = new ArrayList<JSONObject>();
        JSONArray all = store.table("activities");
        for (int i = 0; i < all.length(); i++) {
            JSONArray users = all.getJSONObject(i).optJSONArray("joinUsers");
            for (int j = 0; users != null && j < users.length(); j++) {
                if (user.getString("user_id").equals(users.getJSONObject(j).optString("id"))) {
                    joined.add(all.getJSONObject(i));
                }
            }
        }
        Collections.sort(joined, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("id"), b.optLong("id"));
            }
        });
        return joined;
    }

    /** An event row (of either stored shape) as ActivityModel.getAllActivityListJsonForMySport reads it. */
    private static JSONObject listed(JSONObject row) throws Exception {
        JSONArray images = new JSONArray();
        JSONArray stored = row.optJSONArray("images");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            Object image = stored.get(i);
            images.put(image instanceof JSONObject ? image : new JSONObject().put("smallUrl", image)
                    .put("middleUrl", image).put("largeUrl", image).put("originUrl", image));
        }
        String time = row.has("activityTime") ? row.getString("activityTime")
                : row.optString("activityBeginTime") + " 至 " + row.optString("activityEndTime");
        return new JSONObject()
                .put("id", row.get("id"))
                .put("title", row.has("title") ? row.get("title") : row.optString("slogan"))
                .put("desc", row.has("desc") ? row.get("desc") : row.optString("activityIntro"))
                .put("slogan", row.optString("slogan"))
                .put("activityTime", time)
                .put("activityPlace", row.optString("activityPlace"))
                .put("sexLimit", row.optString("sexLimit", "ALL"))
                .put("schoolScopeLimit", row.optString("schoolScopeLimit", row.optString("joinScope", "ALL")))
                .put("createTime", row.optString("createTime"))
                .put("memberNumLimit", row.optString("memberNumLimit", row.optString("memberLimit", "null")))
                .put("isAllowSign", row.optBoolean("isAllowSign"))
                .put("rewardRequired", row.optString("rewardRequired", "false"))
                .put("insuranceLimit", row.optString("insuranceLimit", "0"))
                .put("sponsorAmount", row.optString("sponsorAmount", "0"))
                .put("nature", row.optString("nature", "SINGLE_ACTIVITY"))
                .put("joinFeeAmout", row.optString("joinFeeAmout", row.optString("joinFeeAmount", "null")))
                .put("logo", row.optString("logo"))
                .put("images", images)
                .put("joined", true);
    }

    private static JSONArray interests(Store store, String uid) throws Exception {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject row : store.where("interests", "uid", uid)) {
            JSONObject item = store.find("sportItems", "id", row.get("itemId"));
            if (item != null) {
                items.add(new JSONObject().put("id", item.get("id")).put("name", item.get("name")));
            }
        }
        return StubServer.array(items);
    }

    private static void addInterest(Store store, String uid, String itemId) throws Exception {
        for (JSONObject row : store.where("interests", "uid", uid)) {
            if (String.valueOf(row.get("itemId")).equals(itemId)) {
                return;
            }
        }
        store.insert("interests", new JSONObject().put("uid", uid).put("itemId", itemId));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static StubServer.Response denied() {
        return new StubServer.Response(401, "text/plain", "not signed in".getBytes(StandardCharsets.UTF_8));
    }
}
