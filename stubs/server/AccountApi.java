/* Backend stand-in (see StubServer): log in, register, passwords, phone codes, school binding. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class AccountApi {

    private static final Random RANDOM = new Random();

    void register(final StubServer server) {
        final Store store = server.store;

        server.route("POST", "/login", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = store.find("users", "username", request.param("username"));
                if (user == null || !user.getString("password").equals(request.param("password"))) {
                    return new JSONObject().put("loginStatus", false);
                }
                return login(store, user);
            }
        });

        // LoginServer.checkPhone, RegistActivity, ForgetPasswordActivity
        server.route("GET", "/service/unique/photonumber", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                return new JSONObject().put("isRegister", store.find("users", "username", request.param("photoNumber")) != null);
            }
        });

        // LoginServer.sendSMScode: type 1 registers a new phone, type 2 resets the password of a known one
        server.route("GET", "/service/captchas/send/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                String phone = request.param("username");
                int type = Integer.parseInt(request.group(1));
                boolean known = store.find("users", "username", phone) != null;
                if (phone == null || phone.length() != 11 || (type == 1 && known) || (type == 2 && !known)) {
                    String reason = type == 1 && known ? "该手机号已注册" : type == 2 && !known ? "该手机号还没有注册" : "手机号有误";
                    return new JSONObject().put("success", false).put("result", reason)
                            .put("liveTime", "0").put("timeUnit", "分钟");
                }
                for (JSONObject old : store.where("captchas", "key", type + ":" + phone)) {
                    store.remove("captchas", old);
                }
                store.insert("captchas", new JSONObject().put("key", type + ":" + phone).put("username", phone)
                        .put("type", type).put("uuid", request.param("uuid"))
                        .put("code", String.format("%06d", RANDOM.nextInt(1000000))));
                return new JSONObject().put("success", true).put("result", "验证码已发送")
                        .put("liveTime", "5").put("timeUnit", "分钟");
            }
        });

        // LoginServer.checkcode, LoginUtils.captchasCheck, the verification screens
        server.route("POST", "/service/captchas/check/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject captcha = store.find("captchas", "key", request.group(1) + ":" + request.param("username"));
                if (captcha == null || !captcha.getString("code").equals(request.param("validatecode"))) {
                    return new JSONObject().put("success", false).put("message", "验证码错误");
                }
                return new JSONObject().put("success", true).put("message", "验证成功");
            }
        });

        // PhoneVerificationActivity.regist
        server.route("POST", "/service/register", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                return new JSONObject().put("success",
                        newUser(store, request.param("photoNumber"), request.param("password"), null) != null);
            }
        });

        // LoginServer.register: with a Base64 head picture
        server.route("POST", "/service/user/([^/]+)/register", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                String logo = null;
                if (request.param("file") != null && !request.param("file").isEmpty()) {
                    logo = "logo_" + store.nextId() + "." + request.param("suffix");
                    store.images.put(logo, Base64.getMimeDecoder().decode(request.param("file")));
                }
                if (newUser(store, request.group(1), request.param("password"), logo) == null) {
                    return new JSONObject().put("isSuccess", false).put("result", "该手机号已注册");
                }
                return new JSONObject().put("isSuccess", true).put("result", "注册成功");
            }
        });

        // LoginServer.changePwd, NewPasswordActivity
        server.route("POST", "/service/updatepass", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = store.find("users", "username", request.param("photoNumber"));
                String password = request.param("password");
                if (user == null || password == null || password.length() < 6) {
                    return new JSONObject().put("success", false);
                }
                user.put("password", password);
                return new JSONObject().put("success", true);
            }
        });

        // LoginServer.bindSchool, BindingNumberActivity.binding
        server.route("POST", "/auth/bind/(\\d+)/user", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = user(store, request);
                if (user == null) {
                    return new JSONObject().put("success", false).put("reason", "登录信息失效，请重新登录");
                }
                JSONObject school = store.find("schools", "id", request.group(1));
                String sno = request.param("sno");
                String name = request.param("name");
                if (school == null || sno == null || sno.isEmpty() || name == null || name.isEmpty()) {
                    return new JSONObject().put("success", false).put("reason", "请选择学校并填写学号和姓名");
                }
                for (JSONObject other : store.where("users", "sno", sno)) {
                    if (other != user && school.get("id").equals(other.opt("schoolId"))) {
                        return new JSONObject().put("success", false).put("reason", "该学号已被绑定");
                    }
                }
                user.put("schoolId", school.get("id")).put("sno", sno).put("name", name)
                        .put("certFace", request.param("certFace")).put("certBack", request.param("certBack"));
                return new JSONObject().put("success", true).put("spclasses", user.optString("spclassTag"));
            }
        });

        // BindChoiceSchoolActivity, MainEventFM: the schools nearest to the position first
        server.route("GET", "/service/locateschools", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                final double latitude = Double.parseDouble(request.param("latitude"));
                final double longitude = Double.parseDouble(request.param("longitude"));
                List<JSONObject> schools = rows(store.table("schools"));
                Collections.sort(schools, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude));
                    }
                });
                return schools(schools);
            }
        });

        // BindChoiceSchoolActivity, MainChoiceSchoolActivity: schools whose name holds the text
        server.route("GET", "/service/findschoolsbyname", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject school : rows(store.table("schools"))) {
                    if (school.getString("name").contains(request.param("name"))) {
                        found.add(school);
                    }
                }
                return schools(found);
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
                .put("bind_user_id", user.getString("portalUserId"))
                .put("spclassTag", user.optString("spclassTag"))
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

    /** A new account for an unknown phone (its nickname the phone; no signature, name or class yet), or null. */
    private static JSONObject newUser(Store store, String phone, String password, String logo) throws Exception {
        if (phone == null || phone.length() != 11 || password == null || password.length() < 6
                || store.find("users", "username", phone) != null) {
            return null;
        }
        int id = store.nextId();
        return store.insert("users", new JSONObject().put("id", id).put("user_id", String.valueOf(id))
                .put("uid", "u" + id).put("portalUserId", String.valueOf(id + 10000))
                .put("username", phone).put("password", password).put("nickname", phone)
                .put("logo", logo == null ? "" : logo).put("signature", JSONObject.NULL)
                .put("name", JSONObject.NULL).put("currentAdclassName", JSONObject.NULL));
    }

    private static List<JSONObject> rows(JSONArray table) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < table.length(); i++) {
            rows.add(table.getJSONObject(i));
        }
        return rows;
    }

    private static double distance(JSONObject school, double latitude, double longitude) {
        double dLat = school.optDouble("latitude") - latitude;
        double dLng = (school.optDouble("longitude") - longitude) * Math.cos(Math.toRadians(latitude));
        return dLat * dLat + dLng * dLng;
    }

    /** SchoolModel.getAllGoodsModelBYParseJson */
    private static JSONArray schools(List<JSONObject> schools) throws Exception {
        JSONArray answer = new JSONArray();
        for (JSONObject school : schools) {
            answer.put(new JSONObject().put("id", String.valueOf(school.get("id"))).put("name", school.get("name"))
                    .put("code", school.optString("code")).put("fullName", school.optString("fullName"))
                    .put("domainName", school.optString("domainName")).put("logo", school.optString("logo")));
        }
        return answer;
    }
}
