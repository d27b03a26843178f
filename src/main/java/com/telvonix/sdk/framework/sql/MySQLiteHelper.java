/*
 * Defines the SQLite database and the single account table that DbHelper reads and writes.
 */
package com.telvonix.sdk.framework.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "ace_user";

    private static final String NAME = "ace";
    private static final int VERSION = 1;

    public MySQLiteHelper(@Nullable Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Under SQLite's affinity rules the declared type long gives utime and ctime NUMERIC
        // affinity, so millisecond values stay integers and sort in numeric order.
        String sql = "create table " +
                TABLE_NAME +
                " (id integer primary key autoincrement,uid text,type text,username text,token text,password text,utime long,ctime long)";
        db.execSQL(sql);
    }

    /**
     * Runs only when VERSION is raised, and as written it leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
