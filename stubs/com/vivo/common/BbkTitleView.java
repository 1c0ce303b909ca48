package com.vivo.common;

/**
 * Stand-in for the vendor's title bar widget: only the icon code of its back button, which the
 * settings title bar draws as a "Back" button.
 */
public final class BbkTitleView {
    public static final int TITLE_BTN_BACK = 1;

    private BbkTitleView() {
    }
}
