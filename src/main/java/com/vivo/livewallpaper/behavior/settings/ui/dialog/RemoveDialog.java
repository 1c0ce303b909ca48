/*
 * Holds what the settings screen needs for the delete dialog: the context, the callback that the
 * positive listener calls to delete, the dialog once built, and two flags the screen sets to
 * choose the dialog's form and button colours.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The delete dialog of the settings screen, which builds it: a notice when the item is the
 * wallpaper in use, else a confirmation.
 */
public final class RemoveDialog {
    public interface Callback {
        void onRemoveWallpaper();
    }

    public final Context context;
    final Callback callback;
    public AlertDialog dialog;
    /** The item is the wallpaper in use, so it can't be deleted. */
    public boolean isCurrent;
    /** The single button of the notice takes the OK colours. */
    public boolean okStyle;

    public RemoveDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }
}
