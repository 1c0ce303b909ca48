/*
 * Holds the key names, status codes and error codes used in JSON exchanged over IPC. It also maps
 * some of those error codes to English messages, and builds class names from a fixed prefix.
 * Everything is static, so callers use the class without creating an instance.
 */
package com.vivo.aisdk.compatibility;

public class IPCJsonConstants {
    /**
     * Key names for the JSON fields: payload, type and error code.
     */
    public static final String DATA = "data";
    public static final String TYPE = "type";
    public static final String ERROR_CODE = "errorCode";

    /**
     * 使用IPC接口时的默认code值
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * 表示返回的是正常数据
     */
    public static final int REMOTE_CALL_SUCCESS = 1;

    /**
     * 表示返回的是挂起结果
     */
    public static final int PENDING_LIST = 2;

    /**
     * 任务取消
     */
    public static final int CANCEL = 3;


    /**
     * SDK错误码
     */

    public static final int ONE_WAY = 1000;
    /**
     * 内部处理异常
     */
    public static final int UNEXPECTED_ERROR = -3;

    /**
     * 参数非法
     */
    public static final int PARAMETER_ERROR = -1;
    /**
     * 服务未连接
     */
    public static final int SERVICE_NOT_CONNECT_ERROR = -2;
    /**
     * APK 未安装
     */
    public static final int APK_SERVER_NOT_EXISTS = -5;
    /**
     * 服务端不支持
     */
    public static final int SERVICE_NOT_SUPPORT = -6;

    /**
     * 没有权限
     */
    public static final int HAS_NO_PERMISSION = -7;


    /**
     * 远程调用频率过高
     */
    public static final int HIGH_FREQUENCY_ERROR = -4;

    /**
     * Key under which a version value is stored.
     */
    public static final String VERSION = "ver";

    /**
     * Prefix that getTargetClass completes with a suffix.
     */
    public static final String CLASS_NAME = "com.vivo.aisdk.compatibility.JSonV";

    public static class ErrorCode {
        /**
         * 无效链接
         */
        public static final int INVALID = 300;
        /**
         * 验证失败
         */
        public static final int VERIFY_ERROR = 301;
    }

    /**
     * Only five codes have their own message. SERVICE_NOT_SUPPORT, HAS_NO_PERMISSION and every
     * other value fall through to the default text.
     */
    public static String IpcCallCode2Message(int code) {
        switch (code) {
            case UNEXPECTED_ERROR:
                return "unexpected error";
            case PARAMETER_ERROR:
                return "input parameters error";
            case SERVICE_NOT_CONNECT_ERROR:
                return "service not connected";
            case APK_SERVER_NOT_EXISTS:
                return "Service APK not exist";
            case HIGH_FREQUENCY_ERROR:
                return "connect request frequency error";
            default:
                return "unknow code error";
        }
    }

    /**
     * Concatenates the suffix onto CLASS_NAME; for example "2" gives
     * "com.vivo.aisdk.compatibility.JSonV2". A null argument yields the prefix followed by "null".
     */
    public static String getTargetClass(String number) {
        return CLASS_NAME + number;
    }
}
