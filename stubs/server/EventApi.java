/* Backend stand-in (see StubServer): events, joins, signs, supports, dynamics, publishing. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class EventApi {

    void register(StubServer server) {
        publishRoutes(server);
        eventRoutes(server);
    }

    /*
     * Publishing an event (a draft with its option lists, then the filled form onto it) and signing in at an
     * event's map points. Seed: seed/publish.json.
     */
    void publishRoutes(final StubServer server) {
        final Store store = server.store;
        // The organisations the signed-in user runs (none: not a master, may not publish group events).
        server.route("POST", "/auth/activity/GROUP_ACTIVITY/index", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return new StubServer.Response(401, "text/plain", new byte[0]);
                }
                JSONArray massorgs = new JSONArray();
                for (JSONObject org : mastered(store, user)) {
                    massorgs.put(new JSONObject().put("id", org.getInt("id")).put("name", org.getString("name")));
                }
                return new JSONObject().put("massorgs", massorgs);
            }
        });
        // Step one: a new draft for the user, with the lists the form offers; nature 1 (group) names the
        // organisation it is published under.
        server.route("GET", "/auth/v2/create/(\\d+)/activity", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return new StubServer.Response(401, "text/plain", new byte[0]);
                }
                int nature = Integer.parseInt(request.group(1));
                JSONObject draft = store.insert("activityDrafts", new JSONObject()
                        .put("uid", user.getString("uid")).put("nature", nature));
                JSONObject answer = new JSONObject()
                        .put("activityId", String.valueOf(draft.getInt("id")))
                        .put("tag_list", store.table("activityTags"))
                        .put("schoolScope_list", store.table("schoolScopes"))
                        .put("sponsorType_list", store.table("sponsorTypes"))
                        .put("sex_list", store.table("sexLimits"));
                List<JSONObject> orgs = mastered(store, user);
                if (nature == 1 && !orgs.isEmpty()) {
                    JSONObject org = orgs.get(0);
                    draft.put("massorgId", org.getInt("id"));
                    answer.put("massOrgDto", new JSONObject().put("id", org.getInt("id")).put("name", org.getString("name")));
                }
                return answer;
            }
        });
        // Step two: the form onto the user's own draft; the event is then listed with the others.
        server.route("GET", "/auth/v2/publish/activity/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                JSONObject draft = store.find("activityDrafts", "id", request.group(1));
                JSONObject item = store.find("sportItems", "id", request.param("activityItemId"));
                String slogan = request.param("slogan");
                String begin = request.param("activityBeginTime");
                String end = request.param("activityEndTime");
                if (user == null || draft == null || !draft.getString("uid").equals(user.getString("uid"))
                        || item == null || slogan == null || slogan.trim().isEmpty()
                        || !TIME.matcher(String.valueOf(begin)).matches() || !TIME.matcher(String.valueOf(end)).matches()
                        || end.compareTo(begin) <= 0
                        || (draft.getInt("nature") == 1 && !String.valueOf(draft.opt("massorgId")).equals(request.param("massorgId")))) {
                    return new JSONObject().put("isOK", false);
                }
                store.remove("activityDrafts", draft);
                store.insert("activities", new JSONObject()
                        .put("id", draft.getInt("id"))
                        .put("user", new JSONObject().put("id", user.getString("user_id")))
                        .put("slogan", slogan.trim())
                        .put("activityIntro", request.param("context"))
                        .put("images", request.param("images"))
                        .put("activityBeginTime", begin)
                        .put("activityEndTime", end)
                        .put("activityPlace", request.param("activityPlace"))
                        .put("memberLimit", request.param("joinMemberLimit"))
                        .put("joinScope", request.param("schoolScopeType"))
                        .put("joinFeeAmount", request.param("joinFeeAmount"))
                        .put("sponsorMarkeTypes", request.param("sponsorMarkeTypes"))
                        .put("feeNeedBySponsor", request.param("feeNeedBySponsor"))
                        .put("massorgId", request.param("massorgId"))
                        .put("hostType", request.param("hostType"))
                        .put("userMode", request.param("userMode"))
                        .put("activityTag", request.param("activityTag"))
                        .put("item", new JSONObject().put("name", item.getString("name")).put("image", item.optString("logo")))
                        .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
                        .put("isAllowSign", true));
                return new JSONObject().put("isOK", true);
            }
        });
        // The event kinds: each category with the sport items it holds.
        server.route("GET", "/service/v2/all/items", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONArray answer = new JSONArray();
                JSONArray categories = store.table("itemCategories");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    JSONArray children = new JSONArray();
                    JSONArray ids = category.getJSONArray("itemIds");
                    for (int j = 0; j < ids.length(); j++) {
                        JSONObject item = store.find("sportItems", "id", ids.get(j));
                        children.put(new JSONObject().put("id", item.getInt("id")).put("name", item.getString("name")));
                    }
                    answer.put(new JSONObject().put("name", category.getString("name"))
                            .put("image", category.optString("image")).put("children", children));
                }
                return answer;
            }
        });
        // Entering an event's scene: only an event with sign points has one.
        server.route("GET", "/auth/activity/(\\d+)/genmapping", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                if (AccountApi.user(store, request) == null) {
                    return new JSONObject().put("isSuccess", false).put("message", "请先登录");
                }
                if (store.where("signPoints", "activityId", request.group(1)).isEmpty()) {
                    return new JSONObject().put("isSuccess", false).put("message", "对不起，该活动没有设置签到点");
                }
                return new JSONObject().put("isSuccess", true);
            }
        });
        // The event's sign points in their order.
        server.route("GET", "/auth/activity/(\\d+)/loadMapMark", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                if (AccountApi.user(store, request) == null) {
                    return new JSONObject().put("isSuccess", false);
                }
                List<JSONObject> points = store.where("signPoints", "activityId", request.group(1));
                Collections.sort(points, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return a.optInt("sort") - b.optInt("sort");
                    }
                });
                return new JSONArray(points);
            }
        });
        // Signing in at one point of the event, once per user.
        server.route("GET", "/auth/locate/(\\d+)/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                JSONObject point = store.find("signPoints", "id", request.group(2));
                if (user == null || point == null || !request.group(1).equals(String.valueOf(point.get("activityId")))) {
                    return new JSONObject().put("isSuccess", false);
                }
                for (JSONObject sign : store.where("pointSigns", "pointId", point.get("id"))) {
                    if (sign.getString("uid").equals(user.getString("uid"))) {
                        return new JSONObject().put("isSuccess", true);
                    }
                }
                store.insert("pointSigns", new JSONObject().put("activityId", point.get("activityId"))
                        .put("pointId", point.get("id")).put("uid", user.getString("uid"))
                        .put("time", System.currentTimeMillis()));
                return new JSONObject().put("isSuccess", true);
            }
        });
    }

    private static final Pattern TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}");

    /** The organisations the given user is the master of. */
    static List<JSONObject> mastered(Store store, JSONObject user) throws Exception {
        List<JSONObject> orgs = new ArrayList<JSONObject>();
        for (JSONObject member : store.where("massorg_members", "portalUserId", user.getString("portalUserId"))) {
            if (member.getString("status").equals("master")) {
                orgs.add(store.find("massorgs", "id", member.get("massorgId")));
            }
        }
        return orgs;
    }

    /*
     * Browsing events, the detail screen (joins, joined users, signs by QR code, the draw, rank), dynamics
     * with comments, replies and likes, and moods. Seed: seed/events.json. Events are the rows of
     * "activities" (also filled by publishing and by the organisations' seed); who joined an event is kept
     * on its row ("joinUsers", by user_id). Users appear in answers under their portalUserId.
     */
    void eventRoutes(final StubServer server) {
        final Store store = server.store;
        // CommenEventFm: all / same school / followed users' events, newest first, 10 a page, with experts
        // (the mood the app sends along orders nothing here).
        server.route("GET", "/(auth|service)/v2/activities", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                if (request.group(1).equals("auth") && me == null) {
                    return new StubServer.Response(401, "text/plain", new byte[0]);
                }
                String view = String.valueOf(request.param("view"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                JSONArray all = store.table("activities");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject owner = owner(store, all.getJSONObject(i));
                    if (view.equals("school") && (me == null || owner == null
                            || !String.valueOf(me.opt("schoolId")).equals(String.valueOf(owner.opt("schoolId"))))) {
                        continue;
                    }
                    if (view.equals("group") && (me == null || owner == null || !follows(store, me, owner))) {
                        continue;
                    }
                    rows.add(all.getJSONObject(i));
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optString("createTime").compareTo(a.optString("createTime"));
                    }
                });
                int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
                JSONArray activities = new JSONArray();
                for (int i = (page - 1) * PAGE; i >= 0 && i < rows.size() && i < page * PAGE; i++) {
                    activities.put(activity(store, rows.get(i), me));
                }
                return new JSONObject().put("activities", activities).put("experts", store.table("experts"));
            }
        });
        // Joining and leaving (EventSignButton; EventDynamicDetailFm posts the same path with form fields).
        server.route("POST", "/auth/activity/(join|nojoin)/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                JSONObject row = store.find("activities", "id", request.group(2));
                if (me == null || row == null) {
                    return oldResult(false, me == null ? "请先登录" : "活动不存在");
                }
                JSONArray joins = joins(row);
                int index = indexOf(joins, me.getString("user_id"));
                if (request.group(1).equals("nojoin")) {
                    if (index < 0) {
                        return oldResult(false, "已取消报名");
                    }
                    joins.remove(index);
                    return oldResult(true, "取消报名成功");
                }
                String status = status(row);
                String limit = memberLimit(row);
                if (status.equals("END") || status.equals("CLOSED")) {
                    return oldResult(false, "活动已结束");
                }
                if (index >= 0) {
                    return oldResult(false, "您已报名");
                }
                if (limit.matches("\\d+") && joins.length() >= Integer.parseInt(limit)) {
                    return oldResult(false, "报名人数已满");
                }
                joins.put(new JSONObject().put("id", me.getString("user_id")).put("logo", me.optString("logo")));
                return oldResult(true, "报名成功");
            }
        });
        // The joined users (EventDetailFragment, JoinUserListActivity).
        server.route("POST", "/auth/activity/(\\d+)/users", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject row = store.find("activities", "id", request.group(1));
                if (AccountApi.user(store, request) == null || row == null) {
                    return new JSONObject();
                }
                JSONArray users = new JSONArray();
                for (JSONObject user : joinedUsers(store, row)) {
                    users.put(member(store, user));
                }
                return new JSONObject().put("actusers", users);
            }
        });
        // SignListActivity: the joined users and when each signed in.
        server.route("GET", "/service/activity/(\\d+)/signs", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject row = store.find("activities", "id", request.group(1));
                JSONArray users = new JSONArray();
                int signed = 0;
                for (JSONObject user : row == null ? new ArrayList<JSONObject>() : joinedUsers(store, row)) {
                    JSONObject sign = sign(store, row, user);
                    signed += sign == null ? 0 : 1;
                    users.put(member(store, user).put("signTime", sign == null ? JSONObject.NULL : sign.get("time")));
                }
                return new JSONObject().put("joinCount", String.valueOf(users.length()))
                        .put("signCount", String.valueOf(signed)).put("users", users);
            }
        });
        // Signing in by the event's QR code (its id): only a joined user, only while the event runs, once.
        server.route("GET", "/service/activity/sign", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject row = store.find("activities", "id", String.valueOf(request.param("activityId")));
                JSONObject user = store.find("users", "user_id", String.valueOf(request.param("userId")));
                if (row == null || user == null) {
                    return signResult(false, "无效的签到码");
                }
                if (indexOf(joins(row), user.getString("user_id")) < 0) {
                    return signResult(false, "您还没有报名该活动");
                }
                String status = status(row);
                if (!status.equals("PROGRESSING")) {
                    return signResult(false, status.equals("BEFORE") ? "活动尚未开始" : "活动已结束");
                }
                if (sign(store, row, user) != null) {
                    return signResult(false, "您已经签到过了");
                }
                store.insert("activitySigns", new JSONObject().put("activityId", row.get("id"))
                        .put("uid", user.getString("uid")).put("time", System.currentTimeMillis()));
                return signResult(true, "签到成功");
            }
        });
        // ShakeActivity: the organiser draws up to rewardCount of the joined users not drawn yet.
        server.route("GET", "/auth/activity/(\\d+)/random", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                JSONObject row = store.find("activities", "id", request.group(1));
                JSONObject owner = row == null ? null : owner(store, row);
                int count = request.param("rewardCount") == null ? 0 : Integer.parseInt(request.param("rewardCount"));
                if (me == null || owner == null || !owner.getString("uid").equals(me.getString("uid")) || count < 1) {
                    return new JSONObject().put("isSuccess", false);
                }
                List<JSONObject> candidates = new ArrayList<JSONObject>();
                for (JSONObject user : joinedUsers(store, row)) {
                    if (reward(store, row, user) == null) {
                        candidates.add(user);
                    }
                }
                if (candidates.isEmpty()) {
                    return new JSONObject().put("isSuccess", false);
                }
                Collections.shuffle(candidates);
                int drawn = Math.min(count, candidates.size());
                for (int i = 0; i < drawn; i++) {
                    store.insert("activityRewards", new JSONObject().put("activityId", row.get("id"))
                            .put("uid", candidates.get(i).getString("uid")));
                }
                return new JSONObject().put("isSuccess", true).put("rewardCount", drawn);
            }
        });
        // The drawn users (EventDetailDynamicListFM's reward header).
        server.route("GET", "/service/activity/(\\d+)/rewards", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONArray rewards = new JSONArray();
                for (JSONObject reward : store.where("activityRewards", "activityId", request.group(1))) {
                    JSONObject user = store.find("users", "uid", reward.get("uid"));
                    rewards.put(new JSONObject().put("nickname", user.has("nickname") ? user.get("nickname") : JSONObject.NULL)
                            .put("logo", user.optString("logo")).put("loginName", user.optString("username")));
                }
                return new JSONObject().put("rewards", rewards);
            }
        });
        // RankListActivity: the users who reached every sign point of the event, first to finish first.
        server.route("GET", "/auth/activity/(\\d+)/welldone", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject row = store.find("activities", "id", request.group(1));
                if (AccountApi.user(store, request) == null || row == null) {
                    return new JSONObject().put("isSuccess", false);
                }
                int points = store.where("signPoints", "activityId", request.group(1)).size();
                final Map<String, Long> finished = new HashMap<String, Long>();
                Map<String, Integer> reached = new HashMap<String, Integer>();
                for (JSONObject sign : store.where("pointSigns", "activityId", request.group(1))) {
                    String uid = sign.getString("uid");
                    reached.put(uid, reached.containsKey(uid) ? reached.get(uid) + 1 : 1);
                    finished.put(uid, Math.max(sign.getLong("time"), finished.containsKey(uid) ? finished.get(uid) : 0));
                }
                List<String> done = new ArrayList<String>();
                for (String uid : reached.keySet()) {
                    if (points > 0 && reached.get(uid) >= points) {
                        done.add(uid);
                    }
                }
                Collections.sort(done, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Long.compare(finished.get(a), finished.get(b));
                    }
                });
                JSONArray answer = new JSONArray();
                for (String uid : done) {
                    JSONObject user = store.find("users", "uid", uid);
                    answer.put(new JSONObject().put("logo", user.optString("logo")).put("name", user.optString("nickname"))
                            .put("reachedTime", new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(finished.get(uid))))
                            .put("rewards", reward(store, row, user) != null));
                }
                return answer;
            }
        });
        // Liking an event (EventBottomVM): a second like takes it back.
        server.route("GET", "/auth/activity/(\\d+)/click/zan", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                JSONObject row = store.find("activities", "id", request.group(1));
                if (me == null || row == null) {
                    return StubServer.fail("操作失败");
                }
                JSONObject zan = zan(store, row, me);
                if (zan == null) {
                    store.insert("activityZans", new JSONObject().put("activityId", row.get("id")).put("uid", me.getString("uid")));
                } else {
                    store.remove("activityZans", zan);
                }
                return StubServer.ok();
            }
        });
        // The event's dynamics, newest first, 10 a page.
        server.route("GET", "/service/v2/activity/(\\d+)/trends", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                List<JSONObject> trends = store.where("activityTrends", "activityId", request.group(1));
                Collections.sort(trends, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optInt("id") - a.optInt("id");
                    }
                });
                int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
                JSONArray answer = new JSONArray();
                for (int i = (page - 1) * PAGE; i >= 0 && i < trends.size() && i < page * PAGE; i++) {
                    answer.put(trend(store, trends.get(i)));
                }
                return answer;
            }
        });
        // Posting a dynamic: text or pictures (names from /service/images/base64, as a JSON array).
        server.route("GET", "/auth/v2/activity/(\\d+)/cretrend", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                String comment = request.param("comment") == null ? "" : request.param("comment").trim();
                JSONArray images = imageNames(request.param("images"));
                if (me == null || store.find("activities", "id", request.group(1)) == null
                        || (comment.isEmpty() && images.length() == 0)) {
                    return new JSONObject().put("isOK", false);
                }
                store.insert("activityTrends", new JSONObject().put("activityId", Integer.parseInt(request.group(1)))
                        .put("uid", me.getString("uid")).put("comment", comment).put("images", images).put("time", now()));
                return StubServer.ok();
            }
        });
        // A comment on a dynamic, and a reply to one of its comments.
        server.route("GET", "/auth/v2/words/(\\d+)/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                return comment(store, request, null);
            }
        });
        server.route("GET", "/auth/v2/reply/(\\d+)/(\\d+)/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject to = store.find("trendComments", "id", request.group(3));
                if (to == null || !String.valueOf(to.get("trendId")).equals(request.group(2))) {
                    return new JSONObject().put("isOK", false);
                }
                return comment(store, request, to.getString("uid"));
            }
        });
        // Liking a dynamic, once per user.
        server.route("GET", "/auth/v2/vote/(\\d+)/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                JSONObject trend = store.find("activityTrends", "id", request.group(2));
                if (me == null || trend == null || !String.valueOf(trend.get("activityId")).equals(request.group(1))) {
                    return new JSONObject().put("isOK", false);
                }
                for (JSONObject vote : store.where("trendVotes", "trendId", trend.get("id"))) {
                    if (vote.getString("uid").equals(me.getString("uid"))) {
                        return new JSONObject().put("isOK", false);
                    }
                }
                store.insert("trendVotes", new JSONObject().put("trendId", trend.get("id")).put("uid", me.getString("uid")));
                return StubServer.ok();
            }
        });
        // EventFragment's mood: the five moods with the user's marked (the first until one is chosen).
        server.route("GET", "/(auth|service)/v2/total/modes", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                JSONObject mood = me == null ? null : store.find("moods", "uid", me.getString("uid"));
                int selected = mood == null ? 0 : mood.getInt("mode");
                JSONArray answer = new JSONArray();
                for (int i = 0; i < 5; i++) {
                    answer.put(new JSONObject().put("ordinal", i).put("isSelect", i == selected));
                }
                return answer;
            }
        });
        server.route("GET", "/auth/v2/select/modes", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                String mode = String.valueOf(request.param("selectMode"));
                if (me == null || !mode.matches("[0-4]")) {
                    return new JSONObject().put("bo", false);
                }
                JSONObject mood = store.find("moods", "uid", me.getString("uid"));
                if (mood == null) {
                    mood = store.insert("moods", new JSONObject().put("uid", me.getString("uid")));
                }
                mood.put("mode", Integer.parseInt(mode));
                return new JSONObject().put("bo", true);
            }
        });
        // Enrolling in a sponsor's task (SupportDetailActivity), once per user, while places are left.
        server.route("POST", "/auth/task/(\\d+)/join", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject me = AccountApi.user(store, request);
                JSONObject task = store.find("sponsorTasks", "id", request.group(1));
                if (me == null || task == null) {
                    return oldResult(false, me == null ? "请先登录" : "任务不存在");
                }
                JSONArray joins = joins(task);
                if (indexOf(joins, me.getString("user_id")) >= 0) {
                    return oldResult(false, "您已报名");
                }
                if (joins.length() >= task.optInt("expectAmount", Integer.MAX_VALUE)) {
                    return oldResult(false, "报名人数已满");
                }
                joins.put(new JSONObject().put("id", me.getString("user_id")));
                return oldResult(true, "报名成功");
            }
        });
        // MainEventFM's filters: the event categories and the user's own sports.
        server.route("GET", "/service/activity/classifies", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                return store.table("eventClassifies");
            }
        });
        server.route("GET", "/service/sport/item/(\\w+)/mylist", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = store.find("users", "user_id", request.group(1));
                JSONArray interest = new JSONArray();
                for (JSONObject row : user == null ? new ArrayList<JSONObject>() : store.where("interests", "uid", user.getString("uid"))) {
                    JSONObject item = store.find("sportItems", "id", row.get("itemId"));
                    if (item != null) {
                        interest.put(new JSONObject().put("id", item.getInt("id")).put("name", item.getString("name")));
                    }
                }
                return new JSONObject().put("interest", interest);
            }
        });
    }

    private static final int PAGE = 10;

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static JSONObject oldResult(boolean success, String result) throws Exception {
        return new JSONObject().put("isSuccess", success).put("result", result);
    }

    private static JSONObject signResult(boolean success, String message) throws Exception {
        return new JSONObject().put("isSuccess", success).put("message", message);
    }

    /** The publisher of an event (named by user_id, or by portalUserId, under "user" or "creator"). */
    static JSONObject owner(Store store, JSONObject row) throws Exception {
        JSONObject named = row.has("user") ? row.optJSONObject("user") : row.optJSONObject("creator");
        if (named == null) {
            return null;
        }
        JSONObject user = store.find("users", "user_id", named.opt("id"));
        return user != null ? user : store.find("users", "portalUserId", named.opt("id"));
    }

    private static boolean follows(Store store, JSONObject from, JSONObject to) throws Exception {
        for (JSONObject row : store.where("follows", "from", from.optString("portalUserId"))) {
            if (row.getString("to").equals(to.optString("portalUserId"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray joins(JSONObject row) throws Exception {
        if (!row.has("joinUsers")) {
            row.put("joinUsers", new JSONArray());
        }
        return row.getJSONArray("joinUsers");
    }

    private static int indexOf(JSONArray joins, String userId) throws Exception {
        for (int i = 0; i < joins.length(); i++) {
            if (userId.equals(joins.getJSONObject(i).optString("id"))) {
                return i;
            }
        }
        return -1;
    }

    private static List<JSONObject> joinedUsers(Store store, JSONObject row) throws Exception {
        List<JSONObject> users = new ArrayList<JSONObject>();
        JSONArray joins = joins(row);
        for (int i = 0; i < joins.length(); i++) {
            JSONObject user = store.find("users", "user_id", joins.getJSONObject(i).opt("id"));
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    private static JSONObject sign(Store store, JSONObject row, JSONObject user) throws Exception {
        return mine(store.where("activitySigns", "activityId", row.get("id")), user);
    }

    private static JSONObject reward(Store store, JSONObject row, JSONObject user) throws Exception {
        return mine(store.where("activityRewards", "activityId", row.get("id")), user);
    }

    private static JSONObject zan(Store store, JSONObject row, JSONObject user) throws Exception {
        return mine(store.where("activityZans", "activityId", row.get("id")), user);
    }

    private static JSONObject mine(List<JSONObject> rows, JSONObject user) throws Exception {
        for (JSONObject row : rows) {
            if (row.getString("uid").equals(user.getString("uid"))) {
                return row;
            }
        }
        return null;
    }

    private static String memberLimit(JSONObject row) {
        return row.has("memberLimit") ? row.optString("memberLimit") : row.optString("memberNumLimit", "null");
    }

    /** BEFORE, PROGRESSING or END from the event's times and now; CLOSED when so marked. */
    static String status(JSONObject row) {
        if ("CLOSED".equals(row.optString("status"))) {
            return "CLOSED";
        }
        String begin = row.optString("activityBeginTime", row.optString("activityTime", ""));
        if (begin.length() < 16) {
            return row.optString("status", "BEFORE");
        }
        begin = begin.substring(0, 16);
        String end = row.optString("activityEndTime", begin.substring(0, 10) + " 23:59");
        end = end.length() < 16 ? begin.substring(0, 10) + " 23:59" : end.substring(0, 16);
        String now = now();
        return now.compareTo(begin) < 0 ? "BEFORE" : now.compareTo(end) < 0 ? "PROGRESSING" : "END";
    }

    /** Picture names from a JSON array (or its text) of names or of picture objects. */
    private static JSONArray imageNames(Object images) throws Exception {
        JSONArray names = new JSONArray();
        if (images instanceof String && ((String) images).trim().startsWith("[")) {
            images = new JSONArray((String) images);
        }
        if (images instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) images).length(); i++) {
                Object image = ((JSONArray) images).get(i);
                names.put(image instanceof JSONObject ? ((JSONObject) image).optString("originUrl",
                        ((JSONObject) image).optString("imageName")) : String.valueOf(image));
            }
        }
        return names;
    }

    /** BaseUserModel. */
    private static JSONObject baseUser(Store store, JSONObject user, JSONObject viewer) throws Exception {
        return new JSONObject().put("id", user.getString("portalUserId")).put("loginName", user.getString("uid"))
                .put("nickname", user.has("nickname") ? user.get("nickname") : JSONObject.NULL)
                .put("logo", user.optString("logo")).put("signature", user.optString("signature"))
                .put("followed", viewer != null && follows(store, viewer, user));
    }

    /** One joined user as JoinUserModel.parseDetail and SignListActivity read it. */
    private static JSONObject member(Store store, JSONObject user) throws Exception {
        JSONObject school = store.find("schools", "id", user.opt("schoolId"));
        return new JSONObject()
                .put("portalUser", new JSONObject().put("id", user.getString("portalUserId"))
                        .put("telephone", user.optString("username")).put("logo", user.optString("logo"))
                        .put("nickname", user.has("nickname") ? user.get("nickname") : JSONObject.NULL))
                .put("sno", user.has("sno") ? user.get("sno") : JSONObject.NULL)
                .put("name", user.has("name") ? user.get("name") : JSONObject.NULL)
                .put("school", new JSONObject().put("id", school == null ? 0 : school.getInt("id"))
                        .put("name", school == null ? JSONObject.NULL : school.get("name")));
    }

    /** ActivityModelV2, as the viewer sees it. */
    static JSONObject activity(Store store, JSONObject row, JSONObject viewer) throws Exception {
        JSONObject owner = owner(store, row);
        JSONArray images = imageNames(row.opt("images"));
        JSONObject school = owner == null ? null : store.find("schools", "id", owner.opt("schoolId"));
        int joined = joins(row).length();
        int zans = store.where("activityZans", "activityId", row.get("id")).size();
        int trends = store.where("activityTrends", "activityId", row.get("id")).size();
        return new JSONObject()
                .put("id", String.valueOf(row.get("id")))
                .put("user", owner == null ? JSONObject.NULL : baseUser(store, owner, viewer))
                .put("slogan", row.optString("slogan", row.optString("title")))
                .put("activityTime", row.optString("activityBeginTime", row.optString("activityTime")))
                .put("activityPlace", row.optString("activityPlace"))
                .put("activityIntro", row.optString("activityIntro", row.optString("desc")))
                .put("memberLimit", memberLimit(row))
                .put("joinScope", row.optString("joinScope", row.optString("schoolScopeLimit")))
                .put("activityTag", row.has("activityTag") ? row.get("activityTag") : JSONObject.NULL)
                .put("createTime", row.optString("createTime"))
                .put("hotCount", joined + zans + trends)
                .put("trendCount", trends)
                .put("zanCount", zans)
                .put("shareCount", row.optInt("shareCount"))
                .put("faceOne", images.length() == 0 ? "null" : images.getString(0))
                .put("images", new JSONObject().put("images", images).toString())
                .put("location", school == null ? JSONObject.NULL : school.get("name"))
                .put("isAllowSign", row.optBoolean("isAllowSign", true))
                .put("status", status(row))
                .put("isMap", row.optBoolean("isMap") || !store.where("signPoints", "activityId", row.get("id")).isEmpty())
                .put("activityOptype", row.optBoolean("activityOptype", true))
                .put("zaned", viewer != null && zan(store, row, viewer) != null)
                .put("hasJoined", viewer != null && indexOf(joins(row), viewer.getString("user_id")) >= 0)
                .put("item", row.has("item") ? row.get("item") : JSONObject.NULL);
    }

    /** DynamicModel with its comments (DynamicTrendModel). */
    private static JSONObject trend(Store store, JSONObject trend) throws Exception {
        JSONObject poster = store.find("users", "uid", trend.get("uid"));
        JSONObject row = store.find("activities", "id", trend.get("activityId"));
        JSONArray comments = new JSONArray();
        for (JSONObject comment : store.where("trendComments", "trendId", trend.get("id"))) {
            JSONObject author = store.find("users", "uid", comment.get("uid"));
            JSONObject to = comment.has("toUid") ? store.find("users", "uid", comment.get("toUid")) : poster;
            comments.put(new JSONObject().put("id", String.valueOf(comment.get("id")))
                    .put("content", comment.getString("content")).put("commentTime", comment.optString("time"))
                    .put("commentUser", baseUser(store, author, null)).put("recivier", baseUser(store, to, null))
                    .put("leftUserName", author.optString("nickname")).put("rightUserName", to.optString("nickname"))
                    .put("isAllowReply", true));
        }
        return new JSONObject()
                .put("id", String.valueOf(trend.get("id")))
                .put("activityId", String.valueOf(trend.get("activityId")))
                .put("title", poster.optString("nickname"))
                .put("logo", poster.optString("logo"))
                .put("publishTime", trend.optString("time"))
                .put("zanCount", store.where("trendVotes", "trendId", trend.get("id")).size())
                .put("isLucky", row != null && reward(store, row, poster) != null)
                .put("isSign", row != null && sign(store, row, poster) != null)
                .put("trendContent", new JSONObject().put("comments", trend.optString("comment"))
                        .put("images", trend.optJSONArray("images") == null ? new JSONArray() : trend.getJSONArray("images")))
                .put("comments", comments);
    }

    /** A comment on the dynamic named in the path; toUid names the commenter replied to, if any. */
    private static JSONObject comment(Store store, Request request, String toUid) throws Exception {
        JSONObject me = AccountApi.user(store, request);
        JSONObject trend = store.find("activityTrends", "id", request.group(2));
        String content = request.param("comment") == null ? "" : request.param("comment").trim();
        if (me == null || trend == null || !String.valueOf(trend.get("activityId")).equals(request.group(1)) || content.isEmpty()) {
            return new JSONObject().put("isOK", false);
        }
        JSONObject comment = new JSONObject().put("trendId", trend.get("id")).put("uid", me.getString("uid"))
                .put("content", content).put("time", now());
        if (toUid != null) {
            comment.put("toUid", toUid);
        }
        store.insert("trendComments", comment);
        return StubServer.ok();
    }
}
