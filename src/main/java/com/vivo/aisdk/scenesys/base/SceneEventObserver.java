/*
 * Registers and unregisters events with the shared SceneServiceClient, passing the observer itself
 * as the callback, so unregistering must go through the same observer instance that registered.
 */
package com.vivo.aisdk.scenesys.base;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;

/**
 * Observer that registers events with the SceneServiceClient instance, passing itself as the callback.
 */
public abstract class SceneEventObserver implements IEventCallback {

    public int registerEvent(final Event event) {
        if (event == null) {
            return AISdkConstant.ResultCode.PARAMS_ILLEGAL;
        }
        int code = SceneServiceClient.getInstance().registerEvent(event.getEventId(), event.getDataJson(), this);
        // Pull-up is requested only after the event registered with code 0; its result then
        // replaces the returned code, so the caller sees the pull-up result rather than the
        // registration result.
        if (event.isPullUp() && code == 0) {
            code = SceneServiceClient.getInstance().registerPullUp(event.getEventId());
        }
        return code;
    }

    @Deprecated
    public void unregisterEvent(final Event event) {
        SceneServiceClient.getInstance().unregisterEvent(event.getEventId(), this);
    }

    public void unregisterEvent(final int eventId) {
        SceneServiceClient.getInstance().unregisterEvent(eventId, this);
    }

    public void unregisterAllEvents() {
        SceneServiceClient.getInstance().unregisterAllEvents(this);
    }
}
