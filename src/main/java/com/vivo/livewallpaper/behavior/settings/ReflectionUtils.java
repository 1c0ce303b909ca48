/*
 * Wraps reflective lookup and invocation so that failures come back as null instead of exceptions,
 * with unexpected errors logged. A null Method passed to invokeMethod just yields null, so a
 * findMethod result can be fed in without a check.
 */
package com.vivo.livewallpaper.behavior.settings;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Desc: Reflection unit.
 */
public final class ReflectionUtils {
	/**
	 * To invoke a method
	 */
	public static Object invokeMethod(Method method, Object instance, Object... args) {
		Object invoke = null;
		if (method == null) {
			return invoke;
		} else {
			try {
				// A void method, or one that throws, also yields null, so null does not tell
				// failure from success.
				invoke = method.invoke(instance, args);
			} catch (Exception e) {
				Log.e("ReflectionUnit", "Unexpected error while invoking " + method + e.getMessage());
			}
			return invoke;
		}
	}

	/**
	 * find method.
	 *
	 * @param clazz clazz.
	 * @param name  name.
	 * @param args  args.
	 */
	public static Method findMethod(Class<?> clazz, String name, Class<?>... args) {
		if (clazz == null) {
			return null;
		}
		try {
			// getMethod finds only public methods, including inherited ones; NoSuchMethodException
			// is swallowed without logging, while other errors are logged.
			return clazz.getMethod(name, args);
		} catch (NoSuchMethodException ignored) {
		} catch (Exception e) {
			Log.e("ReflectionUnit", "Unexpected error while finding method " + name + e.getMessage());
		}
		return null;
	}

	private static HashMap<String, String> methodCache = new HashMap<>();
}
