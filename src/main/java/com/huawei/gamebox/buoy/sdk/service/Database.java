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

/**
 * Static wrapper around one shared writable database. init must succeed before any other method is
 * called, because db stays null otherwise, including when opening the database failed.
 */
public class Database {
    private static final String TAG = Database.class.getSimpleName();
    private static SqliteHelper dbHelper = null;
    private static SQLiteDatabase db = null;

    /**
     * Builds one JSONObject per row, with each requested column read as a string. strArr must be
     * non-null because it supplies the JSON keys. A column that cannot be found is logged and left
     * out of that row.
     */
    public static JSONArray queryToJson(String str, String[] strArr, String str2, String[] strArr2, String str3) {
        Cursor query = db.query(str, strArr, str2, strArr2, null, null, str3);
        JSONArray jSONArray = new JSONArray();
        if (query.moveToFirst()) {
            for (int i = 0; i < query.getCount(); i++) {
                query.moveToPosition(i);
                JSONObject jSONObject = new JSONObject();
                int i2 = 0;
                while (i2 < strArr.length) {
                    try {
                        jSONObject.put(strArr[i2], query.getString(query.getColumnIndexOrThrow(strArr[i2])));
                    } catch (JSONException e) {
                        DebugConfig.e(TAG, e.getMessage());
                    } catch (IllegalArgumentException e2) {
                        DebugConfig.e(TAG, e2.getMessage());
                    }
                    i2++;
                }
                jSONArray.put(jSONObject);
            }
        }
        query.close();
        return jSONArray;
    }

    /**
     * Synchronized so concurrent callers create only one helper and one connection. A failed open
     * leaves db null, so the next call tries again.
     */
    public static synchronized void init(Context context) {
        if (dbHelper == null) {
            dbHelper = new SqliteHelper(context);
        }
        if (db == null) {
            try {
                db = dbHelper.getWritableDatabase();
            } catch (SQLException e) {
                DebugConfig.e(TAG, "fail to open writer:" + e.getMessage());
            }
        }
    }

    public static boolean insert(String str, ContentValues contentValues) {
        // SQLiteDatabase.insert returns -1 on failure.
        return -1 != db.insert(str, null, contentValues);
    }

    public static boolean update(String str, ContentValues contentValues, String str2, String[] strArr) {
        // False also when no row matched the where clause, not only when an error occurred.
        return db.update(str, contentValues, str2, strArr) > 0;
    }

    /**
     * True when at least one row matches. All columns are requested, but only the presence of a
     * first row is checked.
     */
    public static boolean exists(String str, String str2, String[] strArr) {
        Cursor query = db.query(str, null, str2, strArr, null, null, null);
        if (query.moveToFirst()) {
            query.close();
            return true;
        }
        query.close();
        return false;
    }
}
