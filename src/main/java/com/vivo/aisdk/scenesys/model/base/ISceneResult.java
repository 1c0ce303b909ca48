/*
 * Base for scene results: the constructor copies code and message from an ApiResponse and, only
 * for an OK code, parses the data string and passes the object to the subclass's parseData.
 */
package com.vivo.aisdk.scenesys.model.base;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.scenesys.utils.JsonUtils;
import com.vivo.aisdk.scenesys.model.ApiResponse;

import org.json.JSONObject;

public abstract class ISceneResult {
    protected int resultCode;
    protected String msg;


    protected abstract void parseData(JSONObject data);

    ISceneResult() {

    }

    public ISceneResult(final ApiResponse response) {
        if (response == null) {
            resultCode = AISdkConstant.ResultCode.NO_RESULT;
            this.msg = "RESPONSE HAS NO Result";
            return;
        }
        resultCode = response.getCode();
        msg = response.getMsg();
        if (resultCode == AISdkConstant.ResultCode.OK) {
            final JSONObject data = JsonUtils.parseObject(response.getData());

            // Null or unparseable data turns an OK code into NO_RESULT while keeping the response
            // message, and parseData is not called.
            if (data == null) {
                resultCode = AISdkConstant.ResultCode.NO_RESULT;
                return;
            }
            // parseData runs inside the base constructor, before subclass field initializers, so a
            // subclass field with an initializer would overwrite what parseData set.
            parseData(data);
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }


}
