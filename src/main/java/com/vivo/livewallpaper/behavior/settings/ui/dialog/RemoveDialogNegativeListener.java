/*
 * Handles the delete dialog's cancel button: it only dismisses the dialog and never reaches the
 * callback.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.content.DialogInterface;

/**
 * Delete cancelled: closes the dialog.
 */
public final class RemoveDialogNegativeListener implements DialogInterface.OnClickListener {
    final RemoveDialog removeDialog;

    public RemoveDialogNegativeListener(RemoveDialog removeDialog) {
        this.removeDialog = removeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
