/*
 * Opens the SDK database file through SQLiteOpenHelper, and on first creation at schema version 1
 * makes the roleinfo table with every column stored as TEXT.
 */
package com.huawei.gamebox.buoy.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: table roleinfo keeps the game roles saved per user.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "buoy_sdk.db";

    private static final int DB_VERSION = 1;

    public SqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call harmless; the table has no key, so the schema itself
        // does not reject duplicate rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS roleinfo (userId TEXT, gameArea TEXT, gameRank TEXT,"
                + " gameRole TEXT, createTime TEXT, updateTime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }
}
