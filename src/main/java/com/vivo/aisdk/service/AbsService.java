/*
 * Service base that tracks remote client interfaces and drops each one when its process dies.
 * clientAttach adds the client to mClients and links a death recipient to its binder; the
 * recipient, clientDetach and onDestroy each remove the client and unlink its recipient. mClients
 * and mDeathRecipients are both guarded by the monitor of mDeathRecipients. onBind here returns no
 * binder, so a subclass has to return its own for clients to reach it.
 */
package com.vivo.aisdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IBinder.DeathRecipient;
import android.os.IInterface;

import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 服务端监听应用退出结束服务，释放资源，只支持一个client一个listener
 *
 * @param <B>
 */
public class AbsService<B extends IInterface> extends Service {

    /**
     * A List, so a client attached twice appears twice and one remove takes out only one entry.
     */
    protected final List<B> mClients = new ArrayList<B>();

    /**
     * One recipient per client key; a second put for the same client replaces the stored
     * recipient.
     */
    private final Map<B, DeathRecipient> mDeathRecipients
            = new HashMap<B, DeathRecipient>();


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        synchronized (mDeathRecipients) {
            // The iterator's remove is used so entries can be dropped while walking the map.
            Iterator<Map.Entry<B, DeathRecipient>> entryIterator = mDeathRecipients.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<B, DeathRecipient> entry = entryIterator.next();
                B client = entry.getKey();
                DeathRecipient deathRecipient = entry.getValue();
                if (client != null && deathRecipient != null) {

                    try {
                        // Dead binders are skipped: their recipient is no longer linked, and each
                        // entry is removed either way.
                        if (client.asBinder().isBinderAlive()) {
                            client.asBinder().unlinkToDeath(deathRecipient, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                entryIterator.remove();
            }
            mClients.clear();
        }
        super.onDestroy();
    }

    /**
     * Always true here; a subclass can override it to refuse clients.
     */
    protected boolean isPermissionAllow() {
        return true;
    }

    protected void clientAttach(B client) {
        if (client == null) {
            return;
        }
        synchronized (mDeathRecipients) {
            // The client is listed before linkToDeath. If linking throws, the client is already
            // dead and is taken off the list again.
            mClients.add(client);
        }
        try {
            DeathRecipient deathRecipient = new DeathRecipient() {
                @Override
                public void binderDied() {
                    LogUtils.i("AbsService", "client died");
                    DeathRecipient deathRecipient;
                    // Both structures are cleared under one lock; the unlink runs after the lock
                    // is released.
                    synchronized (mDeathRecipients) {
                        mClients.remove(client);
                        deathRecipient = mDeathRecipients.remove(client);
                    }
                    if (deathRecipient != null) {
                        client.asBinder().unlinkToDeath(deathRecipient, 0);
                    }
                }
            };
            client.asBinder().linkToDeath(deathRecipient, 0);
            synchronized (mDeathRecipients) {
                mDeathRecipients.put(client, deathRecipient);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reaching here means linkToDeath threw, so only the list entry needs undoing; no
            // recipient was stored.
            synchronized (mDeathRecipients) {
                mClients.remove(client);
            }
        }
    }

    protected void clientDetach(B client) {
        // Runs before the null check; removing null from the list changes nothing when no null was
        // added.
        synchronized (mDeathRecipients) {
            mClients.remove(client);
        }
        if (client == null) {
            return;
        }
        DeathRecipient deathRecipient;
        synchronized (mDeathRecipients) {
            deathRecipient = mDeathRecipients.remove(client);
        }
        if (deathRecipient != null) {
            client.asBinder().unlinkToDeath(deathRecipient, 0);
        }
    }

}
