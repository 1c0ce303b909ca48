/*
 * Shows a single-choice dialog for picking one of two kinds of target and reports the pick through
 * TargetSelectedListener. Mode 2 offers four numeric targets and mode 3 offers three text items.
 * pSelectedIndex and vSelectedIndex keep the checked row between calls. show builds a new dialog
 * from those indices. setTarget updates the indices from target values and, while the dialog is
 * showing, moves its check mark with a synthetic click that the click listener ignores because
 * programmaticClick is set.
 */
package com.vivo.livewallpaper.behavior.settings.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavioriqoo.R;

import java.util.Locale;

public final class BehaviorListDialog {

    private Context context;

    private AlertDialog dialog;

    /**
     * Which list the current dialog shows: 2 or 3, stored by show and read by the click listener
     * and setTarget; any other value makes both log and bail out.
     */
    int mode = -1;

    TargetSelectedListener listener;

    public interface TargetSelectedListener {

        void onTargetSelected(int mode, int targetValue);
    }

    /**
     * Checked row for mode 2, kept across shows; becomes -1 when setTarget gets a value it cannot
     * map.
     */
    int pSelectedIndex = 0;

    /**
     * Checked row for mode 3, kept across shows; becomes -1 when setTarget gets a value it cannot
     * map.
     */
    int vSelectedIndex = 0;

    /**
     * True only for the duration of the performItemClick in setTarget, so the item listener can
     * tell that click apart from a user tap.
     */
    public boolean programmaticClick = false;

