/*
 * Gives the app one SQLiteOpenHelper on the database file "emook.db" at schema version 1, built
 * from the application instance on first use.
 */
package com.ixlanor.emook.data.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlanor.emook.app.MainApplication;

/**
 * The app's own database, whose tables EmotionDao creates itself.
 */
public class IxlanorSQLiteOpenHelper extends SQLiteOpenHelper {

    private static IxlanorSQLiteOpenHelper instance;

    private IxlanorSQLiteOpenHelper() {
        super(MainApplication.getInstance(), "emook.db", null, 1);
    }

    public static IxlanorSQLiteOpenHelper getInstance() {
        if (instance == null) {
            // Created lazily on the first call; every later call returns this same helper and the
            // database it opens.
            instance = new IxlanorSQLiteOpenHelper();
        }
        return instance;
    }

    /**
     * onCreate makes no tables and onUpgrade is empty, so version 1 has no migration behind it and
     * every table comes from the code that uses this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
