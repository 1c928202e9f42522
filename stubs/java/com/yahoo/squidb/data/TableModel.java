/*
 * Stand-in for SquiDB's com.yahoo.squidb.data.TableModel, which no registry serves: a model that
 * is one row of a table, with its row id.
 */
package com.yahoo.squidb.data;

public abstract class TableModel extends AbstractModel {

    public static final String DEFAULT_ID_COLUMN = "_id";

    public long getId() {
        Object id = get(DEFAULT_ID_COLUMN);
        return id instanceof Number ? ((Number) id).longValue() : 0L;
    }

    public void setId(long id) {
        values.put(DEFAULT_ID_COLUMN, id);
    }
}
