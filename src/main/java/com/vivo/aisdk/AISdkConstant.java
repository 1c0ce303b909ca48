/*
 * Holds the SDK's shared constants: version identifiers, default request and image compression
 * limits, system property keys, result codes delivered through AISdkApiCallback, log level bits,
 * request parameter key names, and flags for request mode, filtering, upload policy and API type.
 * Every member is a static final value and the nested classes only group them, so nothing here
 * keeps state or needs calls in any order.
 */
package com.vivo.aisdk;

public final class AISdkConstant {
    /**
     * VERSION_CODE is the numeric form of VERSION_NAME; AISdkManager passes both to DataTracker,
     * with the code turned into the string "15000" by String.valueOf.
     */
    public static final int VERSION_CODE = 15000;
    public static final String VERSION_NAME = "1.5.0.0";
    /**
     * DATA_PARSE_VER is a key name and DATA_PARSE_VER_CODE the value kept beside it; that value is
     * the text "2", not an int, so compare it as a string.
     */
    public static final String DATA_PARSE_VER = "dataParseVer";
    public static final String DATA_PARSE_VER_CODE = "2";

    /**
     * MAX_REQUEST_TIME is an int 2000 while DEFAULT_SDK_TIMEOUT is declared long with 10000. They
     * are separate limits, and neither is read anywhere in this file.
     */
    public final static int MAX_REQUEST_TIME = 2000;
    public final static long DEFAULT_SDK_TIMEOUT = 10000;
    /**
     * A string marker, unrelated to the numeric ResultCode.PARAMS_ILLEGAL (300), so code comparing
     * results must not mix the two kinds of value.
     */
    public final static String INVALID_PARAMS = "INVALID_PARAMS";
    //默认压缩结果尺寸大小，长边属性
    public static final int DEFAULT_COMPRESS_SIZE = 600;
    public static final int DEFAULT_COMPRESS_QUALITY = 80;

    /**
     * These strings are Android system property names, not their values; any reading of them
     * happens outside this class.
     */
    public static class SystemPropertyKey {
        public static final String DEBUG_MODE = "persist.aisdk.debug";
        public static final String IS_ROOT = "persist.sys.is_root";
    }

    /**
     * 错误码。
     *
     * <ol><p><b>返回值：</b></p>
     * <ol><b>AISdkConstant.ResultCode.CANCEL=407</b><br>用户主动终端请求</ol>
     * <ol><b>AISdkConstant.ResultCode.NETWORK_UNAVAILABLE=302</b><br>网络请求错误</ol>
     * <ol><b>AISdkConstant.ResultCode.NO_RESULT=404</b><br>云侧无结果返回</ol>
     * <ol><b>AISdkConstant.ResultCode.NOT_SUPPORT=403</b><br>不支持的类型</ol>
     * <ol><b>AISdkConstant.ResultCode.OK=200</b><br>结果正常</ol>
     * <ol><b>AISdkConstant.ResultCode.PARAMS_ILLEGAL=300</b><br>参数错误</ol>
     * <ol><b>AISdkConstant.ResultCode.REMOTE_SERVER_NOT_SUPPORT=408</b><br>云侧不支持该场景</ol>
     * <ol><b>AISdkConstant.ResultCode.REPEAT_REQUEST=406</b><br>重复请求</ol>
     * <ol><b>AISdkConstant.ResultCode.SDK_ERROR=400</b><br>sdk异常错误</ol>
     * <ol><b>AISdkConstant.ResultCode.SDK_ERROR_REMOTE_DISCONNECT=401</b><br>AIDL远端服务的连接断开异常</ol>
     * <ol><b>AISdkConstant.ResultCode.SDK_ERROR_TIMEOUT=402</b><br>请求SDK或者远端服务超时</ol>
     * <ol><b>AISdkConstant.ResultCode.SERVER_ERROR=500</b><br>服务器错误</ol>
     * <ol><b>AISdkConstant.ResultCode.TOO_FREQUENT=405</b><br>请求过于频繁</ol>
     * <ol><b>AISdkConstant.ResultCode.UNEXPECTED_ERROR=600</b><br>未知异常错误</ol>
     * <ol><b>AISdkConstant.ResultCode.VERIFY_ERROR=301</b><br>鉴权失败</ol>
     */
    public static class ResultCode {
        /**
         * 组件初始化鉴权错误。
         */
        public static final int VERIFY_ERROR = 301;

