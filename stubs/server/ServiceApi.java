/* Backend stand-in (see StubServer): services, experts, orders, evaluations, lessons. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceApi {

    static final int PAGE_SIZE = 10;

    void register(final StubServer server) {
        final Store store = server.store;
        server.route("GET", "/service/all/experts", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                return store.table("experts");
            }
        });
        server.route("GET", "/service/experts/activity/subjects", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                return store.table("serviceSubjects");
            }
        });
        // subjectId 0 is every service, most viewed first; any other id the services of that subtype.
        server.route("GET", "/service/experts/activities", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                String subjectId = request.param("subjectId"); 
                int page = Integer.parseInt(request.param("page"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                JSONArray all = store.table("services");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject row = all.getJSONObject(i);
                    if ("0".equals(subjectId) || subjectId.equals(row.optString("subjectId"))) {
                        rows.add(row);
                    }
                }
                if ("0".equals(subjectId)) {
                    Collections.sort(rows, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            return b.optInt("viewCount") - a.optInt("viewCount");
                        }
                    });
                }
                JSONArray activities = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
                    activities.put(service(store, rows.get(i)));
                }
                return new JSONObject().put("isOK", true).put("activities", activities);
            }
        });
        // Each look at a service counts one more interested person.
        server.route("GET", "/service/experts/activity/([^/]+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject row = store.find("services", "id", request.group(1));
                if (row == null) {
                    return StubServer.fail("no such service");
                }
                row.put("viewCount", row.optInt("viewCount") + 1);
                return new JSONObject().put("isOK", true).put("activity", service(store, row))
                        .put("comments", StubServer.array(store.where("evaluations", "activityId", row.get("id"))));
            }
        });
        server.route("POST", "/service/experts/order/comment", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return StubServer.fail("not signed in");
                }
                int score = request.param("score") == null ? 0 : Integer.parseInt(request.param("score"));
                String content = request.param("content");
                if (score < 1 || score > 5 || content == null || content.trim().isEmpty()) {
                    return StubServer.fail("score 1-5 and content needed");
                }
                store.insert("evaluations", new JSONObject()
                        .put("orderId", request.param("orderId"))
                        .put("score", score)
                        .put("content", content)
                        .put("userId", user.getString("user_id")));
                return StubServer.ok();
            }
        });
    }

    /** A service as the app reads it (ServiceModel), with its expert's fields filled in. */
    static JSONObject service(Store store, JSONObject row) throws Exception {
        JSONObject answer = new JSONObject(row.toString());
        JSONObject expert = store.find("experts", "portal_user_id", row.opt("userId"));
        if (expert != null) {
            answer.put("expertName", expert.getString("name"))
                    .put("expertLogo", expert.getString("logo"))
                    .put("expertPhone", expert.optString("phone"))
                    .put("expertIntroduce", expert.optString("introduce"))
                    .put("expertLevel", expert.optInt("level"));
        }
        return answer;
    }
}
