/*
 * Handles the prompt's open button: it dismisses the dialog, then asks the system for the main
 * activity of an app in the fitness category.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;

/**
 * "Open": closes the prompt and opens the fitness app that gives the step data.
 */
public final class PromptOpenListener implements DialogInterface.OnClickListener {
    final PromptDialog promptDialog;

    public PromptOpenListener(PromptDialog promptDialog) {
        this.promptDialog = promptDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
            promptDialog.context.startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_FITNESS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            BehaviorLog.error("PromptDialog", "no fitness app: " + e.getMessage());
        }
    }
}
