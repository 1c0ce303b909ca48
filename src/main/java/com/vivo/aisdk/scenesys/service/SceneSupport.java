/*
 * Checks, uncached, whether the engine package offers a service for the scene action, using
 * SdkGlobalHolder's context, which must be set first.
 */
package com.vivo.aisdk.scenesys.service;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.support.PackageUtils;

/**
 * Whether the scene engine is on this device.
 */
final class SceneSupport {
    private SceneSupport() {
    }

    static boolean isSupported() {
        return PackageUtils.isComponentExists(SdkGlobalHolder.getInstance().getContext(),
                "vivo.intent.action.AI_ENGINE_SCENE_SERVICE", "com.vivo.aiengine");
    }
}
