/*
 * Unchecked exception whose message gets an "Illegal use for" prefix; no stack trace is captured.
 */
package com.vivo.aisdk.exception;

public class IllegalUseException extends RuntimeException {

    public IllegalUseException(String errMsg) {
        super("Illegal use for " + errMsg);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return null;
    }
}
