/*
 * Drives slot 2 of the renderer's energyTranY array through three chained ValueAnimator phases: 0
 * up to 17 in 200 ms, down to -11 in 560 ms, then back to 0 in 740 ms, 1500 ms in all. Every phase
 * animates a 0-to-1 fraction. Its update listener turns the eased fraction into a value in that
 * phase's range for progress and the renderer, and its end listener launches the next phase. Logs
 * use the same tag as the slot-3 animation.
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

public final class EnergyTransAnimationC {

	/**
	 * Cubic Bézier easing with control points (0.33, 0) and (0.67, 1) for phases one and two;
	 * phase three uses (0.33, 0) and (0.48, 1).
	 */
	PathInterpolator firstInterpolator  = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
	PathInterpolator secondInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
	PathInterpolator thirdInterpolator  = new PathInterpolator(0.33f, 0.0f, 0.48f,1.0f);


	private  float[] alphas = new float[5];

	/**
	 * Mirrors the value most recently written into energyTranY[2].
	 */
	float progress = 0.0f;
	private final int messageWhat = 1001;
	private final int frameRate = 24;

	/**
	 * No Looper is passed, so it runs on the constructing thread's looper; a message with what
	 * 1001 asks serviceRef's callback to render once.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			super.handleMessage(msg);
			if(msg.what == messageWhat) {
				serviceRef.get().requestRender();
			}
		}
	};
	/**
	 * Zeros alphas and stores the renderer whose energyTranY[2] every phase updates.
	 */
	public EnergyTransAnimationC(GlWallpaperRenderer s) {
		for (int i = 0; i < alphas.length; i++) {
			alphas[i] = 0.0f;
		}
		this.state = s;
		
	}
	GlWallpaperRenderer state = null;
	/**
	 * Needs a live callback before start is called, as handleMessage dereferences get() directly.
	 */
	WeakReference<LiveWallpaperService.WallpaperCallback> serviceRef;
	String tag = "EnergyTransAnimation";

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
		handler.sendEmptyMessage(messageWhat);
	}

	static final class FirstPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
		final EnergyTransAnimationC animation;
		final float from;
		final float to;

		FirstPhaseUpdate(final EnergyTransAnimationC animation) {
			super();
			this.from = 0.0f;
			this.to = 17.0f;
			this.animation = animation;
		}

		public void onAnimationUpdate(final ValueAnimator valueAnimator) {
			final float animatedFraction = valueAnimator.getAnimatedFraction();
			VLog.d(this.animation.tag, "fraction = " + animatedFraction);
			// Scales the eased fraction to 0..17: a fraction of 0.2 gives 17 * 0.2 = 3.4.
			this.animation.progress = this.from + (this.to - this.from) * animatedFraction;
			this.animation.state.energyTranY[2] = this.animation.progress;
		}
	}

	/**
	 * Launches phase two when phase one ends; Android follows a cancel with onAnimationEnd too, so
	 * a cancel still advances the chain.
	 */
	static final class FirstPhaseEnd implements Animator.AnimatorListener {
		final EnergyTransAnimationC animation;
		final float startValue;

		FirstPhaseEnd(final EnergyTransAnimationC animation) {
			super();
			// Phase one's end value, so phase two starts exactly where it left off.
			this.startValue = 17.0f;
			this.animation = animation;
		}

		public void onAnimationCancel(final Animator animator) {
		}

		public void onAnimationEnd(final Animator animator) {
			final ValueAnimator next = ValueAnimator.ofFloat(0.0f, 1.0f);
			next.setInterpolator(this.animation.secondInterpolator);
			next.addUpdateListener(new SecondPhaseUpdate(this.animation, this.startValue));
			next.addListener(new SecondPhaseEnd(this.animation));
			next.setDuration(560L);
			next.start();
			VLog.d(this.animation.tag, "do second trans");
		}

		public void onAnimationRepeat(final Animator animator) {
		}

		public void onAnimationStart(final Animator animator) {
		}
	}

	static final class SecondPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
		final EnergyTransAnimationC animation;
		final float from;
		final float to;

		SecondPhaseUpdate(final EnergyTransAnimationC animation, final float from) {
			super();
			this.to = -11.0f;
			this.from = from;
			this.animation = animation;
		}

		public void onAnimationUpdate(final ValueAnimator valueAnimator) {
			final float animatedFraction = valueAnimator.getAnimatedFraction();
			VLog.d(this.animation.tag, "fraction = " + animatedFraction);
			// Descends from 17 to -11: a fraction of 0.75 gives 17 + (-28) * 0.75 = -4.
			this.animation.progress = this.from + (this.to - this.from) * animatedFraction;
			this.animation.state.energyTranY[2] = this.animation.progress;
		}
	}

	static final class SecondPhaseEnd implements Animator.AnimatorListener {
		final EnergyTransAnimationC animation;
		final float startValue;

		SecondPhaseEnd(final EnergyTransAnimationC animation) {
			super();
			// Phase two's end value, giving phase three a start at -11 with no jump.
			this.startValue = -11.0f;
			this.animation = animation;
		}

		public void onAnimationCancel(final Animator animator) {
		}

		public void onAnimationEnd(final Animator animator) {
			final ValueAnimator next = ValueAnimator.ofFloat(0.0f, 1.0f);
			next.setInterpolator(this.animation.thirdInterpolator);
			next.addUpdateListener(new ThirdPhaseUpdate(this.animation, this.startValue));
			next.addListener(new ThirdPhaseEnd(this.animation));
			next.setDuration(740L);
			next.start();
			VLog.d(this.animation.tag, "do third trans");
		}

		public void onAnimationRepeat(final Animator animator) {
		}

		public void onAnimationStart(final Animator animator) {
		}
	}

	static final class ThirdPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
		final EnergyTransAnimationC animation;
		final float from;
		final float to;

		ThirdPhaseUpdate(final EnergyTransAnimationC animation, final float from) {
			super();
			this.to = 0.0f;
			this.from = from;
			this.animation = animation;
		}

		public void onAnimationUpdate(final ValueAnimator valueAnimator) {
			final float animatedFraction = valueAnimator.getAnimatedFraction();
			VLog.d(this.animation.tag, "fraction = " + animatedFraction);
			// Climbs from -11 to 0: a fraction of 0.5 gives -5.5.
			this.animation.progress = this.from + (this.to - this.from) * animatedFraction;
			this.animation.state.energyTranY[2] = this.animation.progress;
		}
	}

	static final class ThirdPhaseEnd implements Animator.AnimatorListener {
		final EnergyTransAnimationC animation;

		ThirdPhaseEnd(final EnergyTransAnimationC animation) {
			super();
			this.animation = animation;
		}

		public void onAnimationCancel(final Animator animator) {
		}

		/**
		 * Final phase, so no further animator is started. A repeated start while running creates a
		 * second chain on the same slot.
		 */
		public void onAnimationEnd(final Animator animator) {
			VLog.d(this.animation.tag, "transanim end");
		}

		public void onAnimationRepeat(final Animator animator) {
		}

		public void onAnimationStart(final Animator animator) {
		}
	}
}
