/* Backend stand-in (see StubServer): PE body test scores, history, rank, sports, trial and guessed scores. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * Paths under /app/health/ (the app calls them on a fixed address). A student is named by its portal id. Item scores
 * come from the seed's scoring bands (bodyTestBands: min inclusive, max exclusive, a missing bound is open), the total
 * is the items' scores weighted by bodyTestItems.weight (per cent), its grade the first bodyTestGrades row it reaches.
 * The BMI item (id 1) is measured as height (cm) and weight (kg).
 */
public class BodyTestApi {
    static final int BMI = 1;
    static final String IMAGES = "http://img.sportsapp.example/bodytest/";

    void register(final StubServer server) {
        final Store store = server.store;
        server.route("GET", "/app/health/findStudentPhysiqueScore/(\\w+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONArray batchs = new JSONArray();
                for (JSONObject record : store.where("physiqueRecords", "studentId", request.group(1))) {
                    JSONObject batch = store.find("physiqueBatches", "id", record.get("batchId"));
                    List<JSONObject> all = store.where("physiqueRecords", "batchId", record.get("batchId"));
                    double total = total(store, record);
                    int rank = 1;
                    for (JSONObject other : all) {
                        rank += total(store, other) > total ? 1 : 0;
                    }
                    JSONArray scores = new JSONArray();
                    for (int i = 0; i < store.table("bodyTestItems").length(); i++) {
                        JSONObject item = store.table("bodyTestItems").getJSONObject(i);
                        double raw = measured(record, item.getInt("id"));
                        JSONObject band = band(store, item.getInt("id"), raw);
                        scores.put(new JSONObject().put("item", item.getString("name"))
                                .put("score", format(band.getDouble("score"))).put("unit", item.getString("unit"))
                                .put("level", band.getString("grade")).put("raw_score", format(raw)));
                    }
                    JSONArray body = new JSONArray()
                            .put(new JSONObject().put("item", "身高").put("raw_score", format(record.getDouble("height"))))
                            .put(new JSONObject().put("item", "体重").put("raw_score", format(record.getDouble("weight"))));
                    batchs.put(new JSONObject().put("batch_id", String.valueOf(batch.get("id")))
                            .put("batch_name", batch.getString("name")).put("term", batch.getInt("term"))
                            .put("total_score", format(total)).put("total_level", level(store, total))
                            .put("count", all.size()).put("rank", rank).put("scores", scores).put("body", body));
                }
                return new JSONObject().put("batchs", batchs);
            }
        });
        server.route("GET", "/app/health/scoreRank/(\\w+)/(\\w+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                List<JSONObject> all = store.where("physiqueRecords", "batchId", request.group(2));
                JSONObject mine = null;
                for (JSONObject record : all) {
                    mine = record.getString("studentId").equals(request.group(1)) ? record : mine;
                }
                if (mine == null) {
                    return new JSONObject().put("isSuccess", false);
                }
                JSONArray items = new JSONArray();
                for (int i = 0; i < store.table("bodyTestItems").length(); i++) {
                    JSONObject item = store.table("bodyTestItems").getJSONObject(i);
                    int id = item.getInt("id");
                    double score = band(store, id, measured(mine, id)).getDouble("score");
                    int rank = 1;
                    for (JSONObject other : all) {
                        rank += band(store, id, measured(other, id)).getDouble("score") > score ? 1 : 0;
                    }
                    items.put(new JSONObject().put("count", all.size()).put("rank", rank)
                            .put("item", new JSONObject().put("name", item.getString("name"))
                                    .put("imagePath", IMAGES + item.getString("icon"))));
                }
                return new JSONObject().put("isSuccess", true).put("items", items);
            }
        });
        server.route("GET", "/app/health/findStudentGymScore/(\\w+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONArray scores = new JSONArray();
                for (JSONObject row : store.where("gymScores", "studentId", request.group(1))) {
                    JSONObject batch = new JSONObject(row.toString());
                    double total = 0;
                    boolean complete = true;
                    for (int i = 0; i < row.getJSONArray("items").length(); i++) {
                        JSONArray ksxms = row.getJSONArray("items").getJSONObject(i).getJSONArray("ksxms");
                        for (int j = 0; j < ksxms.length(); j++) {
                            JSONObject k = ksxms.getJSONObject(j);
                            complete &= k.has("score");
                            total += k.getDouble("kslbweight") * k.optDouble("score", 0);
                        }
                    }
                    batch.put("total_score", complete ? format1(total) : JSONObject.NULL);
                    for (int i = 0; i < batch.getJSONArray("items").length(); i++) {
                        JSONArray ksxms = batch.getJSONArray("items").getJSONObject(i).getJSONArray("ksxms");
                        for (int j = 0; j < ksxms.length(); j++) {
                            JSONObject k = ksxms.getJSONObject(j);
                            k.put("kslbweight", String.valueOf(k.get("kslbweight")));
                            if (k.has("score")) {
                                k.put("score", format1(k.getDouble("score")));
                            }
                        }
                    }
                    scores.put(batch);
                }
                return new JSONObject().put("scores", scores);
            }
        });
        server.route("GET", "/app/health/findStudentPhytrialist/(\\w+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                JSONArray items = new JSONArray();
                for (int i = 0; i < store.table("bodyTestItems").length(); i++) {
                    JSONObject item = store.table("bodyTestItems").getJSONObject(i);
                    JSONObject trial = trial(store, request.group(1), item.getInt("id"));
                    JSONObject row = new JSONObject().put("item_id", item.getInt("id"))
                            .put("item_name", item.getString("name")).put("iconUrl", IMAGES + item.getString("icon"));
                    if (trial == null) {
                        row.put("status", "未测试");
                    } else {
                        JSONObject band = band(store, item.getInt("id"), trial.getDouble("value"));
                        row.put("status", "已测试").put("score", band.getDouble("score")).put("grade", band.getString("grade"));
                    }
                    items.put(row);
                }
                JSONObject standard = standard(store, request.group(1));
                return new JSONObject().put("isSuccess", true).put("items", items)
                        .put("usingVersion", standard.getString("usingVersion")).put("stdGrade", standard.getString("stdGrade"));
            }
        });
        server.route("GET", "/app/health/enterItemDetail/(\\w+)/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                int id = Integer.parseInt(request.group(2));
                JSONObject item = store.find("bodyTestItems", "id", id);
                if (item == null) {
                    return new JSONObject().put("isSuccess", false);
                }
                JSONObject trial = trial(store, request.group(1), id);
                JSONObject detail = new JSONObject();
                JSONArray measures = new JSONArray();
                if (id == BMI) {
                    measures.put(new JSONObject().put("item_name", "身高").put("unit", "厘米"));
                    measures.put(new JSONObject().put("item_name", "体重").put("unit", "千克"));
                    if (trial != null) {
                        measures.getJSONObject(0).put("raw_score", trial.getDouble("raw"));
                        measures.getJSONObject(1).put("raw_score", trial.getDouble("weight"));
                    }
                } else {
                    measures.put(new JSONObject().put("item_name", item.getString("name")).put("unit", item.getString("unit")));
                }
                detail.put("item", measures);
                if (trial != null) {
                    JSONObject band = band(store, id, trial.getDouble("value"));
                    JSONObject note = store.find("bodyTestGrades", "grade", band.getString("grade"));
                    detail.put("raw_score", format(id == BMI ? trial.getDouble("value") : trial.getDouble("raw")))
                            .put("cal_score", format(band.getDouble("score"))).put("grade", band.getString("grade"))
                            .put("logo", IMAGES + note.getString("logo") + ".png").put("logodesc", note.getString("desc"));
                }
                JSONArray evals = new JSONArray();
                for (JSONObject band : store.where("bodyTestBands", "itemId", id)) {
                    JSONObject eval = new JSONObject().put("score", band.get("score")).put("grade", band.get("grade"));
                    if (band.has("min")) {
                        eval.put("min", format(band.getDouble("min")));
                    }
                    if (band.has("max")) {
                        eval.put("max", format(band.getDouble("max")));
                    }
                    evals.put(eval);
                }
                detail.put("evals", evals);
                return new JSONObject().put("isSuccess", true).put("detail", detail);
            }
        });
        server.route("GET", "/app/health/calPhyTrialItemScore/(\\w+)/(\\d+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                int id = Integer.parseInt(request.group(2));
                double raw;
                double weight = 0;
                try {
                    raw = Double.parseDouble(request.param("score"));
                    if (id == BMI) {
                        weight = Double.parseDouble(request.param("weightSuffix").replaceFirst("^weight@", ""));
                    }
                } catch (RuntimeException e) {
                    return new JSONObject().put("isSuccess", false).put("message", "数据格式不正确");
                }
                if (store.find("bodyTestItems", "id", id) == null || raw <= 0 || (id == BMI && weight <= 0)) {
                    return new JSONObject().put("isSuccess", false).put("message", "数据不正确");
                }
                double value = id == BMI ? weight / Math.pow(raw / 100, 2) : raw;
                JSONObject trial = trial(store, request.group(1), id);
                if (trial == null) {
                    trial = store.insert("phyTrials", new JSONObject().put("studentId", request.group(1)).put("itemId", id));
                }
                trial.put("raw", raw).put("weight", weight).put("value", value);
                JSONObject band = band(store, id, value);
                JSONObject note = store.find("bodyTestGrades", "grade", band.getString("grade"));
                return new JSONObject().put("isSuccess", true).put("score", format(band.getDouble("score")))
                        .put("level", band.getString("grade")).put("logo", IMAGES + note.getString("logo") + ".png")
                        .put("result", note.getString("desc"));
            }
        });
        server.route("GET", "/app/health/calPhyTrialTotalScore/(\\w+)", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                double total = 0;
                for (JSONObject trial : store.where("phyTrials", "studentId", request.group(1))) {
                    JSONObject item = store.find("bodyTestItems", "id", trial.get("itemId"));
                    total += band(store, item.getInt("id"), trial.getDouble("value")).getDouble("score")
                            * item.getDouble("weight") / 100;
                }
                return new JSONObject().put("isSuccess", true).put("totalScore", total).put("level", level(store, total));
            }
        });
    }

    /** The measured value of an item in a physique record (BMI from height and weight). */
    static double measured(JSONObject record, int itemId) throws Exception {
        if (itemId == BMI) {
            return record.getDouble("weight") / Math.pow(record.getDouble("height") / 100, 2);
        }
        return record.getJSONObject("values").getDouble(String.valueOf(itemId));
    }

    /** The scoring band of an item that holds the value. */
    static JSONObject band(Store store, int itemId, double value) throws Exception {
        for (JSONObject band : store.where("bodyTestBands", "itemId", itemId)) {
            if ((!band.has("min") || value >= band.getDouble("min")) && (!band.has("max") || value < band.getDouble("max"))) {
                return band;
            }
        }
        throw new IllegalStateException("no band for item " + itemId + " value " + value);
    }

    static double total(Store store, JSONObject record) throws Exception {
        double total = 0;
        for (int i = 0; i < store.table("bodyTestItems").length(); i++) {
            JSONObject item = store.table("bodyTestItems").getJSONObject(i);
            total += band(store, item.getInt("id"), measured(record, item.getInt("id"))).getDouble("score")
                    * item.getDouble("weight") / 100;
        }
        return total;
    }

    /** The grade of a total score: the first grade row whose minimum it reaches. */
    static String level(Store store, double total) throws Exception {
        JSONArray grades = store.table("bodyTestGrades");
        for (int i = 0; i < grades.length(); i++) {
            if (grades.getJSONObject(i).has("min") && total >= grades.getJSONObject(i).getDouble("min")) {
                return grades.getJSONObject(i).getString("grade");
            }
        }
        return "";
    }

    static JSONObject trial(Store store, String studentId, int itemId) throws Exception {
        for (JSONObject trial : store.where("phyTrials", "studentId", studentId)) {
            if (trial.getInt("itemId") == itemId) {
                return trial;
            }
        }
        return null;
    }

    /** The standard of the student's school (the first one when the student is unknown). */
    static JSONObject standard(Store store, String studentId) throws Exception {
        JSONObject user = store.find("users", "portalUserId", studentId);
        JSONObject standard = user == null ? null : store.find("bodyTestStandards", "schoolId", user.opt("schoolId"));
        return standard != null ? standard : store.table("bodyTestStandards").getJSONObject(0);
    }

    /** A number as the app shows it: whole numbers without decimals, else one decimal. */
    static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.1f", value);
    }

    /** One decimal always (the sports lists cut the last two characters off). */
    static String format1(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
