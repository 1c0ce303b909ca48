/*
 * Handles the delete confirmation: it dismisses the dialog first, then calls onRemoveWallpaper on
 * the RemoveDialog's callback to delete the item.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.content.DialogInterface;

/**
 * Delete confirmed: closes the dialog and removes the item.
 */
public final class RemoveDialogPositiveListener implements DialogInterface.OnClickListener {
    final RemoveDialog removeDialog;

    public RemoveDialogPositiveListener(RemoveDialog removeDialog) {
        this.removeDialog = removeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        removeDialog.callback.onRemoveWallpaper();
    }
}
