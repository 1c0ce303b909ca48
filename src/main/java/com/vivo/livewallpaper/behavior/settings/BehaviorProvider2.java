/*
 * Reads and writes settings held by a content provider, addressed by package name, by encoding a
 * type, a category, a key and a value into the URI path. Query helpers read only the first row's
 * SPCOLUMNNAME column and fall back to a default (-111 for ints, "{}" for targets) when the cursor
 * is null or empty. The same default is also placed in the URI's value segment. Writes go through
 * insertValue, which additionally puts the value into ContentValues and turns any exception into
 * false.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class BehaviorProvider2 {
	/**
	 * JSON_STRING and STRING share the value 100, so buildUri's JSON_STRING case is the one that
	 * serves STRING requests and produces a /string/ path.
	 */
	private static final int JSON_STRING = 100;
	public static final int STRING = 100;
	public static final int INT = 101;
	public static final int LONG = 102;
	public static final int FLOAT = 104;
	public static final int BOOLEAN = 105;
	private static final int DELETE = 106;
	private static final int PUTS = 107;
	/**
	 * Column read from every returned cursor; it is public and non-final, so changing it affects
	 * all queries.
	 */
	public static String columnName = "SPCOLUMNNAME";
	public static String authority = "com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider";

	public static boolean saveApply(Context context, String behaviorPkgName, String apply) {
		return insertValue(context, behaviorPkgName, "apply", "apply", apply);
	}

	/**
	 * Gets currently selected wallpaper id.
	 *
	 * @param context   context
	 * @param pkgName   package name
	 * @return wallpaper id
	 */
	public static int getSelectedWallpaperId(Context context, String pkgName) {
		return queryInt(context, pkgName, "selected_wallpaper", "selected_wallpaper");
	}

	public static int getSelectedSubWallpaperId(Context context, String pkgName) {
		String column = "selected_wallpaper_and_applied";
		// The combined column is tried first, and only a stored 0 falls back to
		// selected_sub_wallpaper; the -111 sentinel from a missing cursor or row is returned as
		// is.
		int apply = queryInt(context, pkgName, "selected_wallpaper", column);
		if (apply == 0) {
			apply = queryInt(context, pkgName, "selected_sub_wallpaper", "selected_sub_wallpaper");
		}
		return apply;
	}

	public static int getSelectedMode(final Context context, final String pkgName) {
		return queryInt(context, pkgName, "selected_mode", "selected_mode");
	}

	private static int queryInt(final Context context, final String pkgName, final String category, final String key) {
		Uri uri = buildUri(pkgName, INT, category, key, -111);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return -111;
		} else {
			int value = -111;
			if (cursor.moveToNext()) {
				value = cursor.getInt(cursor.getColumnIndex(columnName));
			}
			cursor.close();
			return value;
		}
	}

	/**
	 * get all target mode data.
	 *
	 * @param context      context.
	 * @param pkgBehavior provider service.
	 */
	public static String getAllTargets(Context context, String pkgBehavior) {
		Uri uri = buildUri(pkgBehavior, STRING, "target", "all_target", "{}");
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return "{}";
		} else {
			String jsonData = "{}";
			if (cursor.moveToNext()) {
				jsonData = cursor.getString(cursor.getColumnIndex(columnName));
			}
			cursor.close();
			return jsonData;
		}
	}

	private static boolean insertValue(Context context, String pkgName, String category, String key, String value) {
		Uri uri = buildUri(pkgName, STRING, category, key, value);
		ContentResolver resolver = context.getContentResolver();
		try {
			ContentValues values = new ContentValues();
			values.put(key, value);
			// The Uri returned by insert is ignored; only an exception makes this method return
			// false.
			resolver.insert(uri, values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Parts are joined by plain concatenation without encoding, so a null value becomes the text
	 * "null". DELETE omits the value, PUTS omits category, key and value, and an unknown type
	 * returns null.
	 */
	private static Uri buildUri(String pkgName, int designType, String category, String key, Object value) {
		switch (designType) {
			case JSON_STRING:
				return Uri.parse("content://" + pkgName + "/string/" + category + "/" + key + "/" + value);
			case INT:
				return Uri.parse("content://" + pkgName + "/integer/" + category + "/" + key + "/" + value);
			case LONG:
				return Uri.parse("content://" + pkgName + "/long/" + category + "/" + key + "/" + value);
			case FLOAT:
				return Uri.parse("content://" + pkgName + "/float/" + category + "/" + key + "/" + value);
			case BOOLEAN:
				return Uri.parse("content://" + pkgName + "/boolean/" + category + "/" + key + "/" + value);
			case DELETE:
				return Uri.parse("content://" + pkgName + "/delete/" + category + "/" + key);
			case PUTS:
				return Uri.parse("content://" + pkgName + "/puts");
			default:
				return null;
		}
	}
}
