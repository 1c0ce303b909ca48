/*
 * Holds the context, the callback that the step dialog listeners report to, and the dialog once
 * the settings screen has built it.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The consent to use step data, which the settings screen builds.
 */
public final class StepDialog {
    public interface Callback {
        void onRefuse();

        void onAgree();
    }

    public final Context context;
    final Callback callback;
    public AlertDialog dialog;

    public StepDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }
}
