/* Stand-in for xUtils 2 (not served by any registry), written for this project: Selector. */
package com.lidroid.xutils.db.sqlite;

/** A query on one model class with a single "column op value" condition. */
public class Selector {
    private final Class<?> entityType;
    private String column;
    private String op;
    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** op is an SQL comparison such as "=", "!=", "<", "like"; the value is bound as a parameter. */
    public Selector where(String column, String op, Object value) {
        this.column = column;
        this.op = op;
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE condition with one "?" for the value, or null when no condition was given. */
    public String getWhereClause() {
        if (column == null) {
            return null;
        }
        String name = "\"" + column + "\"";
        if (value == null) {
            boolean not = "!=".equals(op) || "<>".equals(op);
            return name + (not ? " IS NOT NULL" : " IS NULL");
        }
        return name + " " + op + " ?";
    }

    /** The values bound to the "?" of getWhereClause(). */
    public String[] getWhereArgs() {
        if (column == null || value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return new String[]{(Boolean) value ? "1" : "0"};
        }
        return new String[]{String.valueOf(value)};
    }
}
