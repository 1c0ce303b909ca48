/*
 * Shows one fixed frame image, decoded once when the view is built. It is scaled with the view
 * width and centred over whatever the ImageView itself draws.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.livewallpaper.behavioriqoo.R;

/**
 * 预览效果View
 */
public class BehaviorPreviewAnimView extends ImageView {

    private Bitmap frameBitmap = null;

    public BehaviorPreviewAnimView(Context context) {
        super(context);
        frameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.enteranim_67);
    }

    public BehaviorPreviewAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.enteranim_67);
    }

    public BehaviorPreviewAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.enteranim_67);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //缩放尺寸
        float scale = getWidth() / 1080.0f;
        // These hold the full width and height; the halving happens in the left and top formulas.
        int viewCenterX = getWidth();
        int viewCenterY = getHeight();

        //居中绘制
        int left = (int) (viewCenterX - frameBitmap.getWidth() * scale) / 2 - 5;
        int top = (int) (viewCenterY - frameBitmap.getHeight() * scale) / 2;

        Rect srcFrameRect = new Rect(left, top,
                left + (int) (frameBitmap.getWidth() * scale),
                top + (int) (frameBitmap.getHeight() * scale));
        // A null source rect draws the whole bitmap into the computed rect, and a null paint uses
        // default drawing.
        canvas.drawBitmap(frameBitmap, null, srcFrameRect, null);
    }
}