        /**
         * 参数错误。
         */
        public static final int PARAMS_ILLEGAL = 300;

        /**
         * sdk异常错误。
         */
        public static final int SDK_ERROR = 400;

        /**
         * 请求SDK或者远端服务超时。
         */
        public static final int SDK_ERROR_TIMEOUT = 402;

        /**
         * AIDL远端服务的连接断开异常。
         */
        public static final int SDK_ERROR_REMOTE_DISCONNECT = 401;

        /**
         * 云侧分析无结果返回。
         */
        public static final int NO_RESULT = 404;

        /**
         * 不支持的类型。
         */
        public static final int NOT_SUPPORT = 403;

        /**
         * 未知异常错误。
         */
        public static final int UNEXPECTED_ERROR = 600;

        /**
         * 服务器错误。
         */
        public static final int SERVER_ERROR = 500;

        /**
         * 网络请求错误。
         */
        public static final int NETWORK_UNAVAILABLE = 302;

        /**
         * 请求过于频繁。
         */
        public static final int TOO_FREQUENT = 405;

        /**
         * 重复请求。
         */
        public static final int REPEAT_REQUEST = 406;

        /**
         * 用户主动终端请求。
         */
        public static final int CANCEL = 407;

        /**
         * 结果正常。
         */
        public static final int OK = 200;

        /**
         * 云侧不支持该场景
         */
        public static final int REMOTE_SERVER_NOT_SUPPORT = 408;
    }

    /**
     * Upload policies are plain ints rather than bits, so they cannot be combined: NEVER=-1,
     * WIFI_ONLY=0 and ALWAYS=1. Because 0 is a real mode here, an int field that was never set
     * already reads as WIFI_ONLY.
     */
    public static class UploadMode {
        public static final int NEVER = -1;
        public static final int WIFI_ONLY = 0;
        public static final int ALWAYS = 1;
    }

    /**
     * Each level is a distinct single bit built by shifting from BASE=1, giving ERROR=2, WARN=4,
     * INFO=8, DEBUG=16 and VERBOSE=32. AISdkManager hands the builder's value to
     * LogUtils.setLogValue, and a builder that never sets logValue passes 0, which matches none of
     * these bits.
     */
    public static class LogValue {
        /**
         * BASE is private and is never a level itself; it only seeds the shift chain, which is why
         * ERROR starts at 2 rather than 1.
         */
        private final static int BASE = 1;
        /**
         * 日志输出单元设置为打印错误信息
         */
        public final static int ERROR = BASE << 1;

        /**
         * 日志输出单元设置为打印告警信息
         */
        public final static int WARN = ERROR << 1;

        /**
         * 日志输出单元设置为打印普通信息
         */
        public final static int INFO = WARN << 1;

        /**
         * 日志输出单元设置为打印调试信息
         */
        public final static int DEBUG = INFO << 1;

        /**
         * 日志输出单元设置为打印所有信息
         */
        public final static int VERBOSE = DEBUG << 1;
    }

    /**
     * Key names for request parameters. The four compress keys are built at compile time by
     * concatenation, so KEY_COMPRESS_SIZE is the string _AISDK_INNER_compressSize, and code that
     * detects inner keys by SDK_INNER_PREFIX matches all of them.
     */
    public static class PARAMS {
        /**
         * 请求的方法类型
         */
        public static final String KEY_METHOD = "method";
        public static final String KEY_APP_ID = "appId";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_USER_ID = "userId";
        /**
         * A constant's name and its key text can differ: KEY_RECTF is the key "coord", RES_ID is
         * "fileId", and RESOURCE_ID is "resId".
         */
        public static final String KEY_RECTF = "coord";
        public static final String KEY_ROTATION = "rotation";
        public static final String KEY_PRE_CLASSES = "classes";
        public static final String KEY_REQUEST_ID = "requestId";
        /**
         * 本次请求的场景类型 场景类型,权益页面使用
         */
        public static final String RES_TYPE = "resType";
        /**
         * 资源ID
         */
        public static final String RES_ID = "fileId";
        public static final String KEY_IMAGE_ID = "imgId";
        public static final String KEY_API_VERSION = "apiVer";
        @Deprecated
        public static final String ANGLE = "angle";

