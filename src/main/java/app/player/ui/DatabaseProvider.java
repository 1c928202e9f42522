/*
 * Opens the app's single local SQLite database and builds its tables from each TableSchema's
 * CREATE TABLE statement, keeping one instance for the whole process.
 */
package app.player.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import orion.app.entity.DownloadEntity;

/**
 * The app's local SQLite database, holding the tables of its TableModel classes (downloads).
 */
public class DatabaseProvider extends SQLiteOpenHelper {

    private static final String NAME = "orion.db";
    private static final int VERSION = 1;

    /**
     * Every schema listed here is created on first open, and dropped and recreated when the
     * version changes.
     */
    private static final TableSchema[] TABLES = {DownloadEntity.table};

    private static DatabaseProvider instance;

    private DatabaseProvider(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized void initDatabase(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity.
            // getWritableDatabase opens the file now, which runs onCreate or onUpgrade at
            // start-up.
            instance = new DatabaseProvider(context.getApplicationContext());
            instance.getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (TableSchema table : TABLES) {
            db.execSQL(table.getCreateTableSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising VERSION drops every listed table before recreating it, so all stored rows are
        // lost.
        for (TableSchema table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table.getName());
        }
        onCreate(db);
    }
}
