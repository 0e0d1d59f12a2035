/* Stand-in for xUtils 2 (not served by any registry), written for this project: DbUtils. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores model objects in SQLite. Each class gets a table named after the class (dots become
 * underscores) with one column per non-static, non-transient field of a simple type (primitives,
 * their boxes, String), including inherited fields. A field named "id" or "_id" is the primary
 * key; an int/long one is auto-generated when it is 0. All values are bound as parameters.
 */
public class DbUtils {
    private static final String DB_NAME = "xUtils.db";

    private final SQLiteDatabase db;
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        // Each call opens the database again and returns a new instance; xUtils 2 keeps and reuses
        // one instance per database name.
        return new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
    }

    public void close() {
        db.close();
    }

    /** Inserts the entity, replacing the row with the same primary key if there is one. */
    public void replace(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        try {
            createTableIfNeeded(type);
            Map<String, Field> fields = columns(type);
            Field id = idField(fields);
            boolean generateId = id != null && isIntegerId(id) && ((Number) id.get(entity)).longValue() == 0;
            List<Field> bound = new ArrayList<Field>();
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (Field field : fields.values()) {
                if (generateId && field == id) {
                    continue;
                }
                if (!bound.isEmpty()) {
                    names.append(',');
                    marks.append(',');
                }
                names.append('"').append(field.getName()).append('"');
                marks.append('?');
                bound.add(field);
            }
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + tableName(type)
                    + " (" + names + ") VALUES (" + marks + ")");
            try {
                for (int i = 0; i < bound.size(); i++) {
                    bind(statement, i + 1, bound.get(i).get(entity));
                }
                long rowId = statement.executeInsert();
                if (generateId) {
                    if (id.getType() == int.class || id.getType() == Integer.class) {
                        id.set(entity, (int) rowId);
                    } else {
                        id.set(entity, rowId);
                    }
                }
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        // When the table does not exist yet, this stub creates it and returns an empty list;
        // xUtils 2 returns null in that case instead.
        return query(entityType, null, null, null);
    }

    /** The first row matching the selector, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> found = query(selector.getEntityType(), selector.getWhereClause(), selector.getWhereArgs(), "1");
        return found.isEmpty() ? null : (T) found.get(0);
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            createTableIfNeeded(entityType);
            db.execSQL("DELETE FROM " + tableName(entityType));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, String limit) throws DbException {
        try {
            createTableIfNeeded(type);
            Map<String, Field> fields = columns(type);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            String sql = "SELECT * FROM " + tableName(type) + (where == null ? "" : " WHERE " + where)
                    + (limit == null ? "" : " LIMIT " + limit);
            List<T> result = new ArrayList<T>();
            Cursor cursor = db.rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        Field field = fields.get(cursor.getColumnName(i));
                        if (field != null) {
                            read(cursor, i, field, entity);
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNeeded(Class<?> type) {
        if (createdTables.contains(type)) {
            return;
        }
        Map<String, Field> fields = columns(type);
        Field id = idField(fields);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
        boolean first = true;
        for (Field field : fields.values()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (field == id) {
                sql.append(isIntegerId(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        createdTables.add(type);
    }

    private static String tableName(Class<?> type) {
        return "\"" + type.getName().replace('.', '_').replace('$', '_') + "\"";
    }

    /** Column fields by name; a subclass field hides a superclass field of the same name. */
    private static Map<String, Field> columns(Class<?> type) {
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        return fields;
    }

    private static Field idField(Map<String, Field> fields) {
        Field id = fields.get("id");
        return id != null ? id : fields.get("_id");
    }

    private static boolean isIntegerId(Field id) {
        Class<?> t = id.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static void read(Cursor cursor, int i, Field field, Object entity) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (t == String.class) {
            field.set(entity, cursor.getString(i));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(i);
            field.set(entity, s.isEmpty() ? '\0' : s.charAt(0));
        } else if (t == int.class || t == Integer.class) {
            field.set(entity, cursor.getInt(i));
        } else if (t == long.class || t == Long.class) {
            field.set(entity, cursor.getLong(i));
        } else if (t == short.class || t == Short.class) {
            field.set(entity, cursor.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            field.set(entity, (byte) cursor.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(entity, cursor.getInt(i) != 0);
        } else if (t == double.class || t == Double.class) {
            field.set(entity, cursor.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            field.set(entity, cursor.getFloat(i));
        }
    }
}
