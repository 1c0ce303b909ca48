package com.vivo.livewallpaper.behavior.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;

final class ApplyHandler extends Handler {
	final BehaviorWallpaperApplier applier;

	ApplyHandler(BehaviorWallpaperApplier applier, Looper looper) {
		super(looper);
		this.applier = applier;
	}

	/**
	 * to handle message.
	 *
	 * @param msg message.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case BehaviorWallpaperApplier.WHAT_SET_WALLPAPER:
				BehaviorWallpaperApplier applier1 = applier;
				BehaviorLog.debug(BehaviorWallpaperApplier.tag,
					"[setWallpaperWork]: apply id is" + applier1.applyId);
				// Without a bound service, the request fails at once with -2.
				if (applier1.themeService == null) {
					BehaviorLog.warn(BehaviorWallpaperApplier.tag,
						"[setWallpaperWork]: null pointer");
					applier1.sendResult(-2);
					return;
				}
				BehaviorLog.debug(BehaviorWallpaperApplier.tag, "[setWallpaper] ThemeService START");
				JSONObject e;
				try {
					// Unlike BehaviorUtils.buildWallpaperSettingJson, this payload has no
					// behaviorType or AOD keys.
					JSONObject behaviorWallpaperApplyData = new JSONObject();
					behaviorWallpaperApplyData.put("target", applier1.target);
					behaviorWallpaperApplyData.put("modeId", applier1.modeId);
					behaviorWallpaperApplyData.put("wallpaperId", applier1.applyId);
					e = new JSONObject();
					e.put("wallpaperPkgName", "com.vivo.livewallpaper.behavioriqoo");
					e.put("wallpaperName", "com.vivo.livewallpaper.behavioriqoo" + ".LiveWallpaperService");
					e.put("isLiveWallpaper", true);
					e.put("behaviorWallpaper", true);
					e.put("behaviorWallpaperApplyLock", true);
					e.put("behaviorWallpaperId", applier1.applyId);
					e.put("behaviorWallpaperApplyData", behaviorWallpaperApplyData);
					String eString = e.toString();
					BehaviorLog.debug(BehaviorWallpaperApplier.tag, "[setWallpaper] " + eString);
					applier1.themeService.setWallpaper(eString);
				} catch (Exception ex) {
					// Execution continues to the END log below after reporting -3.
					applier1.sendResult(-3);
				}

				BehaviorLog.debug(BehaviorWallpaperApplier.tag, "[setWallpaper] ThemeService END");
				break;
			case BehaviorWallpaperApplier.WHAT_SET_WALLPAPER_END:
				applier.unbindService();
				break;
			default:
		}
	}
}
