/*
 * Runs the same three-step shape as EnergyTransAnimationPrimary, 0 up to 17, down to -11 and back
 * to 0, but writes slot 4 of the renderer's energyTranY array and uses other timings: 200, 467 and
 * 833 ms, 1500 ms in total. start() launches the first ValueAnimator. Each end listener starts the
 * next phase with the previous end value as its start, so the value never jumps between phases.
 * Every update listener turns the eased fraction into start + fraction * (end - start) and stores
 * it in currentValue and in the renderer's array.
 */
package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.animation.PathInterpolator;

import com.vivo.livewallpaper.behavioriqoo.render.GlWallpaperRenderer;

import java.lang.ref.WeakReference;

import vivo.util.VLog;

public final class EnergyTransAnimationSecondary {
    /**
     * Must refer to a live callback before the start() message is handled, since the handler calls
     * requestRender() on get() without checking it.
     */
    WeakReference<LiveWallpaperService.WallpaperCallback> serviceRef;
    String tag = "EnergyTransAnimation";
    PathInterpolator firstInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    PathInterpolator secondInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Third-phase curve has its second x control point at 0.5, between the primary's 0.45 and the
     * 0.67 of the other two phases here, so only the return to 0 eases differently.
     */
    PathInterpolator thirdInterpolator = new PathInterpolator(0.33f, 0.0f, 0.5f, 1.0f);
    private float[] energyValues = new float[5];
    /**
     * Shared by all phases, each of which overwrites it on every frame and mirrors it into
     * energyTranY[4].
     */
    float currentValue = 0.0f;
    private final int updateMessageId = 1001;
    private final int frameRate = 24;
    /**
     * Every update listener writes energyTranY[4] of this renderer, so it must be non-null and its
     * array must have at least five slots.
     */
    GlWallpaperRenderer renderState = null;
    /**
     * Message 1001 makes the callback held in serviceRef request a frame. Other message codes are
     * ignored.
     */
    private Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == updateMessageId) {
                EnergyTransAnimationSecondary.this.serviceRef.get().requestRender();
            }
        }
    };

    public EnergyTransAnimationSecondary(GlWallpaperRenderer glWallpaperRenderer) {
        for (int i = 0; i < energyValues.length; i++) {
            energyValues[i] = 0.0f;
        }
        this.renderState = glWallpaperRenderer;
    }

    /**
     * Starts the first phase, 0 to 17; its end listener chains the other two. The first frame is
     * requested at once.
     */
    void start() {
        ValueAnimator first = ValueAnimator.ofFloat(0.0f, 1.0f);
        first.setInterpolator(firstInterpolator);
        first.addUpdateListener(new FirstPhaseUpdate(this));
        first.addListener(new FirstPhaseEnd(this));
        first.setDuration(200L);
        first.start();
        // Sent once and handled later on the Looper of the thread that created this object; no
        // further render requests come from this class during the animation.
        handler.sendEmptyMessage(updateMessageId);
    }

    /**
     * First phase covers 0 to 17; an eased fraction of 0.25 gives 0 + 0.25 * 17 = 4.25.
     */
    static final class FirstPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
        final EnergyTransAnimationSecondary animation;
        final float startValue;
        final float endValue;

        FirstPhaseUpdate(EnergyTransAnimationSecondary animation) {
            this.animation = animation;
            this.startValue = 0.0f;
            this.endValue = 17.0f;
        }

        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            final float fraction = valueAnimator.getAnimatedFraction();
            VLog.d(animation.tag, "fraction = " + fraction);
            animation.currentValue = startValue + fraction * (endValue - startValue);
            animation.renderState.energyTranY[4] = animation.currentValue;
        }
    }

    /**
     * Hands 17, the end of phase one, to phase two as its start. Android calls onAnimationEnd
     * after a cancel as well, so a cancelled phase still chains the next one.
     */
    static final class FirstPhaseEnd implements Animator.AnimatorListener {
        final EnergyTransAnimationSecondary animation;
        final float startValue;

        FirstPhaseEnd(EnergyTransAnimationSecondary animation) {
            this.animation = animation;
            this.startValue = 17.0f;
        }

        public final void onAnimationCancel(Animator animator) {
        }

        public final void onAnimationRepeat(Animator animator) {
        }

        public final void onAnimationStart(Animator animator) {
        }

        public final void onAnimationEnd(Animator animator) {
            ValueAnimator secondAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            secondAnimator.setInterpolator(animation.secondInterpolator);
            secondAnimator.addUpdateListener(new SecondPhaseUpdate(animation, startValue));
            secondAnimator.addListener(new SecondPhaseEnd(animation));
            // Duration is 467 ms, shorter than the primary's 654 ms for the same fall from 17 to
            // -11.
            secondAnimator.setDuration(467);
            secondAnimator.start();
            VLog.d(animation.tag, "do second trans");
        }
    }

    /**
     * Value is 17 - 28 * fraction; a fraction of 0.75 gives 17 - 21 = -4, and a fraction of 1 ends
     * at -11.
     */
    static final class SecondPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
        final EnergyTransAnimationSecondary animation;
        final float startValue;
        final float endValue;

        SecondPhaseUpdate(EnergyTransAnimationSecondary animation, float startValue) {
            this.animation = animation;
            this.startValue = startValue;
            this.endValue = -11.0f;
        }

        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            final float fraction = valueAnimator.getAnimatedFraction();
            VLog.d(animation.tag, "fraction = " + fraction);
            animation.currentValue = startValue + fraction * (endValue - startValue);
            animation.renderState.energyTranY[4] = animation.currentValue;
        }
    }

    /**
     * Starts phase three at -11, matching where phase two ends.
     */
    static final class SecondPhaseEnd implements Animator.AnimatorListener {
        final EnergyTransAnimationSecondary animation;
        final float startValue;

        SecondPhaseEnd(EnergyTransAnimationSecondary animation) {
            this.animation = animation;
            this.startValue = -11.0f;
        }

        public final void onAnimationCancel(Animator animator) {
        }

        public final void onAnimationRepeat(Animator animator) {
        }

        public final void onAnimationStart(Animator animator) {
        }

        public final void onAnimationEnd(Animator animator) {
            ValueAnimator thirdAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            thirdAnimator.setInterpolator(this.animation.thirdInterpolator);
            thirdAnimator.addUpdateListener(new ThirdPhaseUpdate(this.animation, this.startValue));
            thirdAnimator.addListener(new ThirdPhaseEnd(this.animation));
            // Duration is 833 ms, the longest of the three phases, for the return from -11 to 0.
            thirdAnimator.setDuration(833);
            thirdAnimator.start();
            VLog.d(this.animation.tag, "do third trans");
        }
    }

    /**
     * Value is -11 + 11 * fraction; a fraction of 0.5 gives -5.5, and a fraction of 1 settles slot
     * 4 at 0.
     */
    static final class ThirdPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
        final EnergyTransAnimationSecondary animation;
        final float startValue;
        final float endValue;

        ThirdPhaseUpdate(EnergyTransAnimationSecondary animation, float startValue) {
            this.animation = animation;
            this.startValue = startValue;
            this.endValue = 0.0f;
        }

        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            final float fraction = valueAnimator.getAnimatedFraction();
            VLog.d(animation.tag, "fraction = " + fraction);
            animation.currentValue = startValue + fraction * (endValue - startValue);
            animation.renderState.energyTranY[4] = this.animation.currentValue;
        }
    }

    static final class ThirdPhaseEnd implements Animator.AnimatorListener {
        final EnergyTransAnimationSecondary animation;

        ThirdPhaseEnd(EnergyTransAnimationSecondary animation) {
            this.animation = animation;
        }

        public final void onAnimationCancel(Animator animator) {
        }

        /**
         * Final phase: it only logs and chains nothing further.
         */
        public final void onAnimationEnd(Animator animator) {
            VLog.d(animation.tag, "fifth transanim end");
        }

        public final void onAnimationRepeat(Animator animator) {
        }

        public final void onAnimationStart(Animator animator) {
        }
    }
}
