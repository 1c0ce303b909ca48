/*
 * Reads the user's saved home and office places and whether the user is at either, each through
 * one blocking SceneServiceClient call under module id 1. The four public methods differ only in
 * the request type they send and in how the response is wrapped: the two info calls build a
 * PlaceInfo, the two presence checks build a Bool named isAtHome or isAtOffice. None of them sends
 * a payload.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.scenesys.api.PlaceApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.Bool;
import com.vivo.aisdk.scenesys.model.response.PlaceInfo;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;

/**
 * Gets user custom locations: home and office.
 */
public class PlaceApiImpl implements PlaceApi, InvokeApi {

    /**
     * Types 1 and 2 ask for place details and are wrapped as PlaceInfo; types 3 and 4 below ask
     * for presence and are wrapped as Bool.
     */
    private static final int HOME_INFO_TYPE = 1;
    private static final int OFFICE_INFO_TYPE = 2;

    private static final int AT_HOME_TYPE = 3;
    private static final int AT_OFFICE_TYPE = 4;

    private PlaceApiImpl() {
    }

    static class PlaceHolder {
        private static PlaceApiImpl sInstance = new PlaceApiImpl();

        private PlaceHolder() {
        }
    }

    public static PlaceApiImpl getInstance() {
        return PlaceHolder.sInstance;
    }

    @Override
    public PlaceInfo getHomeInfo() {
        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByType(getModuleId(), HOME_INFO_TYPE, null);
        return new PlaceInfo(response);
    }

    @Override
    public PlaceInfo getOfficeInfo() {
        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByType(getModuleId(), OFFICE_INFO_TYPE, null);
        return new PlaceInfo(response);
    }

    @Override
    public Bool isAtHome() {
        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByType(getModuleId(), AT_HOME_TYPE, null);
        return new Bool(response, "isAtHome");
    }

    @Override
    public Bool isAtOffice() {

        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByType(getModuleId(), AT_OFFICE_TYPE, null);
        return new Bool(response, "isAtOffice");
    }

    @Override
    public int getModuleId() {
        return 1;
    }
}
