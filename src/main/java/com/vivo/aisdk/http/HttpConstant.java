/*
 * Numeric codes: HTTP success status plus result codes for success, server error and parameter
 * error.
 */
package com.vivo.aisdk.http;

public class HttpConstant {

    public static final int HTTP_CODE_SUCCESS = 200;
    public static final int RESULT_CODE_OK = 0;
    public static final int RESULT_CODE_SERVER_ERROR = 10000;
    public static final int RESULT_CODE_PARAMS_ERROR = 20000;
}
