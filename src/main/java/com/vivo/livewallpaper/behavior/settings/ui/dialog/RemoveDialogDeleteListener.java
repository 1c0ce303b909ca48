/*
 * Handles the only button of the in-use notice: it dismisses the dialog and calls nothing on the
 * callback, so nothing is deleted.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.content.DialogInterface;

/**
 * The notice that the item in use can't be deleted was read: closes the dialog.
 */
public final class RemoveDialogDeleteListener implements DialogInterface.OnClickListener {
    final RemoveDialog removeDialog;

    public RemoveDialogDeleteListener(RemoveDialog removeDialog) {
        this.removeDialog = removeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
