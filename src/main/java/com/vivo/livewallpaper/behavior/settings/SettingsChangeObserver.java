/*
 * Reacts to a settings change by rereading power-save mode and, only when it differs from the
 * owner's enabled flag, updating that flag and notifying the owner's listener. Repeated
 * notifications with no change in state are therefore dropped.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsChangeObserver extends ContentObserver {
	final SettingsObserver owner;

	SettingsChangeObserver(SettingsObserver settingsObserver, Handler handler) {
		super(handler);
		owner = settingsObserver;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		boolean isPowerSaveMode = BehaviorUtils.isPowerSaveMode(owner.context);
		if (isPowerSaveMode != owner.enabled) {
			owner.enabled = isPowerSaveMode;
			if (owner.listener != null) {
				owner.listener.onStateChanged(owner.enabled);
			}
		}
	}
}