        /**
         * 素材ID
         */
        public static final String RESOURCE_ID = "resId";
        /**
         * 素材类别(via,fb,douban等)
         */
        public static final String FROM_APP = "fromApp";
        /**
         * 操作流ID
         */
        public static final String KEY_SUBJECT_ID = "subjectId";
        /**
         * 分类方法
         */
        public static final String KEY_SPECIFIC_CLASSIFY = "specificClassify";
        /**
         * Key text "roughClassify", the counterpart of KEY_SPECIFIC_CLASSIFY ("specificClassify")
         * above.
         */
        public static final String KEY_ROUGH_CLASSIFY = "roughClassify";
        /**
         * 国家码
         */
        public static final String KEY_OS_COUNRTY = "countryISO";

        /**
         * TXP对相似度的必要性要求
         */
        public static final String KEY_SIMILAR_NECE = "similarNecessary";

        /**
         * 自动段落合并标识
         */
        @Deprecated
        public static final String AUTO_PARAGRAPH_MERGE = "auto_paragraph_merge";

        /**
         * 数据修改标识
         */
        public static final String KEY_HASMOVE = "modified";

        @Deprecated
        public static final String ADD_PAGE = "add_page";
        @Deprecated
        public static final String DOCUMENT_NAME = "document_name";
        @Deprecated
        public static final String LABEL = "label";
        /*IoT数据上报所需要的字段*/
        public static final String IOT_ANALYSIS_TYPE = "type";

        /**
         * SDK内部使用的key，用于内部功能判断等
         */
        public static final String SDK_INNER_PREFIX = "_AISDK_INNER_";

        /**
         * 是否需要压缩处理
         */
        public static final String KEY_COMPRESS_IS_NEED = SDK_INNER_PREFIX + "compressIsNeed";

        /**
         * 需要压缩的图片尺寸
         */
        public static final String KEY_COMPRESS_SIZE = SDK_INNER_PREFIX + "compressSize";

        /**
         * 需要压缩的图片尺寸
         */
        public static final String KEY_COMPRESS_HEIGHT_SIZE = SDK_INNER_PREFIX + "compressHeightSize";
        /**
         * 压缩质量
         */
        public static final String KEY_COMPRESS_QUALITY = SDK_INNER_PREFIX + "compressQuality";
    }


    /**
     * FILTER_CNTRL is bit 0x02, so it can be tested with (flags & FILTER_CNTRL) != 0 while other
     * bits share the same int.
     */
    public static class RequestFlag {
        public static final int FILTER_CNTRL = 0x02;
    }

    /**
     * The modes are distinct bits 1, 2 and 4. CON_CURRENT does not equal REMOTE_ONLY |
     * OFFLINE_ONLY (which is 3), so it is a separate value and not the union of the other two.
     */
    public static class RequestMode {
        public static final int REMOTE_ONLY = 0x01;
        public static final int OFFLINE_ONLY = 0x02;
        public static final int CON_CURRENT = 0x04;
    }

    /**
     * TYPE_INIT_SDK is 0 and TYPE_TRANSLATE is TRANSLATE_BASE + 1 = 301; the private base puts
     * translate types in the 300 range, apart from the init type.
     */
    public static class ApiType {
        private static final int TRANSLATE_BASE = 300;
        public static final int TYPE_INIT_SDK = 0;
        @Deprecated
        public static final int TYPE_TRANSLATE = TRANSLATE_BASE + 1;
    }
}
