/*
 * Turns an OkHttp response into the raw bytes of its body. A null response or body, or any status
 * other than HttpConstant.HTTP_CODE_SUCCESS, ends in ServerErrorException instead of a result,
 * which ConvertCallback reports as a server error.
 */
package com.vivo.aisdk.http.convert;

import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.HttpConstant;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Bytes as response
 */
public class BaseBytesConverter implements IConverter<byte[]> {
    @Override
    public byte[] convert(Response response) throws IOException {

        // Checked before the status so that code() is never called on a null response.
        if (response == null || response.body() == null) {
            LogUtils.i("server response is null!");

            throw new ServerErrorException("server response null!!!");
        }

        int code = response.code();

        LogUtils.i("server response is " + code);

        // Only the exact success status passes; for any other status the body is never read.
        if (code != HttpConstant.HTTP_CODE_SUCCESS) {
            throw new ServerErrorException("something wrong happened in server.");
        }

        ResponseBody responseBody = response.body();

        byte[] result;

        if (responseBody == null) {
            LogUtils.i("Http server error! plz check server!");

            throw new ServerErrorException("something wrong happened in server.");
        }
        else {
            // bytes
            result = responseBody.bytes();
        }

        return result;
    }
}
