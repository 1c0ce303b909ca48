/*
 * Lays out the title bar in code. Two buttons, hidden until shown, sit at the start and end edges
 * of a 56 dp row, the title is centred in that row, and a 1 dp line sits directly below it. The
 * icon setters only store a code, and the matching init call applies it. Visibility, enabled state
 * and click listeners each have their own calls, so a caller must set the icon, init it and show
 * the button for the button to appear with its face.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.common.BbkTitleView;

/**
 * The settings title bar: a centred title, a button on each side and a divider line under the
 * title. An icon set for a button shows once the button is initialised, with a word on it: the
 * back code shows as "Back", a drawable as the "More" button's face.
 */
public class BehaviorTitleView extends RelativeLayout {
    private final TextView centerView;
    private final Button leftButton;
    private final Button rightButton;
    private final View textLine;
    /**
     * Icon codes are held here until initLeftIconButton or initRightIconButton runs; 0, the
     * default, means no icon.
     */
    private int leftIcon;
    private int rightIcon;

    public BehaviorTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The buttons and the title share one height, and the line's top margin reuses it, so the
        // line starts right under that row.
        int height = dp(56);
        leftButton = newButton(context, RelativeLayout.ALIGN_PARENT_START, height);
        rightButton = newButton(context, RelativeLayout.ALIGN_PARENT_END, height);
        centerView = new TextView(context);
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerView.setGravity(Gravity.CENTER);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(centerView, centerParams);
        textLine = new View(context);
        textLine.setBackgroundColor(Color.WHITE);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(1));
        lineParams.topMargin = height;
        addView(textLine, lineParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private Button newButton(Context context, int alignRule, int height) {
        Button button = new Button(context);
        // GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
        button.setVisibility(View.GONE);
        // Keeps the words set by initIconButton as written instead of upper-cased.
        button.setAllCaps(false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        params.addRule(alignRule);
        addView(button, params);
        return button;
    }

    public TextView getCenterView() {
        return centerView;
    }

    public void setTextLineAlpha(float alpha) {
        textLine.setAlpha(alpha);
    }

    public void setTextLineColor(int color) {
        textLine.setBackgroundColor(color);
    }

    public void showLeftButton() {
        leftButton.setVisibility(View.VISIBLE);
    }

    public void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonEnable(boolean enable) {
        leftButton.setEnabled(enable);
    }

    public void setRightButtonEnable(boolean enable) {
        rightButton.setEnabled(enable);
    }

    public void setLeftButtonIcon(int icon) {
        leftIcon = icon;
    }

    public void setRightButtonIcon(int icon) {
        rightIcon = icon;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public void initLeftIconButton() {
        initIconButton(leftButton, leftIcon);
    }

    public void initRightIconButton() {
        initIconButton(rightButton, rightIcon);
    }

    /**
     * The back code gives a text-only button. Any other nonzero value is used as a drawable
     * resource behind black "More" text. 0 leaves the button as it is, so calling init before any
     * icon is set changes nothing.
     */
    private static void initIconButton(Button button, int icon) {
        if (icon == BbkTitleView.TITLE_BTN_BACK) {
            button.setText("Back");
        } else if (icon != 0) {
            button.setText("More");
            button.setTextColor(Color.BLACK);
            button.setBackgroundResource(icon);
        }
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