    public BehaviorListDialog(Context context, TargetSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inverse of the mode-2 mapping in the click listener, e.g. 8000 gives row 2; any other value
     * is logged and gives -1.
     */
    private static int pTargetToIndex(final int targetValue) {
        switch (targetValue) {
            case 4000:
                return 0;
            case 6000:
                return 1;
            case 8000:
                return 2;
            case 10000:
                return 3;
            default:
                BehaviorLog.error("BehaviorListDialog", "[targetValueToIndex] targetValue=" + targetValue);
                return -1;
        }
    }

    /**
     * Inverse of the mode-3 mapping in the click listener, e.g. 20001 gives row 1; any other value
     * is logged and gives -1.
     */
    private static int vTargetToIndex(final int targetValue) {
        switch (targetValue) {
            case 20000:
                return 0;
            case 20001:
                return 1;
            case 20002:
                return 2;
            default:
                BehaviorLog.error("BehaviorListDialog", "[targetValueToIndex] targetValue=" + targetValue);
                return -1;
        }
    }

    /**
     * Builds and shows a fresh dialog each call; the previous dialog reference is overwritten, not
     * dismissed here.
     */
    public final void show(int mode) {
        this.mode = mode;

        // Locales whose tail text needs no leading space
        String[] languages = {
                "zh-TW", "zh-HK", "zh-CN", "ug-CN", "ko-KR", "ko-KP", "ja-JP", "bo-CN"
        };
        // Builds a tag such as "ja-JP" from the default locale to compare against the list above;
        // a locale like "en-US" matches nothing and keeps the spaced tail.
        String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        BehaviorLog.info("BehaviorListDialog", "behavior language: " + language);
        // Default suffix starts with a space, e.g. "6000 " plus the tail text; the loop drops the
        // space for the listed locales.
        String p = " " + context.getResources().getString(R.string.target_settings_tail);
        for (int i = 0; i < 8; i++) {
            if (language.equals(languages[i])) {
                p = context.getResources().getString(R.string.target_settings_tail);
                break;
            }
        }

        final String[] items;
        String title;
        String tips;
        int selectedIndex;
        switch (mode) {
            case 2:
                // Labels are the raw target numbers plus the tail; their order must match
                // pTargetToIndex and the click listener's index-to-value switch.
                items = new String[]{"4000" + p, "6000" + p, "8000" + p, "10000" + p};
                title = context.getResources().getString(R.string.p_target_choice_dialog_title);
                tips = context.getResources().getString(R.string.p_target_choice_dialog_tips_text);
                selectedIndex = pSelectedIndex;
                break;
            case 3:
                // Order of these three items must match vTargetToIndex and the click listener's
                // 20000..20002 switch.
                items = new String[]{context.getResources().getString(R.string.v_target_choice_dialog_item0),
                        context.getResources().getString(R.string.v_target_choice_dialog_item1),
                        context.getResources().getString(R.string.v_target_choice_dialog_item2)};
                title = context.getResources().getString(R.string.v_target_choice_dialog_title);
                tips = context.getResources().getString(R.string.v_target_choice_dialog_tips_text);
                selectedIndex = vSelectedIndex;
                break;
            default:
                BehaviorLog.error("BehaviorListDialog", "[showDialog]: should not came here mode:" + this.mode);
                return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, 51314692);

        // Custom title view carries both the title and the explanatory tips text under it.
        View titleView = LayoutInflater.from(context).inflate(R.layout.behavior_dialog_title, null);

        TextView titleTxt = titleView.findViewById(R.id.dialog_title);
        TextView descriptionTxt = titleView.findViewById(R.id.dialog_description);
        titleTxt.setText(title);
        descriptionTxt.setText(tips);

        builder.setCustomTitle(titleView);


        // selectedIndex is the initially checked row; -1 leaves no row checked.
        builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Clicks driven by setTarget only move the check mark. They neither dismiss nor
                // notify; setTarget clears the flag once its click is done.
                if (programmaticClick) {
                    BehaviorLog.debug("BehaviorListDialog", "[onClick] mode=" + BehaviorListDialog.this.mode + "mPSelectedIndex=" + pSelectedIndex + "mVSelectedIndex=" + vSelectedIndex + "which=" + which);
                    return;
                }
                programmaticClick = false;

                // Turns the tapped row back into a target value, e.g. mode 2 row 3 gives 10000 and
                // mode 3 row 0 gives 20000.
                int targetValue = 0;
                switch (BehaviorListDialog.this.mode) {
                    case 2:
                        pSelectedIndex = which;

                        switch (pSelectedIndex) {
                            case 0:
                                targetValue = 4000;
                                break;
                            case 1:
                                targetValue = 6000;
                                break;
                            case 2:
                                targetValue = 8000;
                                break;
                            case 3:
                                targetValue = 10000;
                                break;
                            // Rows outside 0..3 fall back to 4000 and are logged.
                            default:
                                targetValue = 4000;
                                BehaviorLog.error("BehaviorListDialog", "[targetIndexToValue] index=" + pSelectedIndex);
                                break;
                        }
                        break;
                    case 3:
                        vSelectedIndex = which;

                        switch (vSelectedIndex) {
                            case 0:
                                targetValue = 20000;
                                break;
                            case 1:
                                targetValue = 20001;
                                break;
                            case 2:
                                targetValue = 20002;
                                break;
                            // Rows outside 0..2 fall back to 20000 and are logged.
                            default:
                                targetValue = 20000;
                                BehaviorLog.error("BehaviorListDialog", "[targetIndexToValue] index=" + vSelectedIndex);
                                break;
                        }
                        break;
                    default:
                        BehaviorLog.error("BehaviorListDialog", "[onClick]: should not came here");
                        return;
                }

                // A real tap closes the dialog before the listener hears of it; the listener is
                // optional.
                dialog.dismiss();

                if (null != listener) {
                    listener.onTargetSelected(BehaviorListDialog.this.mode, targetValue);
                }
            }
        });

        // Cancel only closes the dialog: no callback, and the remembered indices stay as they
        // were.
        builder.setNegativeButton(R.string.target_choice_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Starts each new dialog with real taps handled, in case a previous synthetic click left
        // the flag set.
        programmaticClick = false;
        dialog = builder.create();
        // Tapping outside also closes the dialog without a callback, like Cancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Records both targets at once, e.g. (6000, 20002) gives indices 1 and 2. When both indices
     * are unchanged it returns before touching the dialog.
     */
    public final void setTarget(int pTargetValue, int vTargetValue) {
        BehaviorLog.debug("BehaviorListDialog", "[setTarget] HIT");
        programmaticClick = false;
        int newPSelectedIndex = pTargetToIndex(pTargetValue);
        int newVSelectedIndex = vTargetToIndex(vTargetValue);
        if (pSelectedIndex == newPSelectedIndex && vSelectedIndex == newVSelectedIndex) {
            BehaviorLog.debug("BehaviorListDialog", "[setTarget] same index");
            return;
        } else {
            BehaviorLog.debug("BehaviorListDialog", "[setTarget] HIT2: mPSelectedIndex=" + pSelectedIndex + ", mVSelectedIndex=" + vSelectedIndex + ", newPSelectedIndex=" + newPSelectedIndex + ", newVSelectedIndex=" + newVSelectedIndex);
            pSelectedIndex = newPSelectedIndex;
            vSelectedIndex = newVSelectedIndex;
        }

        // With no showing dialog the new indices only take effect on the next show.
        if (null != dialog && dialog.isShowing()) {
            int index;
            switch (mode) {
                case 2:
                    index = pSelectedIndex;
                    break;
                case 3:
                    index = vSelectedIndex;
                    break;
                default:
                    BehaviorLog.error("BehaviorListDialog", "[setTarget]: should not came here mode:" + mode);
                    return;
            }
            // An unmappable target leaves no valid row, so the dialog is closed instead of showing
            // a stale check.
            if (index < 0) {
                dialog.dismiss();
                BehaviorLog.warn("BehaviorListDialog", "[setTarget] unknown case 1");
                return;
            }

            // The list, its adapter and the row count are checked in turn; any failure closes the
            // dialog rather than clicking a row that is not there.
            ListView listView = dialog.getListView();
            if (null == listView) {
                dialog.dismiss();
                BehaviorLog.warn("BehaviorListDialog", "[setTarget] unknown case 2");
                return;
            } else {
                if (null == listView.getAdapter()) {
                    dialog.dismiss();
                    BehaviorLog.warn("BehaviorListDialog", "[setTarget] unknown case 3");
                    return;
                } else if (index >= listView.getAdapter().getCount()) {
                    BehaviorLog.warn("BehaviorListDialog", "[setTarget] unknown case 4");
                    dialog.dismiss();
                    return;
                }
            }

            // Select the item in the showing list; the click listener ignores it while this flag is set
            programmaticClick = true;
            // performItemClick goes through the list's item-click handling, which moves the
            // single-choice check and calls the listener above; with the flag set, that listener
            // returns without dismissing or notifying.
            listView.performItemClick(listView.getAdapter().getView(index, null, null), index, listView.getAdapter().getItemId(index));
            programmaticClick = false;
        }
    }

    /**
     * False when show has never built a dialog.
     */
    public final boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

}
