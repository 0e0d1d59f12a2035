/* Backend stand-in (see StubServer): the in-memory data, first filled from seed/*.json, then from what the app posts. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Store {
    /** Tables by name; each row a JSON object. */
    public final JSONObject tables;
    /** Uploaded pictures by image name. */
    public final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private int nextId = 1000;

    /** Reads every stubs/server/seed/*.json: each holds tables whose rows are added up. */
    Store() {
        tables = new JSONObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server/seed"), "*.json")) {
            for (Path file : files) {
                JSONObject seed = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                    String name = names.next();
                    JSONArray rows = seed.getJSONArray(name);
                    for (int i = 0; i < rows.length(); i++) {
                        table(name).put(rows.get(i));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed data", e);
        }
    }

    public JSONArray table(String name) throws Exception {
        if (!tables.has(name)) {
            tables.put(name, new JSONArray());
        }
        return tables.getJSONArray(name);
    }

    /** Rows whose field equals value (compared as text). */
    public List<JSONObject> where(String table, String field, Object value) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (String.valueOf(value).equals(row.opt(field) == null ? null : String.valueOf(row.opt(field)))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field equals value, or null. */
    public JSONObject find(String table, String field, Object value) throws Exception {
        List<JSONObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row, giving it a new numeric "id" when it has none. */
    public JSONObject insert(String table, JSONObject row) throws Exception {
        if (!row.has("id")) {
            row.put("id", nextId());
        }
        table(table).put(row);
        return row;
    }

    public boolean remove(String table, JSONObject row) throws Exception {
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.get(i) == row) {
                all.remove(i);
                return true;
            }
        }
        return false;
    }

    public int nextId() {
        return nextId++;
    }
}
