/*
 * Lifecycle hooks of a module: make its IFrame, start it, release it.
 */
package com.vivo.aisdk.router;

/**
 * An ability module, which RouterManager creates by name with its public no-argument constructor.
 */
public interface IRouter {
    IFrame createFrame();

    void initFrame();

    void releaseFrame();
}
