/*
 * Unchecked SDK-internal error with a prefixed message; it records no stack trace when created.
 */
package com.vivo.aisdk.exception;

public class AISdkInnerException extends RuntimeException {

    public AISdkInnerException(String errMsg) {
        super("AI sdk inner exception: " + errMsg);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return null;
    }
}
