/*
 * Animates one float through three eased steps and writes it into slot 0 of the renderer's
 * energyTranY array: 0 rises to 17 over 200 ms, falls to -11 over 654 ms, then returns to 0 over
 * 647 ms, about 1.5 s in all. start() builds only the first ValueAnimator. Each phase's end
 * listener builds and starts the next one, passing on the value the previous phase ended at, so
 * the phases run strictly in sequence and callers need only call start(). Every update listener
 * maps the animator's eased fraction linearly between its own start and end values and stores the
 * result in currentValue and the renderer's array, the state all phases share.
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

public final class EnergyTransAnimationPrimary {
    /**
     * Callback the handler calls requestRender() on; it must hold a live callback by the time the
     * message sent from start() is handled, because the handler calls get() and uses the result
     * directly.
     */
    WeakReference<LiveWallpaperService.WallpaperCallback> serviceRef;
    String tag = "EnergyTransAnimation";
    /**
     * All three phases ease with cubic Bezier curves; the first two share control points, and the
     * third differs only in its second x control point (0.45 instead of 0.67), which changes the
     * shape of its ease-out.
     */
    PathInterpolator firstInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    PathInterpolator secondInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    PathInterpolator thirdInterpolator = new PathInterpolator(0.33f, 0.0f, 0.45f, 1.0f);
    private float[] energyValues = new float[5];
    /**
     * Value last written by whichever phase is running; the phases overwrite it in turn and always
     * copy it into energyTranY[0] as well.
     */
    float currentValue = 0.0f;
    private final int updateMessageId = 1001;
    private final int frameRate = 24;
    /**
     * Renderer whose energyTranY array receives every value; it must be non-null before the first
     * animation frame, since each update listener writes into it.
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
                EnergyTransAnimationPrimary.this.serviceRef.get().requestRender();
            }
        }
    };

    public EnergyTransAnimationPrimary(GlWallpaperRenderer glWallpaperRenderer) {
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
        // Message 1001 is sent once; the Handler belongs to the Looper of the thread that built
        // this object, so requestRender() runs there after start() returns, not once per animation
        // frame.
        handler.sendEmptyMessage(updateMessageId);
    }

    /**
     * First-phase range is fixed at 0 to 17; for example, an eased fraction of 0.5 gives 0 + 0.5 *
     * 17 = 8.5.
     */
    static final class FirstPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
        final EnergyTransAnimationPrimary animation;
        final float startValue;
        final float endValue;

        FirstPhaseUpdate(EnergyTransAnimationPrimary animation) {
            this.animation = animation;
            this.startValue = 0.0f;
            this.endValue = 17.0f;
        }

        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            final float fraction = valueAnimator.getAnimatedFraction();
            VLog.d(animation.tag, "fraction = " + fraction);
            animation.currentValue = startValue + fraction * (endValue - startValue);
            animation.renderState.energyTranY[0] = animation.currentValue;
        }
    }

    /**
     * Its startValue of 17 equals the first phase's end value, so phase two carries on without a
     * jump. Android also calls onAnimationEnd after a cancel, so cancelling phase one still starts
     * phase two.
     */
    static final class FirstPhaseEnd implements Animator.AnimatorListener {
        final EnergyTransAnimationPrimary animation;
        final float startValue;

        FirstPhaseEnd(EnergyTransAnimationPrimary animation) {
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
            secondAnimator.setDuration(654);
            secondAnimator.start();
            VLog.d(animation.tag, "do second trans");
        }
    }

    /**
     * Value is 17 + fraction * (-11 - 17) = 17 - 28 * fraction; a fraction of 0.5 gives 3, and a
     * fraction of 1 leaves -11, where phase three begins.
     */
    static final class SecondPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
        final EnergyTransAnimationPrimary animation;
        final float startValue;
        final float endValue;

        SecondPhaseUpdate(EnergyTransAnimationPrimary animation, float startValue) {
            this.animation = animation;
            this.startValue = startValue;
            this.endValue = -11.0f;
        }

        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            final float fraction = valueAnimator.getAnimatedFraction();
            VLog.d(animation.tag, "fraction = " + fraction);
            animation.currentValue = startValue + fraction * (endValue - startValue);
            animation.renderState.energyTranY[0] = animation.currentValue;
        }
    }

    /**
     * Chains phase three starting from -11, the value phase two ends on; as with FirstPhaseEnd, it
     * fires on cancel as well as on a normal end.
     */
    static final class SecondPhaseEnd implements Animator.AnimatorListener {
        final EnergyTransAnimationPrimary animation;
        final float startValue;

        SecondPhaseEnd(EnergyTransAnimationPrimary animation) {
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
            thirdAnimator.setDuration(647);
            thirdAnimator.start();
            VLog.d(this.animation.tag, "do third trans");
        }
    }

    /**
     * Value is -11 + fraction * (0 - (-11)) = -11 + 11 * fraction; a fraction of 0.5 gives -5.5,
     * and a fraction of 1 brings slot 0 back to 0, its rest value.
     */
    static final class ThirdPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
        final EnergyTransAnimationPrimary animation;
        final float startValue;
        final float endValue;

        ThirdPhaseUpdate(EnergyTransAnimationPrimary animation, float startValue) {
            this.animation = animation;
            this.startValue = startValue;
            this.endValue = 0.0f;
        }

        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            final float fraction = valueAnimator.getAnimatedFraction();
            VLog.d(animation.tag, "fraction = " + fraction);
            animation.currentValue = startValue + fraction * (endValue - startValue);
            animation.renderState.energyTranY[0] = this.animation.currentValue;
        }
    }

    static final class ThirdPhaseEnd implements Animator.AnimatorListener {
        final EnergyTransAnimationPrimary animation;

        ThirdPhaseEnd(EnergyTransAnimationPrimary animation) {
            this.animation = animation;
        }

        public final void onAnimationCancel(Animator animator) {
        }

        /**
         * End of the chain: it only logs, starting no further animator and sending no render
         * request.
         */
        public final void onAnimationEnd(Animator animator) {
            VLog.d(animation.tag, "Animation END");
        }

        public final void onAnimationRepeat(Animator animator) {
        }

        public final void onAnimationStart(Animator animator) {
        }
    }
}
