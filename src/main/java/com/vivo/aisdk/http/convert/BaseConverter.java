/*
 * Reads a JSON response body and hands the parsed object to the subclass's doConvert only after
 * the server's result fields pass. The "retcode" field is checked first, then "code". The
 * params-error code raises IllegalUseException, and any code other than
 * HttpConstant.RESULT_CODE_OK raises ServerErrorException. A body that is not a JSON object is
 * also reported as ServerErrorException.
 */
package com.vivo.aisdk.http.convert;

import android.text.TextUtils;

import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.HttpConstant;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base converter
 */
public abstract class BaseConverter<T> implements IConverter<T> {
    @Override
    public T convert(Response response) throws IOException {
        if (response == null || response.body() == null) {
            LogUtils.i("server response is null!");

            throw new ServerErrorException("server response null!!!");
        }

        ResponseBody responseBody = response.body();

        String result;

        if (responseBody == null) {
            LogUtils.i("Http server error! plz check server!");
            throw new ServerErrorException("something wrong happened in server.");
        }
        else {
            // string() reads the whole body into memory, and the body can be consumed only once,
            // so every later step works on this copy.
            result = responseBody.string();
        }

        LogUtils.d("onResponse : " + result);


        JSONObject responseObject;
        try {
            responseObject = new JSONObject(result);

            // parse data

            int retcode = responseObject.optInt("retcode");

            LogUtils.d("retcode = " + retcode);
            // optInt yields 0 for a missing or non-numeric retcode, and the same holds for code
            // below.
            if (retcode == HttpConstant.RESULT_CODE_SERVER_ERROR) {
                LogUtils.i("Http server error! plz check server!");

                throw new ServerErrorException("something wrong happened in server.");
            }

            ///////////////////////////////////////////////////////////////////////////////

            int code = responseObject.optInt("code");
            // logid
            String logId = responseObject.optString("logId");
            // Builds a single log line: for example, logId "a1" with code 7 gives "logId = a1,
            // server response code = 7", and an empty logId drops the prefix.
            String logLine = "";
            if (!TextUtils.isEmpty(logId)) {
                logLine += "logId = " + logId + ", ";
            }
            logLine += "server response code = " + code;
            LogUtils.i(logLine);

            String requestId = responseObject.optString("requestId");
            if (!TextUtils.isEmpty(requestId)) {
                LogUtils.i("requestId = " + requestId + ", server response code = " + code);
            }

            // ConvertCallback turns IllegalUseException into PARAMS_ILLEGAL; the raw body is
            // included in the message.
            if (code == HttpConstant.RESULT_CODE_PARAMS_ERROR) {
                throw new IllegalUseException("Plz check the input params " + result);
            }
            else if (code != HttpConstant.RESULT_CODE_OK) {
                LogUtils.i("Http onResponse code != 0, check server! " + result);
                throw new ServerErrorException("something wrong happened in server.");
            }

            return doConvert(responseObject);
        } catch (JSONException e) {
            LogUtils.i("json parse error! plz check response data and parse rule");

            e.printStackTrace();

            // Parse failures are rethrown as ServerErrorException, so callers see a single
            // server-error type.
            throw new ServerErrorException("something wrong in json data, plz check the server");
        } // end of try ... catch
    }

    /**
     * Called only after both result fields pass, and receives the whole parsed response object.
     */
    protected abstract T doConvert(JSONObject jsonObject);
}
