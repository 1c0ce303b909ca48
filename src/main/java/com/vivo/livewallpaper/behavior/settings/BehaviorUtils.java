/*
 * Static helpers for the wallpaper's settings side: unit conversion, building the apply JSON, and
 * checks of system state. Several read platform state indirectly: setNightMode and
 * isDisallowSetWallpaper use reflection, the OS version comes from FtBuild, and power-save mode
 * and desktop type come from Settings.System. Errors in these are logged and replaced by a
 * fallback (false, null, "12.0" or doing nothing) rather than thrown to the caller.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.FtBuild;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONObject;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;

public final class BehaviorUtils {
	public static int dpToPx(Context context, float dp) {
		// The dp value is multiplied by the display density and then truncated by the cast, e.g.
		// 10.5dp at density 2.0 gives 21, and 1.3dp at density 1.5 gives 1.95, which becomes 1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** * to generate apply data for behavior wallpaper.
	 *
	 * @param target      target.
	 * @param modeId      mode id.
	 * @param wallpaperId wallpaper id.
	 */
	public static String buildWallpaperSettingJson(int target, int modeId, int wallpaperId) {
		try {
			JSONObject behaviorWallpaperApplyData = new JSONObject();
			behaviorWallpaperApplyData.put("target", target);
			behaviorWallpaperApplyData.put("modeId", modeId);
			behaviorWallpaperApplyData.put("wallpaperId", wallpaperId);
			// behaviorType 2 is written both here and on the outer object; unlike the JSON built
			// by ApplyHandler, this one also carries the AOD fields.
			behaviorWallpaperApplyData.put("behaviorType", 2);
			JSONObject e = new JSONObject();
			e.put("wallpaperPkgName", "com.vivo.livewallpaper.behavioriqoo");
			e.put("wallpaperName", "com.vivo.livewallpaper.behavioriqoo.LiveWallpaperService");
			e.put("isLiveWallpaper", true);
			e.put("behaviorWallpaper", true);
			e.put("behaviorWallpaperApplyLock", true);
			e.put("behaviorWallpaperApplyAod", false);
			e.put("behaviorWallpaperApplyAodStyleId", -1);
			e.put("behaviorWallpaperId", wallpaperId);
			e.put("behaviorWallpaperApplyData", behaviorWallpaperApplyData);
			e.put("behaviorType", 2);
			String eString = e.toString();
			BehaviorLog.debug("BehaviorUtils", "[setWallpaper] " + eString);
			return eString;
		} catch (Exception ex) {
			// Any JSON failure yields null, so callers must handle a null string.
			return null;
		}
	}

	public static void setNightMode(View wallpaper) {
		Class<?> clzz;
		Method method = null;
		try {
			String ViewClzzName = "android.view.VivoBaseView";
			// From API 29 the method is looked up on android.view.View, below that on
			// VivoBaseView; if either lookup fails, method stays null and the call is skipped.
			if (android.os.Build.VERSION.SDK_INT >= 29) {
				ViewClzzName = "android.view.View";
			}
			clzz = Class.forName(ViewClzzName);
			method = clzz.getMethod("setNightMode", new Class[]{int.class});
		} catch (Exception e) {
			BehaviorLog.error("BehaviorUtils", "setNightMode , getMethod fail e: " + e.getMessage());
		}
		if (method != null) {
			try {
				method.invoke(wallpaper, 0);
			} catch (Exception e) {
				BehaviorLog.error("BehaviorUtils", "setNightMode,invoke e: " + e.getMessage());
			}

		}
	}

	public static boolean isRtlLayout() {
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
	}

	/** whether behavior wallpaper has been set. */
	public static boolean isBehaviorWallpaperSet(Context context) {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		if (wallpaperManager == null) {
			return false;
		} else {
			// getWallpaperInfo returns null when the current wallpaper is not a live wallpaper,
			// which leads to false.
			WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
			if (wallpaperInfo != null) {
				ComponentName componentName = wallpaperInfo.getComponent();
				// Both the package name and the class name must match.
				if ("com.vivo.livewallpaper.behavioriqoo".equals(componentName.getPackageName())
					&& "com.vivo.livewallpaper.behavioriqoo.LiveWallpaperService".equals(componentName.getClassName())) {
					return true;
				}
			}
			return false;
		}
	}

	/** get os version. */
	public static String getOsVersion() {
		String osVersion;
		try {
			osVersion = FtBuild.getOsVersion();
		} catch (Exception e) {
			BehaviorLog.error("BehaviorUtils", "getOsVersion error: " + e);
			osVersion = "12.0";
		}
		return osVersion;
	}

	/** whether in power save mode. */
	public static boolean isPowerSaveMode(Context context) {
		// True only when power_save_type equals 5; a missing setting reads as -1 and gives false.
		return Settings.System.getInt(context.getContentResolver(), "power_save_type", -1) == 5;
	}

	/** whether a user restriction forbids setting the wallpaper, queried by reflection. */
	public static boolean isDisallowSetWallpaper(Context context) {
		boolean result = false;
		try {
			// Below API 28 nothing is queried and false is returned.
			if (Build.VERSION.SDK_INT >= 28) {
				UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
				Method hasUserRestriction = ReflectionUtils.findMethod(userManager.getClass(), "hasUserRestriction", String.class);
				// If the method is not found, invokeMethod returns null and unboxing it throws a
				// NullPointerException; the catch below handles it and result stays false.
				result = (Boolean) ReflectionUtils.invokeMethod(hasUserRestriction, userManager, "no_set_wallpaper");
				BehaviorLog.debug("BehaviorUtils", ("isDisallowSetWallpaper result= " + result));
			}
		} catch (Exception e) {
			BehaviorLog.error("BehaviorUtils", "isDisallowSetWallpaper error e = " + e.toString());
		}
		return result;
	}

	/**
	 * Reads the current desktop type, 0 when unset.
	 */
	public static int getDesktopType(Context context) {
		// Uses the application context's resolver; 0 is returned when the setting is absent.
		return Settings.System.getInt(context.getApplicationContext().getContentResolver(), "current_desktop_type", 0);
	}
}
