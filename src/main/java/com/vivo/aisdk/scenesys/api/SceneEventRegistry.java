package com.vivo.aisdk.scenesys.api;

import android.os.Bundle;

import com.vivo.aisdk.scenesys.base.SceneEventObserver;

/**
 * 事件注册和反注册
 */
public interface SceneEventRegistry {

    /**
     * 反注册事件
     * @param eventId 事件id
     */
    void unregisterEvent(int eventId, SceneEventObserver sceneEventObserver);

    /**
     * 反注册观察者的所有事件
     * @param observer 事件观察者
     */
    void unregisterAllEvents(SceneEventObserver observer);

    /**
     * 注册事件，存在返回结果
     * @param eventId 事件id
     * @param extra 返回的结果包含信息
     * @param eventObserver 返回结果回调
     */
    int registerEvent(int eventId, String extra ,SceneEventObserver eventObserver);

    /**
     * 注册事件，存在返回结果
     * @param eventId 事件id
     * @param extraBundle 返回的结果包含信息
     * @param eventObserver 返回结果回调
     */
    int registerEvent(int eventId, Bundle extraBundle ,SceneEventObserver eventObserver);

    /**
     * 注册事件，存在返回结果
     * @param eventId 事件id
     * @param extra 返回的结果包含信息
     * @param eventObserver 返回结果回调
     */
    int registerEvent(int eventId, boolean shouldPushWorkQueue,
                            String extra ,SceneEventObserver eventObserver);

    /**
     * 注册事件，存在返回结果
     * @param eventId 事件id
     * @param extraBundle 返回的结果包含信息
     * @param eventObserver 返回结果回调
     */
    int registerEvent(int eventId,boolean shouldPushWorkQueue,
                            Bundle extraBundle ,SceneEventObserver eventObserver);

}
