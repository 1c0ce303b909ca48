/*
 * Builds and draws soft rounded-rectangle shadows. createShadowBitmap() renders one shadow into an
 * offscreen bitmap sized to the item layout. draw() paints the instance's bitmap scaled around a
 * pivot, so it grows as the canvas gets wider than the bitmap.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Size;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;

/**
 * 绘制阴影
 */

public final class BehaviorShadowDrawable extends Drawable {
    private Bitmap bitmap;
    private final Paint paint = new Paint();

    private float baseScale = 0;
    private float pivotX = 0;
    private float pivotY = 0;

    /**
     * The corner radius is used for both axes. dy is passed to the shadow layer as its blur radius
     * and dx as its vertical offset, with no horizontal offset.
     */
    public static Bitmap createShadowBitmap(RectF bounds,
                                            Size layoutSize,
                                            int radius,
                                            int dx,
                                            int dy) {
        BehaviorLog.debug("BehaviorShadowDrawable", "[createBitmap]");
        Paint paint = new Paint();
        paint.setColor(0x26000000);
        paint.setAntiAlias(true);
        paint.setShadowLayer(dy, 0, dx, Color.BLACK);

        // The drawn rectangle is inset 4 px on each side from the given bounds.
        RectF shadowBounds = new RectF(bounds.left + 4, bounds.top + 4, bounds.right - 4, bounds.bottom - 4);

        // A new ARGB_8888 bitmap starts fully transparent, so only the rectangle and its shadow
        // end up visible.
        Bitmap bitmap = Bitmap.createBitmap(layoutSize.getWidth(), layoutSize.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawRoundRect(shadowBounds, radius, radius, paint);

        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A missing or recycled bitmap is skipped with a warning instead of being drawn.
        if (bitmap == null || bitmap.isRecycled()) {
            BehaviorLog.warn("BehaviorShadowDrawable", "[draw]:bitmap has release");
            return;
        }

        final float widthGap = canvas.getWidth() - bitmap.getWidth();
        // With a canvas 20 px wider than the bitmap and baseScale 200, scale is 1.1, so the bitmap
        // draws 10% larger around the pivot.
        final float scale = (widthGap + baseScale) / baseScale;

        // Example with the scale above: pivotX 50, widthGap 20 and scale 1.1 give left 50 + 10 -
        // 55 = 5. The vertical offset also uses widthGap, so the top is shifted by the width
        // difference too.
        float left = pivotX + (widthGap / 2) - (pivotX * scale);
        float top = pivotY + (widthGap / 2) - (pivotY * scale);

        canvas.drawBitmap(bitmap,
                null,
                new RectF(
                        left,
                        top,
                        left + bitmap.getWidth() * scale,
                        top + bitmap.getHeight() * scale),
                null);
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha is stored on the paint field.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shadow bitmap has transparent areas.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

}
