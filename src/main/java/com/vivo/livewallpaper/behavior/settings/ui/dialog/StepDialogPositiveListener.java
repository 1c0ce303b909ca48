/*
 * Handles the agree button of the step-data consent: it dismisses the dialog, then calls onAgree
 * on the StepDialog's callback.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.content.DialogInterface;

/**
 * Agreed: closes the dialog and tells the screen.
 */
public final class StepDialogPositiveListener implements DialogInterface.OnClickListener {
    final StepDialog stepDialog;

    public StepDialogPositiveListener(StepDialog stepDialog) {
        this.stepDialog = stepDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        stepDialog.callback.onAgree();
    }
}
