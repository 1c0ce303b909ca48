/*
 * Provides a test connection over AbsConnection that targets a fixed remote package and action.
 * Each bind raises connects and then calls serviceReady. call queues a command in mPendingList
 * under the given name, and the command's invoke appends that name to invoked, so tests can see
 * which queued calls have run.
 */
package com.vivo.aisdk.service;

import android.content.ComponentName;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library's example remote connection: ready once bound, its calls wait until then.
 */
public final class ExampleConnection extends AbsConnection<String> {
    public static final String REMOTE_PACKAGE = "com.example.remote";
    public static final String REMOTE_ACTION = "com.example.remote.SERVICE";
    public final List<String> invoked = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counts every onServiceConnected, including reconnects, so a test can tell how many binds
     * completed.
     */
    public final AtomicInteger connects = new AtomicInteger();

    @Override
    protected String getName() {
        return "ExampleConnection";
    }

    @Override
    public String getDefaultPackage() {
        return REMOTE_PACKAGE;
    }

    @Override
    public String getDefaultAction() {
        return REMOTE_ACTION;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The base class handles the connection first; serviceReady comes last, after the count
        // has been raised.
        super.onServiceConnected(name, service);
        connects.incrementAndGet();
        serviceReady();
    }

    public void call(final String what) {
        // The command's name serves both as the pending key and as the value getOptType returns.
        mPendingList.addPending(what, new BaseCommand<String>() {
            @Override
            public void invoke() {
                invoked.add(what);
            }

            @Override
            public Object getOptType() {
                return what;
            }
        });
    }
}
