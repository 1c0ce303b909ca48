/*
 * Result that reads one boolean from a response's JSON data under a caller-given key; value stays
 * false when the response is missing, not OK, or its data cannot be parsed.
 */
package com.vivo.aisdk.scenesys.model.base;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.scenesys.utils.JsonUtils;
import com.vivo.aisdk.scenesys.model.ApiResponse;

import org.json.JSONObject;

public class Bool extends ISceneResult {
    private boolean value;

    /**
     * Uses the package-private no-arg base constructor and repeats its checks here, since
     * parseData receives no key.
     */
    public Bool(final ApiResponse response, final String key) {
        if (response == null) {
            resultCode = AISdkConstant.ResultCode.NO_RESULT;
            this.msg = "RESPONSE HAS NO Result";
            return;
        }
        resultCode = response.getCode();
        msg = response.getMsg();
        if (resultCode == AISdkConstant.ResultCode.OK) {
            final JSONObject data = JsonUtils.parseObject(response.getData());
            if (data == null) {
                resultCode = AISdkConstant.ResultCode.NO_RESULT;
                value = false;
                return;
            }
            // optBoolean gives false when the key is missing or its value cannot be read as a
            // boolean.
            value = data.optBoolean(key);
        }
    }

    public boolean value() {
        return value;
    }

    @Override
    protected void parseData(final JSONObject data) {

    }
}
