/*
 * Styles the buttons of a confirmation AlertDialog once it is shown, when getButton can return
 * them. The positive button gets the OK background and text colours at weight 700. The negative
 * button gets the cancel text colour at weight 600. Resources come from the owning StepDialog's
 * context.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.vivo.livewallpaper.behavioriqoo.R;

public final class OkDialogShowListener implements DialogInterface.OnShowListener {

    final StepDialog stepDialog;

    public OkDialogShowListener(StepDialog stepDialog) {
        this.stepDialog = stepDialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setBackground(stepDialog.context.getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_ok, null));
        positiveButton.setTextColor(stepDialog.context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok, null));
        // Sets the 'wght' axis of a variable font; it has no effect unless the typeface has that
        // axis.
        positiveButton.getPaint().setFontVariationSettings("'wght' 700");

        final Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(stepDialog.context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel, null));
        negativeButton.getPaint().setFontVariationSettings("'wght' 600");
    }
}
