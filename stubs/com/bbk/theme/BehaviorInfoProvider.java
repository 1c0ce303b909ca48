package com.bbk.theme;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the theme store's behavior item provider (another app on the device), authority
 * com.android.theme.behavior.db.info. It keeps the items it is given by insert in its own table;
 * a query of behaviorType_N/wallpaper_meta_data answers one row whose COLUM_NNAME column holds
 * the metadata JSON of the type-N items, and delete removes the rows that match the caller's
 * selection.
 */
public class BehaviorInfoProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.theme.behavior.db.info";
    private static final String TABLE = "items";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (innerid INTEGER, behaviortype INTEGER,"
                        + " name TEXT, systemres INTEGER, behaviorversion INTEGER, edition INTEGER, resid INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int behaviorType(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(0).substring("behaviorType_".length()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int type = behaviorType(uri);
        JSONArray list = new JSONArray();
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, "behaviortype=?",
                new String[] {String.valueOf(type)}, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.put(new JSONObject()
                        .put("innerId", c.getInt(c.getColumnIndexOrThrow("innerid")))
                        .put("systemRes", c.getInt(c.getColumnIndexOrThrow("systemres")) != 0)
                        .put("behaviorVersion", c.getInt(c.getColumnIndexOrThrow("behaviorversion")))
                        .put("edition", c.getInt(c.getColumnIndexOrThrow("edition")))
                        .put("resId", c.getInt(c.getColumnIndexOrThrow("resid")))
                        .put("resName", c.getString(c.getColumnIndexOrThrow("name"))));
            }
            JSONObject data = new JSONObject().put("behaviorType", type).put("list", list);
            MatrixCursor cursor = new MatrixCursor(new String[] {"COLUM_NNAME"});
            cursor.addRow(new Object[] {new JSONObject().put("data", new JSONArray().put(data)).toString()});
            return cursor;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = helper.getWritableDatabase().insert(TABLE, null, values);
        return Uri.withAppendedPath(uri, String.valueOf(row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
