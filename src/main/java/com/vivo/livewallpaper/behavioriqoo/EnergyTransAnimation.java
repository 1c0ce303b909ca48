package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.animation.PathInterpolator;

import com.vivo.livewallpaper.behavioriqoo.render.GlWallpaperRenderer;

import java.lang.ref.WeakReference;

/**
 * Offsets state.energyTranY[3] in three phases: 0 to 17, then 17 to -11, then -11 to 0.
 */
public final class EnergyTransAnimation {

	PathInterpolator firstInterpolator  = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
	PathInterpolator secondInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
	PathInterpolator thirdInterpolator  = new PathInterpolator(0.33f, 0.0f, 0.49f,1.0f);


	private  float[] alphas = new float[5];

	float progress = 0.0f;
	private final int messageWhat = 1001;
	private final int frameRate = 24;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so that
	 * thread must have one.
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
	public EnergyTransAnimation(GlWallpaperRenderer s) {
		for (int i = 0; i < alphas.length; i++) {
			alphas[i] = 0.0f;
		}
		this.state = s;
		
	}
	GlWallpaperRenderer state = null;
	WeakReference<LiveWallpaperService.WallpaperCallback> serviceRef;
	String tag = "EnergyTransAnimation";

	/**
	 * Starts the first phase, 0 to 17; its end listener chains the other two. The first frame is
	 * requested at once.
	 */
	void start() {
		ValueAnimator first = ValueAnimator.ofFloat(0.0f, 1.0f);
		first.setInterpolator(firstInterpolator);
		first.addUpdateListener(new EnergyTransAnimation$2(this));
		first.addListener(new EnergyTransAnimation$3(this));
		first.setDuration(200L);
		first.start();
		handler.sendEmptyMessage(messageWhat);
	}
}
