/*
 * Unchecked exception whose message gets a "Server error for" prefix; no stack trace is captured.
 */
package com.vivo.aisdk.exception;

public class ServerErrorException extends RuntimeException {

    public ServerErrorException(String errMsg) {
        super("Server error for " + errMsg);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return null;
    }
}
