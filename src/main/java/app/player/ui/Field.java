/*
 * Describes one table column for building CREATE TABLE statements. Each subclass fixes the
 * column's SQL type, and the type parameter records the Java type the column holds. Ids and
 * booleans are both stored as INTEGER.
 */
package app.player.ui;

/**
 * One column of a TableSchema: its name and SQL column definition. The nested classes give the
 * column's SQL type.
 */
public class Field<T> {

    private final TableSchema table;
    private final String name;
    private final String columnDef;
    private final String sqlType;

    protected Field(TableSchema table, String name, String sqlType, String columnDef) {
        this.table = table;
        this.name = name;
        this.sqlType = sqlType;
        this.columnDef = columnDef;
    }

    public String getName() {
        return name;
    }

    /** The column's part of CREATE TABLE, e.g. "title TEXT DEFAULT ''". */
    public String getColumnDefinition() {
        // A null or empty columnDef leaves just the name and type, so a StringField named title
        // with no definition gives "title TEXT".
        return columnDef == null || columnDef.length() == 0 ? name + " " + sqlType : name + " " + sqlType + " " + columnDef;
    }

    public static class IdField extends Field<Long> {
        public IdField(TableSchema table, String name, String columnDef) {
            super(table, name, "INTEGER", columnDef);
        }
    }

    public static class StringField extends Field<String> {
        public StringField(TableSchema table, String name, String columnDef) {
            super(table, name, "TEXT", columnDef);
        }
    }

    public static class IntegerField extends Field<Integer> {
        public IntegerField(TableSchema table, String name, String columnDef) {
            super(table, name, "INTEGER", columnDef);
        }
    }

    public static class BooleanField extends Field<Boolean> {
        public BooleanField(TableSchema table, String name, String columnDef) {
            // SQLite has no boolean type, so a boolean column is declared INTEGER.
            super(table, name, "INTEGER", columnDef);
        }
    }
}
