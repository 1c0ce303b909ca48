/*
 * Generic contract for turning a JSONObject into a value of type T.
 */
package com.vivo.aisdk.scenesys.converter;

import org.json.JSONObject;

public interface JsonConverter<T> {

    T convert(JSONObject jsonObject);
}
