/*
 * Parses a multipart response body into a map of part names to values. The map goes to the
 * subclass's doConvert only when the part named "code" holds the text "0". The boundary comes from
 * the Content-Type header, and MultipartFormParser does the splitting and closes the stream.
 * Server, inner and I/O errors are rethrown, and JSON errors from doConvert become
 * ServerErrorException. With no boundary, no parts, or any other exception, convert returns null.
 */
package com.vivo.aisdk.http.convert;

import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.decoder.MultipartFormParser;
import com.vivo.aisdk.http.decoder.MultipartUtils;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * Convert network stream as multi-part response
 */
public abstract class MultiPartConverter<T> implements IConverter<T> {
    private static final String KEY_CODE = "code";

    @Override
    public T convert(Response response) throws IOException {
        LogUtils.i("response convert ");
        if (response == null || response.body() == null) {
            LogUtils.i("server response is null!");

            throw new ServerErrorException("server response null!!!");
        }

        ResponseBody responseBody = response.body();

        T ret = null;

        if (responseBody == null) {
            LogUtils.i("Http server error! plz check server!");
            throw new ServerErrorException("something wrong happened in server.");
        }
        else {
            try {
                InputStream responseContent = responseBody.byteStream();
                String contentType = response.headers().get("Content-Type");

                // For "multipart/form-data; boundary=xyz" this gives "xyz". With no header or no
                // boundary parameter the result is null, so no part is read and convert returns
                // null.
                String boundary = MultipartUtils.getBoundary(contentType);
                if (boundary != null) {
                    Map<String, Object> resultData = MultipartFormParser
                            .parseMultipart(responseContent, boundary.getBytes());

                    // check server error code
                    // key: code
                    if (resultData == null || resultData.size() == 0) {
                        // no parts, nothing to convert
                    }
                    else {
                        // Plain parts are stored as Strings and parts with a filename as byte
                        // arrays, so the code part is expected to be a plain field.
                        Object codeValue = resultData.get(KEY_CODE);

                        if (codeValue == null) {
                            throw new ServerErrorException(
                                    "Http server error! code is null!");
                        }
                        else {
                            String code = (String) codeValue;

                            // The match is on exact text, so "00" or " 0" counts as a server
                            // error.
                            if (!"0".equals(code)) {
                                // server error with the code
                                LogUtils.i("Http server error! code == " + code);
                                throw new ServerErrorException(
                                        "Http server error! code not equals 0");
                            }
                            else {

                                ret = doConvert(resultData);

                            }
                        }
                    }
                }
            } catch (AISdkInnerException | ServerErrorException | IOException e) {
                LogUtils.e("MultiPart Convert error! " + e.getMessage());
                // Rethrown unchanged so that ConvertCallback can still tell server, inner and I/O
                // errors apart.
                throw e;
            } catch (JSONException e) {
                LogUtils.e("MultiPart Convert error! " + e.getMessage());
                throw new ServerErrorException("json parse error");
            } catch (Exception e) {
                // Any other exception is only logged; ret is still null at this point, so convert
                // returns null.
                LogUtils.e("MultiPart Convert error! " + e.getMessage());
            }
        }

        return ret;
    }

    /**
     * Receives only maps whose code part is "0". Values are String for plain fields and byte[] for
     * parts with a filename.
     */
    protected abstract T doConvert(Map<String, Object> map) throws JSONException;
}
