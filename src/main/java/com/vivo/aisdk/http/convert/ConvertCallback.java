/*
 * Runs an IConverter on a network response and reports the outcome to an AISdkCallback, either as
 * onSuccess with the converted value or as onError with a result code. ServerErrorException and
 * IOException map to SERVER_ERROR, and IllegalUseException maps to PARAMS_ILLEGAL.
 * AISdkInnerException, or any other exception, maps to SDK_ERROR.
 */
package com.vivo.aisdk.http.convert;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;

import okhttp3.Response;

/**
 * Convert response to sdk result and use callback to deliver result/error.
 */
public class ConvertCallback<T> {

    private final IConverter<T> mConverter;

    private final AISdkCallback mCallback;

    public ConvertCallback(IConverter<T> converter, AISdkCallback callback) {
        // Both are checked here so that parseNetworkResponse can use them without null checks.
        if (converter == null || callback == null) {
            throw new IllegalUseException("converter and callback should not be null!");
        }

        this.mConverter = converter;
        this.mCallback = callback;
    }

    /**
     * onSuccess runs after the try, so an exception thrown from it is not reported again through
     * onError.
     */
    public final void parseNetworkResponse(Response response) {

        T result;
        try {
            result = mConverter.convert(response);
        } catch (IOException | ServerErrorException e) {
            LogUtils.i("Sever error " + e);
            mCallback.onError(AISdkConstant.ResultCode.SERVER_ERROR);
            return;
        } catch (IllegalUseException e) {
            LogUtils.i(e.getMessage());
            mCallback.onError(AISdkConstant.ResultCode.PARAMS_ILLEGAL);
            return;
        } catch (AISdkInnerException e) {
            // sdk inner error
            LogUtils.i("AI sdk error " + e);

            mCallback.onError(AISdkConstant.ResultCode.SDK_ERROR);
            return;

        } catch (Exception e) {
            // Catches runtime failures from the converter, such as those thrown inside doConvert,
            // so that each call still ends in exactly one callback.
            LogUtils.i("AI sdk un-excepted error " + e);

            mCallback.onError(AISdkConstant.ResultCode.SDK_ERROR);
            return;
        }
        // The value is passed on as returned, so a converter that returns null, as
        // MultiPartConverter can, reaches onSuccess with null.
        mCallback.onSuccess(result);

    }

    public AISdkCallback getCallback() {
        return this.mCallback;
    }

}
