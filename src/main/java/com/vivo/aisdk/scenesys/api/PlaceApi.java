/*
 * Scene queries for home and office: place details, and whether the device is there.
 */
package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.scenesys.model.base.Bool;
import com.vivo.aisdk.scenesys.model.response.PlaceInfo;

public interface PlaceApi {
    PlaceInfo getHomeInfo();

    PlaceInfo getOfficeInfo();

    Bool isAtHome();

    Bool isAtOffice();
}
