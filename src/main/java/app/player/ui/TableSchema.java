/*
 * Describes one local database table and builds its CREATE statement from the column definitions
 * of its fields.
 */
package app.player.ui;

/**
 * A table of the local database: its model class, name and columns (the array is filled by the
 * model class after construction).
 */
public class TableSchema {

    private final Class<?> modelClass;
    private final Field<?>[] fields;
    private final String name;
    private final String databaseName;
    private Field.IdField idField;

    public TableSchema(Class<?> modelClass, Field<?>[] fields, String name, String databaseName) {
        this.modelClass = modelClass;
        this.fields = fields;
        this.name = name;
        this.databaseName = databaseName;
    }

    public void setIdField(Field.IdField idField) {
        this.idField = idField;
    }

    public String getName() {
        return name;
    }

    /**
     * Joins each field's column definition with ", " in array order, so every slot must be filled
     * first. Example: fields defining "id INTEGER" and "title TEXT" in table songs give "CREATE
     * TABLE IF NOT EXISTS songs (id INTEGER, title TEXT)"; IF NOT EXISTS makes a repeat run
     * harmless.
     */
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(fields[i].getColumnDefinition());
        }
        return sql.append(")").toString();
    }
}
