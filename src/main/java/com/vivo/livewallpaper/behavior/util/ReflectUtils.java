/*
 * Looks up a method by name on the instance's runtime class through ReflectionUtils and calls it
 * on that instance, returning its result; a null instance throws before any lookup.
 */
package com.vivo.livewallpaper.behavior.util;

import com.vivo.livewallpaper.behavior.settings.ReflectionUtils;

/**
 * Calls a public method without arguments by its name.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invoke(Object instance, String methodName) {
        return ReflectionUtils.invokeMethod(ReflectionUtils.findMethod(instance.getClass(), methodName), instance);
    }
}
