/*
 * Drives slot 3 of the renderer's energyTranY array through three chained ValueAnimator phases: 0
 * up to 17 in 200 ms, down to -11 in 514 ms, then back to 0 in 787 ms, 1501 ms in all. Each phase
 * animates a plain 0-to-1 fraction. Its update listener maps the eased fraction onto that phase's
 * range and writes the value to both progress and the renderer. Its end listener builds and starts
 * the next phase.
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

public final class EnergyTransAnimation {

	/**
	 * Cubic Bézier easing with control points (0.33, 0) and (0.67, 1), shared by the first two
	 * phases; the third phase uses (0.33, 0) and (0.49, 1).
	 */
	PathInterpolator firstInterpolator  = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
	PathInterpolator secondInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
	PathInterpolator thirdInterpolator  = new PathInterpolator(0.33f, 0.0f, 0.49f,1.0f);


	private  float[] alphas = new float[5];

	/**
	 * Last value written to the renderer; every update of every phase overwrites it.
	 */
	float progress = 0.0f;
	private final int messageWhat = 1001;
	private final int frameRate = 24;

	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that creates this
	 * object; a message with what 1001 asks the callback in serviceRef for one render.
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
	 * Zeros the alphas buffer and keeps the renderer whose energyTranY[3] all phases write.
	 */
	public EnergyTransAnimation(GlWallpaperRenderer s) {
		for (int i = 0; i < alphas.length; i++) {
			alphas[i] = 0.0f;
		}
		this.state = s;
		
	}
	GlWallpaperRenderer state = null;
	/**
	 * Must hold a live callback before start runs, because handleMessage calls get() and uses the
	 * result without a check.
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
		final EnergyTransAnimation animation;
		final float from;
		final float to;

		FirstPhaseUpdate(final EnergyTransAnimation animation) {
			super();
			this.from = 0.0f;
			this.to = 17.0f;
			this.animation = animation;
		}

		public void onAnimationUpdate(final ValueAnimator valueAnimator) {
			final float animatedFraction = valueAnimator.getAnimatedFraction();
			VLog.d(this.animation.tag, "fraction = " + animatedFraction);
			// Linear map of the eased fraction onto 0..17: a fraction of 0.5 gives 0 + 17 * 0.5 =
			// 8.5.
			this.animation.progress = this.from + (this.to - this.from) * animatedFraction;
			this.animation.state.energyTranY[3] = this.animation.progress;
		}
	}

	/**
	 * Chains the second phase. Android also calls onAnimationEnd after a cancel, so cancelling the
	 * first phase still starts the second.
	 */
	static final class FirstPhaseEnd implements Animator.AnimatorListener {
		final EnergyTransAnimation animation;
		final float startValue;

		FirstPhaseEnd(final EnergyTransAnimation animation) {
			super();
			// Equals the first phase's end value, so the second phase starts with no jump.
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
			next.setDuration(514L);
			next.start();
			VLog.d(this.animation.tag, "do second trans");
		}

		public void onAnimationRepeat(final Animator animator) {
		}

		public void onAnimationStart(final Animator animator) {
		}
	}

	static final class SecondPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
		final EnergyTransAnimation animation;
		final float from;
		final float to;

		SecondPhaseUpdate(final EnergyTransAnimation animation, final float from) {
			super();
			this.to = -11.0f;
			this.from = from;
			this.animation = animation;
		}

		public void onAnimationUpdate(final ValueAnimator valueAnimator) {
			final float animatedFraction = valueAnimator.getAnimatedFraction();
			VLog.d(this.animation.tag, "fraction = " + animatedFraction);
			// With from 17 and to -11, a fraction of 0.25 gives 17 + (-28) * 0.25 = 10.
			this.animation.progress = this.from + (this.to - this.from) * animatedFraction;
			this.animation.state.energyTranY[3] = this.animation.progress;
		}
	}

	static final class SecondPhaseEnd implements Animator.AnimatorListener {
		final EnergyTransAnimation animation;
		final float startValue;

		SecondPhaseEnd(final EnergyTransAnimation animation) {
			super();
			// Same as the second phase's target, so the third phase picks up at -11.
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
			next.setDuration(787L);
			next.start();
			VLog.d(this.animation.tag, "do third trans");
		}

		public void onAnimationRepeat(final Animator animator) {
		}

		public void onAnimationStart(final Animator animator) {
		}
	}

	static final class ThirdPhaseUpdate implements ValueAnimator.AnimatorUpdateListener {
		final EnergyTransAnimation animation;
		final float from;
		final float to;

		ThirdPhaseUpdate(final EnergyTransAnimation animation, final float from) {
			super();
			this.to = 0.0f;
			this.from = from;
			this.animation = animation;
		}

		public void onAnimationUpdate(final ValueAnimator valueAnimator) {
			final float animatedFraction = valueAnimator.getAnimatedFraction();
			VLog.d(this.animation.tag, "fraction = " + animatedFraction);
			// Climbs from -11 to 0: a fraction of 0.5 gives -11 + 11 * 0.5 = -5.5.
			this.animation.progress = this.from + (this.to - this.from) * animatedFraction;
			this.animation.state.energyTranY[3] = this.animation.progress;
		}
	}

	static final class ThirdPhaseEnd implements Animator.AnimatorListener {
		final EnergyTransAnimation animation;

		ThirdPhaseEnd(final EnergyTransAnimation animation) {
			super();
			this.animation = animation;
		}

		public void onAnimationCancel(final Animator animator) {
		}

		/**
		 * Last link of the chain, so nothing is started here. A second start while a chain runs
		 * gives two chains writing the same slot.
		 */
		public void onAnimationEnd(final Animator animator) {
			VLog.d(this.animation.tag, "fourth transanim end");
		}

		public void onAnimationRepeat(final Animator animator) {
		}

		public void onAnimationStart(final Animator animator) {
		}
	}
}
