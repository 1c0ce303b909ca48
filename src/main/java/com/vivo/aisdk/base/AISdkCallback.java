/*
 * Carries one SDK call's outcome: a typed response on success, or an integer error code.
 */
package com.vivo.aisdk.base;

/**
 * The answer of an SDK call: its result, or an error code of AISdkConstant.ResultCode.
 */
public interface AISdkCallback<T> {
    void onSuccess(T response);

    void onError(int errCode);
}
