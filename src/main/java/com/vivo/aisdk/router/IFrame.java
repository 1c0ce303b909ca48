package com.vivo.aisdk.router;

/**
 * An ability module's entry for the caller.
 */
public interface IFrame {
    /** Drops the module's pending work. */
    void clearTasks();
}
