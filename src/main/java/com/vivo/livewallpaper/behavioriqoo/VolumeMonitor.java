/*
 * Fetches an AudioManager and offers a broadcast receiver that turns volume-changed broadcasts for
 * stream 3 into listener calls. Each call carries the stream's current volume, read from the
 * AudioManager. The receiver holds its monitor weakly, so a receiver that outlives the monitor
 * does not keep it alive. It then does nothing once the monitor is collected or while no listener
 * is set.
 */
package com.vivo.livewallpaper.behavioriqoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public final class VolumeMonitor
{
    boolean muted = false;

    AudioManager audioManager;

    VolumeListener volumeListener;

    Context context;
    VolumeChangeReceiver volumeReceiver;

    static final class VolumeChangeReceiver extends BroadcastReceiver
    {
        private WeakReference<VolumeMonitor> owner;

        public VolumeChangeReceiver(VolumeMonitor o) {
            this.owner = new WeakReference<VolumeMonitor>(o);
        }

        public void onReceive(Context context,Intent intent)
        {
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                // Defaults to -1, so a broadcast without the extra never matches stream 3.
                int volumeType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (volumeType == 3) {
                    VolumeMonitor volumeMonitor = owner.get();
                    if (volumeMonitor != null) {
                        VolumeListener volumeListener = volumeMonitor.volumeListener;
                        if (volumeListener == null) {
                            return;
                        }
                        // Reads the live volume rather than an intent extra; a null AudioManager
                        // yields -1, which the check below drops.
                        int volume = volumeMonitor.audioManager != null ? volumeMonitor.audioManager.getStreamVolume(3) : -1;
                        if (volume >= 0) {
                            volumeListener.onVolumeChanged(volume);
                        }
                    }
                }
            }
        }
    }

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }

    public VolumeMonitor(Context context) {
        this.context=context;
        // Taken from the application context rather than the passed one.
        audioManager=(AudioManager) context.getApplicationContext().getSystemService("audio");
    }

}
