/* Backend stand-in (see StubServer): PE exam practice, online exam, GPS and morning runs, out-of-lesson records. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Exams: the school's exam batch (examBatches) draws totalCount questions from the question bank (examQuestions),
 * starting further on at each attempt; an attempt (examAttempts) keeps the selections and marks the app sends, and
 * on submit (or at enterIndex once its time is over) scores subjectScore per question answered exactly right and
 * ranks the student's best score among the others' (examResults). Runs: gpsRunSettings per school and type
 * (gpsrun, zaocao with a time window), checkpoints gpsMarks; a run (gpsRecords) passes when every checkpoint was
 * marked, the distance reaches minKm and the speed from distance and time stays under maxSpeed; a passed run is
 * recognised as an out-of-lesson record (outLessonRecords).
 */
public class ExamRunApi {

    void register(final StubServer server) {
        final Store store = server.store;
        server.route("GET", "/auth/exam/enterIndex", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                JSONObject batch = user == null ? null : store.find("examBatches", "schoolId", user.opt("schoolId"));
                if (batch == null) {
                    return new JSONObject().put("message", user == null ? "请重新登录" : "暂无考试").put("isAllowExam", false);
                }
                JSONObject running = running(store, user, batch.getInt("examPaperId"));
                JSONObject timedOut = null;
                if (running != null && System.currentTimeMillis()
                        >= running.getLong("startedAt") + batch.getInt("examMinutes") * 60000L) {
                    timedOut = submit(store, user, batch, running);
                    running = null;
                }
                int done = submitted(store, user, batch).size();
                boolean allowed = running != null || done < batch.getInt("batchSetCount");
                JSONObject answer = new JSONObject(batch.toString()).put("isAllowExam", allowed)
                        .put("message", allowed ? "" : "考试次数已用完").put("isDuring", running != null)
                        .put("studentName", user.optString("name")).put("studentSno", user.optString("sno"));
                if (timedOut != null) {
                    answer.put("scores", timedOut.toString());
                }
                return answer;
            }
        });
        server.route("GET", "/auth/exam/start/(\\d+)/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                JSONObject batch = store.find("examBatches", "id", request.group(1));
                if (user == null || batch == null || !request.group(2).equals(batch.getString("examPaperId"))) {
                    return new JSONObject().put("isSuccess", false).put("message", "没有这场考试");
                }
                JSONObject attempt = running(store, user, batch.getInt("examPaperId"));
                if (attempt == null) {
                    int done = submitted(store, user, batch).size();
                    if (done >= batch.getInt("batchSetCount")) {
                        return new JSONObject().put("isSuccess", false).put("message", "考试次数已用完");
                    }
                    JSONArray bank = store.table("examQuestions");
                    int count = Math.min(bank.length(), Integer.parseInt(request.param("totalCount")));
                    JSONArray subIds = new JSONArray();
                    for (int i = 0; i < count; i++) {
                        subIds.put(bank.getJSONObject((done + i) % bank.length()).getInt("id"));
                    }
                    attempt = store.insert("examAttempts", new JSONObject().put("uid", user.getString("uid"))
                            .put("paperId", batch.getInt("examPaperId")).put("startedAt", System.currentTimeMillis())
                            .put("subIds", subIds).put("selects", new JSONObject()).put("marks", new JSONArray())
                            .put("submitted", false));
                }
                JSONArray dtos = new JSONArray();
                JSONArray subIds = attempt.getJSONArray("subIds");
                for (int i = 0; i < subIds.length(); i++) {
                    String subId = subIds.getString(i);
                    String selected = attempt.getJSONObject("selects").optString(subId);
                    dtos.put(question(store.find("examQuestions", "id", subId), i + 1, subIds.length(),
                            contains(attempt.getJSONArray("marks"), subId), selected.isEmpty() ? new String[0] : selected.split(",")));
                }
                return new JSONObject().put("isSuccess", true).put("dtos", dtos);
            }
        });
        server.route("GET", "/auth/exam/mark/(\\d+)/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject attempt = attempt(store, request);
                if (attempt == null) {
                    return new JSONObject().put("isSuccess", false);
                }
                JSONArray marks = new JSONArray();
                for (int i = 0; i < attempt.getJSONArray("marks").length(); i++) {
                    if (!attempt.getJSONArray("marks").getString(i).equals(request.group(2))) {
                        marks.put(attempt.getJSONArray("marks").getString(i));
                    }
                }
                if ("1".equals(request.param("isSelect"))) {
                    marks.put(request.group(2));
                }
                attempt.put("marks", marks);
                return new JSONObject().put("isSuccess", true);
            }
        });
        server.route("GET", "/auth/exam/select/(\\d+)/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject attempt = attempt(store, request);
                if (attempt == null || request.param("selectOptions") == null) {
                    return new JSONObject().put("isSuccess", false);
                }
                attempt.getJSONObject("selects").put(request.group(2), request.param("selectOptions"));
                return new JSONObject().put("isSuccess", true);
            }
        });
        server.route("GET", "/auth/exam/submit/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                JSONObject attempt = user == null ? null : running(store, user, Integer.parseInt(request.group(1)));
                if (attempt == null) {
                    return new JSONObject().put("isSuccess", false).put("message", "没有正在进行的考试");
                }
                return submit(store, user, store.find("examBatches", "examPaperId", request.group(1)), attempt);
            }
        });
        server.route("GET", "/auth/exam/process", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                JSONObject batch = user == null ? null : store.find("examBatches", "schoolId", user.opt("schoolId"));
                if (batch == null) {
                    return new JSONObject().put("score", JSONObject.NULL);
                }
                List<JSONObject> done = submitted(store, user, batch);
                Object best = JSONObject.NULL;
                for (JSONObject attempt : done) {
                    best = best == JSONObject.NULL || attempt.getInt("score") > (Integer) best ? attempt.getInt("score") : best;
                }
                return new JSONObject().put("score", best).put("batchSetCount", batch.getInt("batchSetCount"))
                        .put("hasExamCount", done.size());
            }
        });
        server.route("GET", "/auth/exam/practice", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                if (AccountApi.user(store, request) == null) {
                    return new JSONObject().put("isSuccess", false).put("message", "请重新登录");
                }
                JSONArray bank = store.table("examQuestions");
                JSONArray dtos = new JSONArray();
                for (int i = 0; i < bank.length(); i++) {
                    dtos.put(question(bank.getJSONObject(i), i + 1, bank.length(), false, new String[0]));
                }
                return new JSONObject().put("isSuccess", true).put("dtos", dtos);
            }
        });

        server.route("GET", "/auth/gpsrun/view", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                return enter(store, request, "gpsrun");
            }
        });
        server.route("GET", "/auth/zaocao/view", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                return enter(store, request, "zaocao");
            }
        });
        server.route("GET", "/auth/gpsrun/start/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null || store.find("gpsRunSettings", "item_id", request.group(1)) == null) {
                    return new JSONObject().put("isSuccess", false);
                }
                JSONObject record = store.insert("gpsRecords", new JSONObject().put("uid", user.getString("uid"))
                        .put("itemId", Integer.parseInt(request.group(1))).put("date", LocalDate.now().toString())
                        .put("bingo", new JSONArray()).put("submitted", false).put("passed", false));
                JSONArray marks = new JSONArray();
                for (JSONObject mark : store.where("gpsMarks", "itemId", request.group(1))) {
                    marks.put(new JSONObject(mark.toString()).put("isBingo", false));
                }
                return new JSONObject().put("isSuccess", true)
                        .put("dto", new JSONObject().put("recordId", record.getInt("id")).put("marks", marks));
            }
        });
        server.route("GET", "/auth/gpsrun/(\\d+)/record/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject record = record(store, request, request.group(1));
                JSONObject mark = store.find("gpsMarks", "id", request.group(2));
                if (record == null || record.getBoolean("submitted") || mark == null
                        || mark.getInt("itemId") != record.getInt("itemId")) {
                    return new JSONObject().put("isSuccess", false).put("message", "签到点不属于本次跑步");
                }
                if (!contains(record.getJSONArray("bingo"), request.group(2))) {
                    record.getJSONArray("bingo").put(request.group(2));
                }
                return new JSONObject().put("isSuccess", true).put("message", "签到成功");
            }
        });
        server.route("GET", "/auth/gpsrun/submit", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject record = record(store, request, request.param("recordId"));
                if (record == null || record.getBoolean("submitted")) {
                    return new JSONObject().put("isSuccess", false).put("message", "没有这次跑步");
                }
                JSONObject setting = store.find("gpsRunSettings", "item_id", record.get("itemId"));
                double km = Double.parseDouble(request.param("totalMiles"));
                int seconds = Integer.parseInt(request.param("totalTime"));
                double speed = seconds > 0 ? km / (seconds / 3600.0) : 0;
                record.put("submitted", true).put("totalMiles", km).put("totalTime", seconds)
                        .put("totalCar", Double.parseDouble(request.param("totalCar"))).put("avgSpeed", speed);
                String reason = null;
                for (JSONObject mark : store.where("gpsMarks", "itemId", record.get("itemId"))) {
                    if (reason == null && !contains(record.getJSONArray("bingo"), mark.getString("id"))) {
                        reason = "未到达签到点" + mark.getInt("sorted") + "，本次跑步无效";
                    }
                }
                if (reason == null && km < setting.getDouble("minKm")) {
                    reason = "里程不足" + setting.getDouble("minKm") + "公里，本次跑步无效";
                }
                if (reason == null && speed > setting.getDouble("maxSpeed")) {
                    reason = "速度异常，本次跑步无效";
                }
                if (reason != null) {
                    return new JSONObject().put("isSuccess", false).put("message", reason);
                }
                record.put("passed", true);
                store.insert("outLessonRecords", new JSONObject().put("uid", record.getString("uid"))
                        .put("data", record.getString("date")).put("name", setting.getString("name"))
                        .put("clerk", "系统认定").put("score", "1"));
                return new JSONObject().put("isSuccess", true).put("message", "本次跑步有效，已计入课外锻炼");
            }
        });
        server.route("GET", "/auth/gpsrun/upload/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject record = record(store, request, request.group(1));
                if (record == null || request.param("images") == null) {
                    return new JSONObject().put("isSuccess", false).put("message", "没有这次跑步");
                }
                record.put("images", request.param("images"));
                return new JSONObject().put("isSuccess", true).put("message", "保存成功");
            }
        });
        server.route("GET", "/auth/load/activity/records", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONObject user = AccountApi.user(store, request);
                if (user == null) {
                    return new JSONObject().put("schoolAcayear", "").put("data", new JSONArray());
                }
                JSONObject term = store.find("schoolTerms", "schoolId", user.opt("schoolId"));
                return new JSONObject().put("schoolAcayear", term == null ? "" : term.getString("name"))
                        .put("data", StubServer.array(store.where("outLessonRecords", "uid", user.getString("uid"))));
            }
        });
    }

    /** One question as the app parses it (QuestionModel.parse). */
    static JSONObject question(JSONObject row, int sort, int totalCount, boolean marked, String[] selected) throws Exception {
        JSONArray answers = new JSONArray();
        for (int i = 0; i < row.getJSONArray("answers").length(); i++) {
            answers.put(new JSONObject().put("optionValue", row.getJSONArray("answers").getString(i)));
        }
        JSONArray selects = new JSONArray();
        for (String option : selected) {
            selects.put(new JSONObject().put("optionValue", option));
        }
        return new JSONObject().put("subId", row.getInt("id")).put("subName", row.getString("subName")).put("sort", sort)
                .put("totalCount", totalCount).put("isMarked", marked).put("options", row.getJSONArray("options"))
                .put("answers", answers).put("selects", selects);
    }

    static JSONObject running(Store store, JSONObject user, int paperId) throws Exception {
        for (JSONObject attempt : store.where("examAttempts", "uid", user.getString("uid"))) {
            if (attempt.getInt("paperId") == paperId && !attempt.getBoolean("submitted")) {
                return attempt;
            }
        }
        return null;
    }

    static List<JSONObject> submitted(Store store, JSONObject user, JSONObject batch) throws Exception {
        List<JSONObject> done = store.where("examAttempts", "uid", user.getString("uid"));
        for (int i = done.size() - 1; i >= 0; i--) {
            if (done.get(i).getInt("paperId") != batch.getInt("examPaperId") || !done.get(i).getBoolean("submitted")) {
                done.remove(i);
            }
        }
        return done;
    }

    /** The running attempt of the signed-in user for paper group(1) that holds question group(2), or null. */
    static JSONObject attempt(Store store, Request request) throws Exception {
        JSONObject user = AccountApi.user(store, request);
        JSONObject attempt = user == null ? null : running(store, user, Integer.parseInt(request.group(1)));
        return attempt != null && contains(attempt.getJSONArray("subIds"), request.group(2)) ? attempt : null;
    }

    /** Scores and closes an attempt; the answer the app parses (ExamResult). */
    static JSONObject submit(Store store, JSONObject user, JSONObject batch, JSONObject attempt) throws Exception {
        double score = 0;
        JSONArray subIds = attempt.getJSONArray("subIds");
        for (int i = 0; i < subIds.length(); i++) {
            JSONArray answers = store.find("examQuestions", "id", subIds.get(i)).getJSONArray("answers");
            HashSet<String> right = new HashSet<String>();
            for (int j = 0; j < answers.length(); j++) {
                right.add(answers.getString(j));
            }
            String selected = attempt.getJSONObject("selects").optString(subIds.getString(i));
            if (!selected.isEmpty() && new HashSet<String>(Arrays.asList(selected.split(","))).equals(right)) {
                score += batch.getDouble("subjectScore");
            }
        }
        attempt.put("submitted", true).put("score", (int) Math.round(score));
        int best = 0;
        List<JSONObject> done = submitted(store, user, batch);
        for (JSONObject a : done) {
            best = Math.max(best, a.getInt("score"));
        }
        List<JSONObject> others = store.where("examResults", "paperId", batch.get("examPaperId"));
        int rank = 1;
        int below = 0;
        for (JSONObject other : others) {
            rank += other.getInt("score") > attempt.getInt("score") ? 1 : 0;
            below += other.getInt("score") < attempt.getInt("score") ? 1 : 0;
        }
        int total = others.size() + 1;
        return new JSONObject().put("message", "交卷成功").put("score", attempt.getInt("score"))
                .put("times", batch.getInt("batchSetCount") - done.size()).put("totalRank", total).put("scoreRank", rank)
                .put("rankMessage", "共有" + total + "名同学参加考试，你的最好成绩为" + best + "分，本次成绩超过了"
                        + (100 * below / total) + "%的同学");
    }

    /** The entry answer of a GPS run or morning exercise (MorningRunEnterModel). */
    static JSONObject enter(Store store, Request request, String type) throws Exception {
        JSONObject user = AccountApi.user(store, request);
        if (user == null) {
            return new JSONObject().put("isAllow", false).put("message", "请重新登录");
        }
        JSONObject setting = null;
        for (JSONObject row : store.where("gpsRunSettings", "schoolId", user.opt("schoolId"))) {
            setting = type.equals(row.getString("type")) ? row : setting;
        }
        if (setting == null) {
            return new JSONObject().put("isAllow", false).put("message", "你的学校暂未开放此项目");
        }
        int passed = 0;
        boolean today = false;
        for (JSONObject record : store.where("gpsRecords", "uid", user.getString("uid"))) {
            if (record.getInt("itemId") == setting.getInt("item_id") && record.getBoolean("passed")) {
                passed++;
                today |= record.getString("date").equals(LocalDate.now().toString());
            }
        }
        boolean open = true;
        if (setting.has("from")) {
            LocalTime now = LocalTime.now();
            open = !now.isBefore(LocalTime.parse(setting.getString("from"))) && now.isBefore(LocalTime.parse(setting.getString("to")));
        }
        return new JSONObject().put("isAllow", open)
                .put("message", open ? "" : setting.getString("name") + "时间为" + setting.getString("from") + "-" + setting.getString("to"))
                .put("isDone", today).put("mineSize", setting.getInt("requiredTimes")).put("totalSize", passed)
                .put("item_id", setting.getInt("item_id"));
    }

    /** A run of the signed-in user by id, or null. */
    static JSONObject record(Store store, Request request, String id) throws Exception {
        JSONObject user = AccountApi.user(store, request);
        JSONObject record = id == null ? null : store.find("gpsRecords", "id", id);
        return user != null && record != null && record.getString("uid").equals(user.getString("uid")) ? record : null;
    }

    static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
