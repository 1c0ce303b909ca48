/*
 * Shows a tip bubble in a PopupWindow and animates it in and out around the arrow tip of its
 * BbkTipsLayout. A show call sets animating, registers a window-attach listener and opens the
 * window; 36 ms after attachment, a scale from 0.8 plus a fade-in runs, and its end clears
 * animating. dismiss runs the reverse animation and closes the window only when that animation
 * ends. While animating is true, show and dismiss calls are ignored, and scheduleAutoDismiss posts
 * a message that calls dismiss after 4 seconds.
 */
package com.norrivio.helptips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public final class TipsPopup extends PopupWindow {
    /**
     * True from the start of a show or dismiss until its scale animation ends. A dismiss that
     * arrives during the entry animation, including the timed one, is dropped.
     */
    boolean animating = false;
    private Context context;
    /**
     * Runs on the main thread. Message 0 triggers the animated dismiss below, not the plain window
     * dismiss.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                TipsPopup.this.dismiss();
            }

        }
    };
    BbkTipsLayout tipsLayout = null;
    private View tipsView = null;
    private RelativeLayout contentContainer = null;
    private ViewTreeObserver treeObserver = null;
    private ViewTreeObserver.OnWindowAttachListener attachListener = null;

    /**
     * The inflated layout must contain a BbkTipsLayout with id tips_root and a RelativeLayout with
     * id tips_content. -2 is WRAP_CONTENT for both sides. The transparent drawable means only the
     * bubble and its arrow are visible, and animation style 0 turns off window animations so only
     * the view animations below are seen.
     */
    public TipsPopup(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        tipsView = inflater.inflate(com.norrivio.R.layout.vigour_tips_layout, null, false);
        tipsLayout = tipsView.findViewById(com.norrivio.R.id.tips_root);
        contentContainer = tipsView.findViewById(com.norrivio.R.id.tips_content);
        tipsLayout.applyBackground();
        this.setHeight(-2);
        this.setWidth(-2);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(tipsView);
        this.setAnimationStyle(0);
    }

    /**
     * Called on each show. The listener starts the entry animation once the popup's view is
     * attached to a window, after a 36 ms delay.
     */
    private void addAttachListener() {
        treeObserver = tipsView.getViewTreeObserver();
        attachListener = new ViewTreeObserver.OnWindowAttachListener() {
            public final void onWindowAttached() {
                tipsView.postDelayed(new Runnable() {
                    public final void run() {
                        BbkTipsLayout layout = TipsPopup.this.tipsLayout;
                        if (layout != null) {
                            PointF pivot = layout.getArrowTopPoint();
                            // Pivot types of 0 are Animation.ABSOLUTE, so the pivot is the arrow
                            // tip in pixels and the bubble grows out of the arrow.
                            ScaleAnimation scale = new ScaleAnimation(0.8F, 1.0F, 0.8F, 1.0F, 0, pivot.x, 0, pivot.y);
                            scale.setDuration(300L);
                            scale.setInterpolator(new PathInterpolator(0.28F, 0.85F, 0.3F, 1.0F));
                            scale.setAnimationListener(new Animation.AnimationListener() {
                                public final void onAnimationEnd(Animation animation) {
                                    animating = false;
                                }

                                public final void onAnimationRepeat(Animation animation) {
                                }

                                public final void onAnimationStart(Animation animation) {
                                    tipsLayout.setVisibility(View.VISIBLE);
                                }
                            });
                            AlphaAnimation fade = new AlphaAnimation(0.0F, 1.0F);
                            fade.setDuration(300L);
                            fade.setInterpolator(new PathInterpolator(0.28F, 0.85F, 0.3F, 1.0F));
                            // Passing false keeps each animation's own interpolator instead of one
                            // shared by the set.
                            AnimationSet set = new AnimationSet(false);
                            set.addAnimation(scale);
                            set.addAnimation(fade);
                            tipsLayout.startAnimation(set);
                        }

                    }
                }, 36L);
            }

            public final void onWindowDetached() {
            }
        };
        treeObserver.addOnWindowAttachListener(attachListener);
    }

    public final int getArrowHeight() {
        return tipsLayout != null ? tipsLayout.getArrowHeight() : 0;
    }

    /**
     * Replaces whatever content was shown before and returns the same view.
     */
    public final View setTipsContent(View content) {
        contentContainer.removeAllViews();
        contentContainer.addView(content);
        return content;
    }

    public final void setArrowOffset(int offset) {
        if (tipsLayout != null) {
            tipsLayout.setArrowOffset((float) offset);
        }

    }

    /**
     * Gravity 80 is Gravity.BOTTOM: the arrow is drawn below the content, and the bubble grows
     * taller by arrowHeight.
     */
    public final void pointArrowDown() {
        if (tipsLayout != null) {
            tipsLayout.setArrowGravity(80);
        }

    }

    public final void setTipsBackgroundColor(int color) {
        if (tipsLayout != null) {
            tipsLayout.setBackgroundColor(color);
        }

    }

    /**
     * Removing pending messages first makes repeated calls restart the 4-second timer instead of
     * queuing several dismissals.
     */
    public final void scheduleAutoDismiss() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 4000L);
    }

    /**
     * Does nothing if the window is hidden or an animation is running. Otherwise it cancels any
     * pending auto-dismiss, then runs a scale to 0.8 and a fade-out about the arrow tip.
     */
    public final void dismiss() {
        if (this.isShowing() && !animating && tipsLayout != null) {
            animating = true;
            handler.removeMessages(0);
            BbkTipsLayout layout = tipsLayout;
            if (layout != null) {
                PointF pivot = layout.getArrowTopPoint();
                ScaleAnimation scale = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F, 0, pivot.x, 0, pivot.y);
                scale.setDuration(300L);
                scale.setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F));
                scale.setAnimationListener(new Animation.AnimationListener() {
                    public final void onAnimationEnd(Animation animation) {
                        // The window really closes only here, after the exit animation. animating
                        // is cleared afterwards, so no new show can start mid-close.
                        TipsPopup.super.dismiss();
                        animating = false;
                    }

                    public final void onAnimationRepeat(Animation animation) {
                    }

                    public final void onAnimationStart(Animation animation) {
                    }
                });
                AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
                fade.setDuration(300L);
                fade.setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F));
                AnimationSet set = new AnimationSet(false);
                set.addAnimation(scale);
                set.addAnimation(fade);
                tipsLayout.startAnimation(set);
            }
        }

    }

    /**
     * The flag and listener are set before the window opens, so the attach callback is in place
     * when attachment happens. showAtLocation follows the same steps.
     */
    public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (!this.isShowing() && !animating && tipsLayout != null) {
            animating = true;
            this.addAttachListener();
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }

    }

    public final void showAtLocation(View parent, int gravity, int x, int y) {
        if (!this.isShowing() && !animating && tipsLayout != null) {
            animating = true;
            this.addAttachListener();
            super.showAtLocation(parent, gravity, x, y);
        }

    }
}
