/*
 * Declares static native entry points with no Java bodies, so engine creation, setup, drawing and
 * parameter updates all run in a native library, which must be loaded before any of these methods
 * is called or the call fails with an UnsatisfiedLinkError.
 */
package com.vivo.livewallpaper.behavioriqoo;

public class VivoRenderEngine {
    public static native void nativeCreateEngine(int width, int height);

    public static native void nativeDestroyEngine();

    public static native void nativeDrawTexture(int texture, boolean enabled, boolean visible);

    public static native void nativeInit(int[] textures, int count, int[] params, float[] values);

    public static native void nativeSetEnergyTranY(float[] energyTranY);

    public static native void nativeSetMonsterAlpha(float alpha);

    public static native void nativeSetMonsterMode(int mode);

    public static native void nativeSetScale(float scale);

    public static native void nativeSurfaceChanged(int width, int height);
}
