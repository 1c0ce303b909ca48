/*
 * Coordinates applying the behavior wallpaper through the theme service. When the service
 * connects, serviceConnection stores the binder and interface and posts WHAT_SET_WALLPAPER to
 * workHandler, whose handler sends the JSON request. The outcome returns as a code on
 * resultHandler on the main looper: 0 from wallpaperReceiver on a wallpaper-changed broadcast
 * while applying is set, negative codes from the worker on failure. resultHandler clears applying
 * and reports success or failure to callback. workHandler must be set before the connection fires,
 * because sendSetWallpaperRequest posts to it.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.theme.service.aidl.IThemeService;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;

/**
 * Desc: to apply behavior wallpaper.
 */
public final class BehaviorWallpaperApplier {
	Context context;
	/**
	 * Null until the service connects and reset to null on disconnect; the worker reports -2 when
	 * it finds null here.
	 */
	IThemeService themeService = null;
	/** is service connected. */
	boolean serviceConnected = false;
	IBinder serviceBinder;
	/**
	 * 动态壁纸设置之后的监听
	 */
	BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			BehaviorLog.debug("BehaviorWallpaperApply", "[onReceive]: HIT");
			if (intent == null) {
				BehaviorLog.warn("BehaviorWallpaperApply", "[onReceive]: intent is null!");
				return;
			}
			// Broadcasts arriving while no apply is in progress are ignored, so unrelated
			// wallpaper changes produce no result.
			if (applying) {
				String action = intent.getAction();
				if ("android.intent.action.WALLPAPER_CHANGED".equals(action) || "com.vivo.action.livewallpaper.changed".equals(action)) {
					BehaviorLog.debug("BehaviorWallpaperApply", "[onReceive]: livewallpaper is changed OK: " + action);
					// Either the system wallpaper-changed action or the vendor live-wallpaper
					// action counts as success.
					sendResult(0);
				}
			} else {
				BehaviorLog.warn("BehaviorWallpaperApply", "[onReceive]: other request message, ignore!");
			}
		}
	};

	/**
	 * ThemeService连接Listener
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public final void onServiceConnected(ComponentName name, IBinder binder) {
			BehaviorLog.debug("BehaviorWallpaperApply", "[onServiceConnected]service connected");
			BehaviorWallpaperApplier.this.serviceBinder = binder;
			BehaviorWallpaperApplier.this.themeService = IThemeService.Stub.asInterface(binder);
			BehaviorWallpaperApplier.this.serviceConnected = true;
			// A connection immediately triggers the apply request.
			sendSetWallpaperRequest();
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			BehaviorLog.debug("BehaviorWallpaperApply", "[onServiceDisconnected]service disconnected");
			BehaviorWallpaperApplier.this.serviceConnected = false;
			BehaviorWallpaperApplier.this.themeService = null;
		}
	};

	public interface ResultCallback {
		void onResult(boolean success);
	}

	ResultCallback callback;
	static final int WHAT_SET_WALLPAPER = 2001;
	static final int WHAT_SET_WALLPAPER_END = 2002;
	static final int WHAT_SET_WALLPAPER_RESULT = 2003;
	static final String tag = "BehaviorWallpaperApply";
	/**
	 * Sent as wallpaperId and behaviorWallpaperId in the request, and may be replaced after a
	 * success by the provider's selected id.
	 */
	int applyId = 2;
	boolean applying = false;

	/** 设置壁纸线程 */
	HandlerThread workThread = null;
	Handler workHandler = null;
	/** 接收壁纸设置结果线程 */
	Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_SET_WALLPAPER_RESULT:
					int result = msg.arg1;
					BehaviorLog.info(tag, "SET WALLPAPER END >>>>>" + lastResult);
					BehaviorLog.debug(tag, "[doSetWallpaperResult]: error code: " + result);
					applying = false;
					if (callback != null) {
						if (result == 0) {
							if (BehaviorUtils.isBehaviorWallpaperSet(context.getApplicationContext())) {
								int selectedId = BehaviorProvider2.getSelectedWallpaperId(context.getApplicationContext(),
									"com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider");
								if (applyId != selectedId) {
									BehaviorLog.error(tag, "[doSetWallpaperResult] error1: apply id is different: id="
										+ selectedId + ", applyId=" + applyId);
									applyId = selectedId;
								}
							} else {
								BehaviorLog.error(tag, "[doSetWallpaperResult] error2: behavior wallpaper is not set");
							}
							// Success is reported even when the wallpaper is not set or the ids
							// differ.
							callback.onResult(true);
							return;
						}
						// Any non-zero code reports false; with no callback, only applying is
						// cleared.
						callback.onResult(false);
					}
					break;
				default:
			}
		}
	};
	int lastResult = 0;
	int applyCount = 0;
	/**
	 * Defaults copied into the request's apply data as target and modeId.
	 */
	int target = -1;
	int modeId = 1;

	public BehaviorWallpaperApplier(Context context) {
		this.context = context;
	}

	/**
	 * to send set wallpaper request.
	 */
	final void sendSetWallpaperRequest() {
		Message message = Message.obtain();
		message.what = WHAT_SET_WALLPAPER;
		// The worker does not read arg1; it reads applyId from this object directly.
		message.arg1 = applyId;
		workHandler.sendMessage(message);
	}

	/**
	 * to send set wallpaper result.
	 */
	final void sendResult(int result) {
		Message message = Message.obtain();
		message.what = WHAT_SET_WALLPAPER_RESULT;
		message.arg1 = result;
		// Results are always delivered on the main looper, whichever thread calls this.
		resultHandler.sendMessage(message);
	}

	/**
	 * 与ThemeService断开
	 */
	final void unbindService() {
		BehaviorLog.debug(tag, "[unBindService]");
		// Skips unbinding when never connected; serviceConnected is not cleared here.
		if (serviceConnected) {
			context.unbindService(serviceConnection);
		}
	}
}
