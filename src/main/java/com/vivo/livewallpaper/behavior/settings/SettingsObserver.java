package com.vivo.livewallpaper.behavior.settings;

import android.content.Context;
import android.database.ContentObserver;

public final class SettingsObserver {
	/** Listens to SETTINGS change */
	public interface StateListener {
		void onStateChanged(boolean enable);
	}
	/** Listens SETTINGS to change by Uri */
	ContentObserver observer;
	/** Is power save mode */
	boolean enabled = false;
	/** Settings change callback listener */
	StateListener listener = null;

	Context context;

	public SettingsObserver(Context context) {
		this.context = context;
	}
}
