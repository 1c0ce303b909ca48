/*
 * Answers whether the device is in car mode with one blocking call to SceneServiceClient for
 * module id 5 and request type 1, wrapping the response in a Bool built with the name isInCarMode.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.scenesys.api.CarModeApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.Bool;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;

public class CarModeApiImpl implements CarModeApi, InvokeApi {

    /**
     * The only request type this module sends, and no JSON body goes with it.
     */
    private static final int CAR_MODE_TYPE = 1;

    private CarModeApiImpl() {
    }

    static class CarModeHolder {
        private static CarModeApiImpl sInstance = new CarModeApiImpl();

        private CarModeHolder() {
        }
    }

    public static CarModeApiImpl getInstance() {
        return CarModeHolder.sInstance;
    }

    @Override
    public Bool isInCarMode() {
        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByType(getModuleId(), CAR_MODE_TYPE, null);
        return new Bool(response, "isInCarMode");
    }

    @Override
    public int getModuleId() {
        return 5;
    }
}
