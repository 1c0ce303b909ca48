/*
 * Connection callbacks for the scene engine binder, each naming the package concerned.
 */
package com.vivo.aisdk.scenesys.service;

/**
 * Told when the scene engine's binder connects and disconnects.
 */
public interface SceneIpcConnListener {
    void onServiceConnected(String pkg);

    void onServiceDisconnected(String pkg);
}
