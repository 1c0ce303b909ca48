/*
 * An ImageView for the desk preview that also holds the decoded snapshot in a public field, set
 * and read by other code; the view never draws from that field itself.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The desk preview: the launcher's snapshot over the wallpaper, kept once it is decoded.
 */
public class BehaviorDeskView extends ImageView {
    public Bitmap deskBitmap;

    public BehaviorDeskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
