/* Backend stand-in (see StubServer): log in, register, passwords, phone codes, school binding. */
package server;

import org.json.JSONObject;

public class AccountApi {

    void register(final StubServer server) {
        server.route("POST", "/login", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = server.store.find("users", "username", request.param("username"));
                if (user == null || !user.getString("password").equals(request.param("password"))) {
                    return new JSONObject().put("loginStatus", false);
                }
                return login(server.store, user);
            }
        });
    }

    /** The login answer the app parses (UserModel.getLoginMemberModelBYParseJson): a new token each time. */
    static JSONObject login(Store store, JSONObject user) throws Exception {
        String token = "t" + store.nextId();
        user.put("token", token);
        JSONObject answer = new JSONObject()
                .put("loginStatus", true)
                .put("uid", user.getString("uid"))
                .put("user_id", user.getString("user_id"))
                .put("token", token)
                .put("portalUserId", user.getString("portalUserId"))
                .put("isBindSchool", user.has("schoolId"))
                .put("isMasterMass", user.optBoolean("isMasterMass"));
        if (user.has("schoolId")) {
            JSONObject school = store.find("schools", "id", user.get("schoolId"));
            answer.put("bindDto", new JSONObject()
                    .put("currentAdclassName", user.optString("currentAdclassName"))
                    .put("currentAdclassId", user.optInt("currentAdclassId"))
                    .put("schoolId", user.getInt("schoolId"))
                    .put("schoolName", school.getString("name"))
                    .put("sno", user.optString("sno")));
        }
        return answer;
    }

    /** The signed-in user a request names by uid and token, or null. */
    static JSONObject user(Store store, Request request) throws Exception {
        JSONObject user = store.find("users", "uid", request.param("uid"));
        if (user == null || request.param("token") == null || !request.param("token").equals(user.optString("token"))) {
            return null;
        }
        return user;
    }
}
