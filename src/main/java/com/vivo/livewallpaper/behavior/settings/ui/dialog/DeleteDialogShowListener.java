/*
 * Styles the buttons of a delete-confirmation AlertDialog once it is shown, when getButton can
 * return them. The positive button gets the delete background, delete text colours and a bold
 * weight. The negative button takes the OK text colour when the RemoveDialog's okStyle is set, or
 * else the cancel colour at a lighter weight.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.vivo.livewallpaper.behavioriqoo.R;

public final class DeleteDialogShowListener implements DialogInterface.OnShowListener {

    final RemoveDialog removeDialog;

    public DeleteDialogShowListener(RemoveDialog removeDialog) {
        this.removeDialog = removeDialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Resources come from the owning RemoveDialog's context.
        positiveButton.setBackground(removeDialog.context.getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_del, null));
        positiveButton.setTextColor(removeDialog.context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_del, null));
        // Sets the 'wght' axis of a variable font to 700; it has an effect only if the button's
        // typeface has that axis.
        positiveButton.getPaint().setFontVariationSettings("'wght' 700");

        final Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // okStyle only changes the negative button; the positive button always keeps the delete
        // look.
        if (removeDialog.okStyle) {
            negativeButton.setTextColor(removeDialog.context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok, null));
        } else {
            negativeButton.setTextColor(removeDialog.context.getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel, null));
            negativeButton.getPaint().setFontVariationSettings("'wght' 600");
        }
    }
}
