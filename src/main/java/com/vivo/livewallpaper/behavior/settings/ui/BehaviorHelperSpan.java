/*
 * Draws a small help icon inline in text and can show a tip popup pointing at it. draw() centres
 * the icon vertically in its line and records where it landed in bounds. showHelperPopup() reads
 * those bounds to place the popup and its arrow over the icon, so the span must have been drawn at
 * least once first; until then bounds still holds its 0..1 default. getSize() reports the icon
 * width and reshapes the line metrics around the icon height.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;

import com.norrivio.helptips.TipsPopup;
import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavior.settings.BehaviorUtils;
import com.vivo.livewallpaper.behavioriqoo.R;

/**
 * @Description: Image Span处理 点击热区
 */
public final class BehaviorHelperSpan extends ImageSpan {
    public View.OnClickListener clickListener = null;

    //需要处理图片和view的坐标统一
    public RectF bounds = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    /**
     * Opacity from 0 to 1, applied at each draw: 1.0 becomes drawable alpha 255 and 0.5 becomes
     * 127.
     */
    public float alpha = 1.0f;

    private Context context;

    public BehaviorHelperSpan(Context context) {
        super(context, R.drawable.ic_helper);
        this.context = context;
    }

    TipsPopup popup;
    //pop window显示helper 提示
    public void showHelperPopup(View view) {
        final int ww = context.getResources().getDimensionPixelSize(R.dimen.pop_helper_width);
        popup = new TipsPopup(context);
        popup.pointArrowDown();
        popup.setTipsBackgroundColor(context.getResources().getColor(R.color.pop_helper_background_color, null));
        popup.setWidth(ww);

        //生成文案
        View contentView = LayoutInflater.from(context).inflate(R.layout.behavior_pop_helper,null);

        //指定宽,然后通过在window上measure重新拿到高
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(ww, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        // The content is measured before showing because its height is part of the vertical offset
        // worked out below.
        final Size contentSize = new Size(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());

        popup.setTipsContent(contentView);

        final float xde = 49.5f;

        float xoffset = 0;      //偏移量(相对于锚点中心的位置)
        float yoffset = 0;

        float anx = 0;          //箭头偏移量

        //按照中心点对齐
        if(bounds.left > ww){
            anx = ww * 1/2 - xde;

            // Moves the popup up by the anchor view height, the content height and the arrow
            // height, then back down to the icon's row by bounds.top, less 12 more pixels.
            yoffset = (view.getMeasuredHeight() + contentSize.getHeight() + popup.getArrowHeight()) * -1 + bounds.top- 12;

            // bounds.right - bounds.width() / 2 is the icon's horizontal centre in the view's
            // coordinates.
            xoffset = bounds.right - bounds.width() / 2 - (ww - xde);

        }else{
            anx = ww * -1/2 + xde;

            yoffset = (view.getMeasuredHeight() + contentSize.getHeight() + popup.getArrowHeight()) * -1 + bounds.top- 12;

            xoffset = bounds.right - bounds.width() / 2 - xde;
        }

        // 如果是Rtl,减一下基准线
        if (BehaviorUtils.isRtlLayout()) {
            // The half width is computed with integer division before the float cast.
            xoffset = xoffset - (float) (view.getMeasuredWidth() / 2);
        }
        BehaviorLog.debug("BehaviorImageSpan","case4: xOffset="+xoffset + "yOffset="+yoffset);

        popup.setArrowOffset((int) anx);
        popup.showAsDropDown(view, (int) xoffset, (int) yoffset);
        popup.scheduleAutoDismiss();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        //transY = 本来坐标按照行高居中 + 行顶部坐标
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

        //当前绘制完成后,使用RectF保存
        bounds.left = x;
        // The bounds are kept in the text layout's coordinates, which is what showHelperPopup
        // measures offsets against.
        bounds.top = transY;
        bounds.right = bounds.left + b.getBounds().width();
        bounds.bottom = bounds.top + b.getBounds().height();
        canvas.translate(x, transY);
        BehaviorLog.debug("BehaviorImageSpan","x="+x+", transY="+transY);

        b.setAlpha((int)(alpha * 255));
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // When no metrics object is passed, only the width is returned and no line metrics change.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: drawable height 48 and font height 40 give top 14 and bottom 34, so ascent
            // and top become -34 and descent and bottom 14, a line span of 48 px.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fontMetricsInt.ascent = -bottom;
            fontMetricsInt.top = -bottom;
            fontMetricsInt.bottom = top;
            fontMetricsInt.descent = top;
        }
        // The span width is the drawable's right edge, which equals its width when its bounds
        // start at zero.
        return rect.right;
    }
}
