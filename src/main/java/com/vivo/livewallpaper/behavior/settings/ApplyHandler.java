/*
 * Runs on a worker looper supplied by the caller and carries out apply steps for the
 * BehaviorWallpaperApplier it holds. A set-wallpaper message builds a JSON request from the
 * applier's target, modeId and applyId and passes it to the applier's theme service. Failures go
 * back through the applier's sendResult, which posts a code to its main-thread result handler. An
 * end message unbinds the applier from the service. The applier's fields are read here on the
 * worker thread, while the service connection callbacks write themeService.
 */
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
				BehaviorLog.debug(BehaviorWallpaperApplier.tag,
					"[setWallpaperWork]: apply id is" + applier.applyId);
				// Code -2 reaches the result handler, where any non-zero code makes the callback
				// report failure, and no request is sent.
				if (applier.themeService == null) {
					BehaviorLog.warn(BehaviorWallpaperApplier.tag,
						"[setWallpaperWork]: null pointer");
					applier.sendResult(-2);
					return;
				}
				BehaviorLog.debug(BehaviorWallpaperApplier.tag, "[setWallpaper] ThemeService START");
				JSONObject applyJson;
				try {
					JSONObject behaviorWallpaperApplyData = new JSONObject();
					behaviorWallpaperApplyData.put("target", applier.target);
					behaviorWallpaperApplyData.put("modeId", applier.modeId);
					behaviorWallpaperApplyData.put("wallpaperId", applier.applyId);
					applyJson = new JSONObject();
					applyJson.put("wallpaperPkgName", "com.vivo.livewallpaper.behavioriqoo");
					applyJson.put("wallpaperName", "com.vivo.livewallpaper.behavioriqoo" + ".LiveWallpaperService");
					applyJson.put("isLiveWallpaper", true);
					applyJson.put("behaviorWallpaper", true);
					applyJson.put("behaviorWallpaperApplyLock", true);
					applyJson.put("behaviorWallpaperId", applier.applyId);
					applyJson.put("behaviorWallpaperApplyData", behaviorWallpaperApplyData);
					String applyJsonString = applyJson.toString();
					BehaviorLog.debug(BehaviorWallpaperApplier.tag, "[setWallpaper] " + applyJsonString);
					// Success is not reported from here; code 0 arrives later from the applier's
					// wallpaperReceiver when a wallpaper-changed broadcast comes in while applying
					// is true.
					applier.themeService.setWallpaper(applyJsonString);
				} catch (Exception ex) {
					// Any JSON or remote-call exception reports -3, and because there is no return
					// the END log below still runs.
					applier.sendResult(-3);
				}

				BehaviorLog.debug(BehaviorWallpaperApplier.tag, "[setWallpaper] ThemeService END");
				break;
			case BehaviorWallpaperApplier.WHAT_SET_WALLPAPER_END:
				// unbindService only unbinds when the connection has been marked connected.
				applier.unbindService();
				break;
			default:
		}
	}
}
