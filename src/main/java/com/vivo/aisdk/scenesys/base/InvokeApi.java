/*
 * Ties a group of scene calls to the engine module id that serves it.
 */
package com.vivo.aisdk.scenesys.base;

/**
 * A scene API group: the engine module that answers it.
 */
public interface InvokeApi {
    int getModuleId();
}
