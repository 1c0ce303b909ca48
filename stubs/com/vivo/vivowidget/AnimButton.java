package com.vivo.vivowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the vendor's animated button: a plain Button that keeps whether its press
 * animation is allowed.
 */
public class AnimButton extends Button {
    private boolean allowAnim;

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowAnim(boolean allowAnim) {
        this.allowAnim = allowAnim;
    }
}
