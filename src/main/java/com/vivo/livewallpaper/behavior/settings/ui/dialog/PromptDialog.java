/*
 * Holds what the settings screen needs for the missing-step-data prompt: the context the open
 * listener starts from, the callback the cancel listener reports to, and the dialog once it is
 * built.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The prompt that step data can't be had, which the settings screen builds.
 */
public final class PromptDialog {
    public interface Callback {
        void onPromptCancel();
    }

    public final Context context;
    final Callback callback;
    public AlertDialog dialog;

    public PromptDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
