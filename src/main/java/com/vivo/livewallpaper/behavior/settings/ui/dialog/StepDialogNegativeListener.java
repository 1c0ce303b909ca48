/*
 * Handles the refusal button of the step-data consent: it dismisses the dialog, then calls
 * onRefuse on the StepDialog's callback.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.content.DialogInterface;

/**
 * Refused: closes the dialog and tells the screen.
 */
public final class StepDialogNegativeListener implements DialogInterface.OnClickListener {
    final StepDialog stepDialog;

    public StepDialogNegativeListener(StepDialog stepDialog) {
        this.stepDialog = stepDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        stepDialog.callback.onRefuse();
    }
}
