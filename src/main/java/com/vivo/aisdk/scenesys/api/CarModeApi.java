/*
 * A scene query answered as a Bool object instead of a plain boolean.
 */
package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.scenesys.model.base.Bool;

public interface CarModeApi {
    /** Whether the device is in a car now. */
    Bool isInCarMode();
}
