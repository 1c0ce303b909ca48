/*
 * Lays out a single content view, child 0, beside a filled triangular arrow, with the arrow's
 * size, colour and content background read from theme attributes. onMeasure reserves arrowHeight
 * on the arrow's axis. onLayout shifts the child past the arrow for LEFT and TOP. dispatchDraw
 * builds the triangle from the tip that getArrowTopPoint computes. The setters change this shared
 * state and request a new layout, and applyBackground tints the content drawable with the same
 * colour the arrow is painted in.
 */
package com.norrivio.helptips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class BbkTipsLayout extends ViewGroup {
    /**
     * Moves the arrow tip along its edge in pixels: getArrowTopPoint adds it to y for LEFT and
     * RIGHT and to x for TOP and BOTTOM.
     */
    private float arrowOffset = 0.0F;
    private Drawable contentBackground = null;
    /**
     * Compared by exact value against the four Gravity constants. Any other value, including
     * combined or START/END gravities, gives no arrow and no extra space. Defaults to TOP.
     */
    private int arrowGravity;

    private Paint arrowPaint = new Paint();
    private Path arrowPath = new Path();

    /**
     * Length of the arrow's base along the edge. It is halved with integer division when drawn, so
     * 21 gives a half-base of 10.
     */
    private int arrowWidth;
    /**
     * Depth of the arrow out from the content, and the extra space reserved for it in measure and
     * layout.
     */
    private int arrowHeight;

    private View contentView = null;
    /**
     * Used both to tint the content background and to paint the arrow, so the two read as one
     * shape.
     */
    private int backgroundColor;

    public BbkTipsLayout(Context context) {
        this(context, null);
    }

    public BbkTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, com.norrivio.R.attr.BbkHelpTipsStyle);
    }

    public BbkTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, com.norrivio.R.style.BbkHelpTips);
    }

    public BbkTipsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Anything not set in XML falls back to the given style attribute and style resource. The
        // array is recycled once every value is read.
        TypedArray array = context.obtainStyledAttributes(attrs, com.norrivio.R.styleable.BbkHelpTips, defStyleAttr, defStyleRes);
        arrowGravity = array.getInt(com.norrivio.R.styleable.BbkHelpTips_android_gravity, 48);
        arrowWidth = array.getDimensionPixelSize(com.norrivio.R.styleable.BbkHelpTips_tipsArrowWidth, 0);
        arrowHeight = array.getDimensionPixelSize(com.norrivio.R.styleable.BbkHelpTips_tipsArrowHeight, 0);
        backgroundColor = array.getColor(com.norrivio.R.styleable.BbkHelpTips_tipsBackgroundColor, 0);
        contentBackground = array.getDrawable(com.norrivio.R.styleable.BbkHelpTips_tipsContentBackground);
        array.recycle();
    }

    /**
     * Needs the content already added as child 0. With no child or no content drawable, it only
     * records the child. setBackgroundColor calls it again to retint.
     */
    public final void applyBackground() {
        contentView = this.getChildAt(0);
        Log.d("BbkTipsLayout", "BbkTipsLayout mTipsContent: " + contentView);
        if (contentView != null && contentBackground != null) {
            contentBackground.setTint(backgroundColor);
            contentView.setBackground(contentBackground);
        }

    }

    /**
     * Draws after the children so the arrow sits over them. The shared path is reset on each call,
     * then built from base corner to tip to base corner and filled. Example: TOP, child 200 wide,
     * arrowWidth 20, arrowHeight 10, offset 0 gives a tip at (100,0) and base corners at (90,10)
     * and (110,10).
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.d("BbkTipsLayout", "drawArrow mGravity:" + arrowGravity + " mArrowWidth: " + arrowWidth + " mArrowHeight:" + arrowHeight + " mArrowTopOffset:" + this.arrowOffset);
        arrowPaint.setColor(backgroundColor);
        arrowPaint.setAntiAlias(true);
        arrowPath.reset();
        View child = this.getChildAt(0);
        if (child != null) {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            PointF tip = getArrowTopPoint();
            switch(arrowGravity) {
                case Gravity.LEFT /*3*/:
                    arrowPath.moveTo((float) arrowHeight, tip.y - (float) (arrowWidth / 2));
                    arrowPath.lineTo(tip.x, tip.y);
                    arrowPath.lineTo((float) arrowHeight, tip.y + (float) (arrowWidth / 2));
                    break;
                case Gravity.TOP /*48*/:
                    arrowPath.moveTo(tip.x - (float) (arrowWidth / 2), (float) arrowHeight);
                    arrowPath.lineTo(tip.x, tip.y);
                    arrowPath.lineTo(tip.x + (float) (arrowWidth / 2), (float) arrowHeight);
                    break;
                case Gravity.RIGHT /*5*/:
                    // The base lies at the child's measured width, while the tip from
                    // getArrowTopPoint lies at this view's full measured width; the bottom case
                    // does the same with heights.
                    arrowPath.moveTo((float) childWidth, tip.y - (float) (arrowWidth / 2));
                    arrowPath.lineTo(tip.x, tip.y);
                    arrowPath.lineTo((float) childWidth, tip.y + (float) (arrowWidth / 2));
                    break;
                case Gravity.BOTTOM /*80*/:
                    arrowPath.moveTo(tip.x - (float) (arrowWidth / 2), (float) childHeight);
                    arrowPath.lineTo(tip.x, tip.y);
                    arrowPath.lineTo(tip.x + (float) (arrowWidth / 2), (float) childHeight);
                    break;
                // An unknown gravity leaves the path empty, so drawPath paints nothing.
                default:
            }

            canvas.drawPath(arrowPath, arrowPaint);
        }

    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    /**
     * Returns the arrow tip in this view's coordinates, which TipsPopup also uses as its scale
     * pivot. The point is centred on the matching side of the child, then moved by arrowOffset;
     * with no child it starts from (0,0). Example: LEFT, child 80 high, offset 12 gives (0, 52).
     */
    public PointF getArrowTopPoint() {
        PointF point = new PointF(0.0F, 0.0F);
        View child = this.getChildAt(0);
        if (child != null) {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            switch(arrowGravity) {
                case Gravity.LEFT /*3*/:
                    point.x = 0.0F;
                    point.y = (float) childHeight / 2.0F;
                    break;
                case Gravity.TOP /*48*/:
                    point.x = (float) childWidth / 2.0F;
                    point.y = 0.0F;
                    break;
                case Gravity.RIGHT /*5*/:
                    point.x = (float) this.getMeasuredWidth();
                    point.y = (float) childHeight / 2.0F;
                    break;
                case Gravity.BOTTOM /*80*/:
                    point.x = (float) childWidth / 2.0F;
                    point.y = (float) this.getMeasuredHeight();
            }
        }

        switch(arrowGravity) {
            case Gravity.LEFT /*3*/:
            case Gravity.RIGHT /*5*/:
                point.y += this.arrowOffset;
                break;
            case Gravity.TOP /*48*/:
            case Gravity.BOTTOM /*80*/:
                point.x += this.arrowOffset;
                break;
            default:
        }

        return point;
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    /**
     * Re-measures child 0 with EXACTLY specs at its current measured size and returns that size,
     * or null when there is no child. Before any measure pass, both values are 0.
     */
    public Size getContentSize() {
        contentView = this.getChildAt(0);
        if (contentView != null) {
            contentView.measure(MeasureSpec.makeMeasureSpec(contentView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            return new Size(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else {
            return null;
        }
    }

    /**
     * Ignores the given bounds and places child 0 at the padding corner, moved right or down by
     * arrowHeight for LEFT or TOP so the arrow has room before it. RIGHT, BOTTOM and any other
     * gravity use the default case, because their arrow space lies after the child.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = this.getChildAt(0);
        if (child != null) {
            Log.d("BbkTipsLayout", "onLayout mGravity:" + arrowGravity);
            int paddingTop = this.getPaddingTop();
            int paddingLeft = this.getPaddingLeft();
            int childRight = child.getMeasuredWidth() + paddingLeft;
            int childBottom = child.getMeasuredHeight() + paddingTop;
            switch(arrowGravity) {
                case Gravity.LEFT /*3*/:
                    top = paddingTop;
                    left = paddingLeft + arrowHeight;
                    right = child.getMeasuredWidth() + left;
                    bottom = child.getMeasuredHeight() + top;
                    break;
                case Gravity.TOP /*48*/:
                    left = paddingLeft;
                    top = paddingTop + arrowHeight;
                    right = childRight;
                    bottom = child.getMeasuredHeight() + top;
                    break;
                default:
                    left = paddingLeft;
                    top = paddingTop;
                    right = childRight;
                    bottom = childBottom;
            }

            child.layout(left, top, right, bottom);
        }

    }

    /**
     * The wanted size is child plus padding plus arrowHeight on the arrow's axis, reconciled with
     * the parent's specs. Example: a 200x80 child, no padding, BOTTOM and arrowHeight 10 ask for
     * 200x90. With no child the view measures 0x0.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = this.getChildAt(0);
        if (child == null) {
            this.setMeasuredDimension(0, 0);
        } else {
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Carries the child's too-small flags into this view's resolved sizes.
            int childState = combineMeasuredStates(0, child.getMeasuredState());
            int width = childWidth + this.getPaddingLeft() + this.getPaddingRight();
            int height = childHeight + this.getPaddingTop() + this.getPaddingBottom();
            // The arrow adds its height on the side it points from
            switch(arrowGravity) {
                case Gravity.LEFT /*3*/:
                case Gravity.RIGHT /*5*/:
                    width += arrowHeight;
                    break;
                case Gravity.TOP /*48*/:
                case Gravity.BOTTOM /*80*/:
                    height += arrowHeight;
                    break;
                default:
            }

            this.setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, childState),
                    resolveSizeAndState(height, heightMeasureSpec, childState));
        }

    }

    /**
     * Gravity changes both the measured size and the child's position, so a layout pass is
     * requested.
     */
    public void setArrowGravity(int gravity) {
        arrowGravity = gravity;
        this.requestLayout();
    }

    public void setArrowHeight(int height) {
        arrowHeight = height;
        this.requestLayout();
    }

    /**
     * The offset only moves the tip. It changes neither the size nor the child's position.
     */
    public void setArrowOffset(float offset) {
        this.arrowOffset = offset;
        this.requestLayout();
    }

    public void setArrowWidth(int width) {
        arrowWidth = width;
        this.requestLayout();
    }

    /**
     * Shadows View.setBackgroundColor and leaves this view's own background alone. The colour
     * instead retints child 0's drawable and is used for the next arrow draw.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        this.applyBackground();
        this.requestLayout();
    }
}
