/*
 * Builds a row of four round colour dots in code, each 28 dp wide with 10 dp margins, and keeps
 * the selected index in position. A tap runs select(), which repaints every dot, and then notifies
 * the listener; init() sets the starting index without notifying anyone. pause() and resume() only
 * toggle a flag that the click handler checks.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The four wallpaper colours in a row. The selected one is drawn larger with a white ring; a tap
 * on another selects it and reports its index, 0 to 3. While paused, taps are ignored.
 */
public class BehaviorColorSelectorView extends LinearLayout {
    /**
     * An index into this array is the index reported to the listener and passed to init, so
     * reordering the array changes which index means which colour.
     */
    private static final int[] COLORS = {0xFFFF8A3D, 0xFF4A90E2, 0xFFE0457B, 0xFF2EC4B6};

    public interface OnColorChangedListener {
        void onColorChanged(int changedIndex);
    }

    private final View[] items = new View[COLORS.length];
    private OnColorChangedListener listener;
    /**
     * -1 means no dot is highlighted until init runs. Any value outside 0 to 3 has the same
     * effect, since select then matches no dot.
     */
    private int position = -1;
    private boolean paused;

    public BehaviorColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = dp(28);
        for (int i = 0; i < COLORS.length; i++) {
            final int index = i;
            View item = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = dp(10);
            params.rightMargin = dp(10);
            addView(item, params);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the dot that is already selected does nothing, so the listener only
                    // hears real changes.
                    if (!paused && index != position) {
                        select(index);
                        if (listener != null) {
                            listener.onColorChanged(index);
                        }
                    }
                }
            });
            items[i] = item;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void init(int position, OnColorChangedListener listener) {
        this.listener = listener;
        select(position);
    }

    private void select(int selected) {
        position = selected;
        for (int i = 0; i < items.length; i++) {
            // Every dot gets a fresh drawable on each selection, because only the selected dot
            // gets the 3 dp white stroke and the others must lose it.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(COLORS[i]);
            if (i == selected) {
                dot.setStroke(dp(3), Color.WHITE);
            }
            items[i].setBackground(dot);
            items[i].setScaleX(i == selected ? 1.2f : 1.0f);
            items[i].setScaleY(i == selected ? 1.2f : 1.0f);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
