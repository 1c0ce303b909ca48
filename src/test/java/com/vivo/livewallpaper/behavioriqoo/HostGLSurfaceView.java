/*
 * A Robolectric shadow that stands in for GLSurfaceView's GL thread. A view joins the static VIEWS
 * list when it gets a renderer and leaves it when detached. Surface, size, pause and render
 * requests only set flags. drawFrames(), called from Host.play, turns those flags into renderer
 * callbacks in the order create, size, draw. The nested GLES20 shadow hands out increasing texture
 * names.
 */
package com.vivo.livewallpaper.behavioriqoo;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's GL thread. The host has no GL, so this shadow of GLSurfaceView keeps what a view
 * hands its GL thread (renderer, surface, size, pause, render requests), and drawFrames() calls
 * the renderer's callbacks as that thread would, on the test's thread.
 */
@Implements(GLSurfaceView.class)
public class HostGLSurfaceView extends ShadowSurfaceView {
    /**
     * The list is shared by all views and kept across tests until reset(). Views are drawn in the
     * order they got their renderer.
     */
    private static final List<HostGLSurfaceView> VIEWS = new ArrayList<>();

    private GLSurfaceView.Renderer renderer;
    /**
     * Continuous mode is the default, so a view that never sets a mode draws on every pass.
     */
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean hasSurface;
    private boolean needCreate;
    private boolean needSize;
    private int width;
    private int height;
    private boolean paused;
    /**
     * The flag starts true, so the first pass draws once even in when-dirty mode.
     */
    private boolean dirty = true;

    @Implementation
    protected void setEGLContextClientVersion(int version) {
    }

    /** The GL context's texture names: 1, 2, 3, ... */
    @Implements(GLES20.class)
    public static class HostGLES20 {
        /**
         * The counter is never reset, so names keep rising across tests. The first name given out
         * is 1.
         */
        private static int lastTexture;

        @Implementation
        protected static void glGenTextures(int n, IntBuffer textures) {
            for (int i = 0; i < n; i++) {
                // The put is absolute, so names fill positions 0 to n - 1 whatever the buffer's
                // position. For example, two calls of 2 give 1, 2 and then 3, 4.
                textures.put(i, ++lastTexture);
            }
        }
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        VIEWS.add(this);
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected void requestRender() {
        // Nothing is drawn here; the frame comes at the next drawFrames pass.
        dirty = true;
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        needCreate = true;
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        width = w;
        height = h;
        needSize = true;
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
        // Drawing stops until the surface is created again.
        hasSurface = false;
    }

    @Implementation
    protected void onPause() {
        paused = true;
    }

    @Implementation
    protected void onResume() {
        paused = false;
    }

    @Implementation
    protected void onDetachedFromWindow() {
        VIEWS.remove(this);
    }

    /** One pass of every GL thread: a frame where one is due. */
    public static int drawFrames() {
        int frames = 0;
        // The loop goes over a copy, so a renderer callback that adds or detaches a view cannot
        // break it.
        for (HostGLSurfaceView view : new ArrayList<>(VIEWS)) {
            if (!view.hasSurface || view.paused) {
                continue;
            }
            if (view.needCreate) {
                view.needCreate = false;
                // Setting the size flag here makes onSurfaceChanged always follow
                // onSurfaceCreated, even when the size has not changed.
                view.needSize = true;
                view.renderer.onSurfaceCreated(null, null);
            }
            if (view.needSize) {
                view.needSize = false;
                view.renderer.onSurfaceChanged(null, view.width, view.height);
            }
            // A view in when-dirty mode that was just created draws once and then waits for
            // requestRender. A continuous view draws on every pass.
            if (view.dirty || view.renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                view.dirty = false;
                view.renderer.onDrawFrame(null);
                frames++;
            }
        }
        return frames;
    }

    /** Forgets the views of an earlier test. */
    public static void reset() {
        VIEWS.clear();
    }
}
