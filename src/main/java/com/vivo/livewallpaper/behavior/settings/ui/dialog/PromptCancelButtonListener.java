/*
 * Handles the prompt's cancel button: it dismisses the dialog first and then calls the
 * PromptDialog's callback, so the screen reacts once the prompt is gone.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.content.DialogInterface;

/**
 * "Cancel": closes the prompt and tells the screen.
 */
public final class PromptCancelButtonListener implements DialogInterface.OnClickListener {
    final PromptDialog promptDialog;

    public PromptCancelButtonListener(PromptDialog promptDialog) {
        this.promptDialog = promptDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        promptDialog.callback.onPromptCancel();
    }
}
