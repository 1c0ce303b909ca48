/*
 * A deferred remote call: invoke runs it once the service is ready, and getOptType keys the
 * replacement of duplicates.
 */
package com.vivo.aisdk.service;

/**
 * A call to a remote service that waits in PendingList until the service is ready.
 */
public interface BaseCommand<T> {
    void invoke();

    /** Commands with equal types replace each other while pending. */
    Object getOptType();
}
