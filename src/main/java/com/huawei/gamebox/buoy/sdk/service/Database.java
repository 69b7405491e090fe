/*
 * Wraps one SQLite database, opened once through SqliteHelper, in static helpers that insert rows,
 * update rows, test for matching rows and read query results into JSON. The helper and the
 * database handle are static and shared by the whole process. init must run, and
 * getWritableDatabase must succeed, before any other method, because each of them calls the db
 * field directly.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.util.SqliteHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {
    private static final String TAG = Database.class.getSimpleName();
    /**
     * Created on the first init call and then reused, so the context of that first call is the one
     * kept.
     */
    private static SqliteHelper dbHelper = null;
    private static SQLiteDatabase db = null;

    /**
     * Builds one JSONObject per row, with each requested column read as a string. columns must be
     * non-null because it supplies the JSON keys. A column that cannot be found is logged and left
     * out of that row.
     */
    public static JSONArray queryToJson(String table, String[] columns, String selection, String[] selectionArgs,
            String orderBy) {
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        JSONArray rows = new JSONArray();
        if (cursor.moveToFirst()) {
            // Rows are read by position from 0 to getCount()-1. The moveToFirst check above only
            // guards against an empty result, which returns an empty array.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                JSONObject row = new JSONObject();
                int j = 0;
                while (j < columns.length) {
                    try {
                        row.put(columns[j], cursor.getString(cursor.getColumnIndexOrThrow(columns[j])));
                    } catch (JSONException e) {
                        DebugConfig.e(TAG, e.getMessage());
                    } catch (IllegalArgumentException e) {
                        DebugConfig.e(TAG, e.getMessage());
                    }
                    j++;
                }
                rows.put(row);
            }
        }
        cursor.close();
        return rows;
    }

    public static synchronized void init(Context context) {
        if (dbHelper == null) {
            dbHelper = new SqliteHelper(context);
        }
        if (db == null) {
            // If opening fails, db stays null, so the next init call tries again.
            try {
                db = dbHelper.getWritableDatabase();
            } catch (SQLException e) {
                DebugConfig.e(TAG, "fail to open writer:" + e.getMessage());
            }
        }
    }

    public static boolean insert(String table, ContentValues contentValues) {
        // SQLiteDatabase.insert reports an error as row id -1, so any other id counts as success.
        return -1 != db.insert(table, null, contentValues);
    }

    public static boolean update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        // True only when at least one row changed; a where clause that matches nothing gives
        // false.
        return db.update(table, contentValues, whereClause, whereArgs) > 0;
    }

    public static boolean exists(String table, String selection, String[] selectionArgs) {
        // One matching row is enough. The cursor is closed on both paths.
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
}
