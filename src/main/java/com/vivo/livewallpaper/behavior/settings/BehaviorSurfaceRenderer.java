/*
 * Extends GlWallpaperRenderer so each frame is drawn by the parent and then logged under a fixed
 * tag; the constructor passes its arguments straight through.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavioriqoo.render.GlWallpaperRenderer;

import javax.microedition.khronos.opengles.GL10;

public final class BehaviorSurfaceRenderer extends GlWallpaperRenderer {
	private final String tag = "BehaviorSurfaceView.Render";

	public BehaviorSurfaceRenderer(Context context, int i) {
		super(context, i);
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		BehaviorLog.debug(tag, "on DrawFrame");
	}
}
