/*
 * Keeps SDK configuration values in a lazily created singleton. The constructor reads each value
 * once from shared preferences through SPUtils, and the getters return those cached values. Each
 * update method changes the cached field and writes it back under the same key, so the next
 * construction reads the new value. Request modes and NLP order are stored as delimited strings.
 * They are parsed on load and re-serialized on update, so the parse and join formats must stay
 * matched.
 */
package com.vivo.aisdk.config;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.SPUtils;
import com.vivo.aisdk.support.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String SP_NLP_ORDER = "aisdk_nlp_order";
    /**
     * Default NLP order when nothing is stored. Entries are separated by ';' and kept as strings,
     * not numbers.
     */
    private static final String SP_DV_NLPORDER = "0;24;27;10;11;3;16;15;19;17;18;22;2;21;20;23;1";

    private static final String SP_UPLOAD_MODE = "aisdk_uploadMode";

    private static final String SP_LANGUAGE_LIST = "aisdk_languageList";
    private static final String SP_CLASSES_REQUESTMODE = "aisdk_classes_requestMode";
    /**
     * Default request modes as "key:value" pairs separated by ';'. For example, "7:4" maps key 7
     * to mode 4.
     */
    private static final String SP_DV_REQUESTMODE =
            "1:1;3:1;4:1;5:1;6:1;7:4;8:4;9:4;12:1;13:4;14:1;15:1;16:1;17:1;18:1";

    private static final String SP_DOCUMENT_CONFIDENCE = "aisdk_document_confidence";
    private static final String SP_IR_CONFIG_SYNC_TIME = "aisdk_last_config_sync_time";
    private static final String SP_NMT_SYNC_INTERVAL = "aisdk_nmtConfigSyncInterval";
    private static final String SP_NMT_SYNC_TIME = "aisdk_nmtConfigSyncTime";

    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000.
     */
    public static final long DEFAULT_QUERY_INTERVAL = 3 * 24 * 60 * 60 * 1000L;

    //内部配置文件版本
    public static final int VersionCode = 2;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a partly constructed instance.
     */
    private static volatile ConfigManager sInstance;

    private double documentConfidence;//文档矫正系数
    private Map<Integer, Integer> requestModesMap;//NLP项目的请求模式配置
    private long irConfigSyncTime;//IR拉取时间
    private long nmtConfigSyncInterval;//NMT 配置拉取间隔
    private long nmtConfigSyncTime;//NMT 配置拉取时间
    private String olAvailableLanguage;//NMT 支持的语言列表
    private List<String> nlpOrderList;//NLP 运行顺序列表

    private int uploadMode;//上报模式

    private ConfigManager() {
        irConfigSyncTime = SPUtils.readSp(SP_IR_CONFIG_SYNC_TIME, -1L);
        // A stored value that isn't numeric makes Double.valueOf throw NumberFormatException out
        // of the constructor. The same holds for uploadMode with Integer.valueOf.
        documentConfidence = Double.valueOf(SPUtils.readSp(SP_DOCUMENT_CONFIDENCE, "0.5"));
        nmtConfigSyncInterval = SPUtils.readSp(SP_NMT_SYNC_INTERVAL, DEFAULT_QUERY_INTERVAL);
        nmtConfigSyncTime = SPUtils.readSp(SP_NMT_SYNC_TIME, -1L);
        olAvailableLanguage = SPUtils.readSp(SP_LANGUAGE_LIST, "[]");

        // An empty stored string skips parsing and leaves the map null. The null check below
        // replaces it with an empty map, so getRequestModesMap never returns null.
        String modes = SPUtils.readSp(SP_CLASSES_REQUESTMODE, SP_DV_REQUESTMODE);
        if (!TextUtils.isEmpty(modes)) {
            requestModesMap = parseClassesRequestMode(modes);
        }
        if (requestModesMap == null) {
            requestModesMap = new HashMap<>();
        }

        uploadMode = Integer.valueOf(SPUtils.readSp(SP_UPLOAD_MODE, "0"));

        String order = SPUtils.readSp(SP_NLP_ORDER, SP_DV_NLPORDER);
        // Always yields a list; an empty stored string gives an empty list.
        nlpOrderList = parseNlpOrder(order);
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static ConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Pairs that don't split into exactly two parts are skipped. A NumberFormatException stops
     * parsing, but pairs already added are kept. For example, "1:1;bad;3:x" gives {1=1}: "bad" is
     * skipped and "3:x" throws.
     */
    private Map<Integer, Integer> parseClassesRequestMode(String requestModesString) {
        Map<Integer, Integer> requestModesMap = new HashMap<>();
        try {
            String[] modeValues = requestModesString.split(";");
            for (String mode : modeValues) {
                String[] value = mode.split(":");
                if (value.length == 2) {
                    requestModesMap.put(Integer.valueOf(value[0]), Integer.valueOf(value[1]));
                }
            }
        } catch (NumberFormatException e) {
            LogUtils.d(TAG, "parse ERROR!! " + e);
        }

        return requestModesMap;
    }

    /**
     * String.split drops trailing empty entries but keeps inner ones. So "1;2;" gives ["1","2"],
     * while "1;;2" gives ["1","","2"].
     */
    private List<String> parseNlpOrder(String orderString) {
        List<String> orderList = new ArrayList<>();
        if (TextUtils.isEmpty(orderString)) {
            return orderList;
        }
        String[] orderValues = orderString.split(";");
        orderList.addAll(Arrays.asList(orderValues));
        return orderList;
    }


    public double getDocumentConfidence() {
        return documentConfidence;
    }

    public long getIrConfigSyncTime() {
        return irConfigSyncTime;
    }

    public long getNmtConfigSyncInterval() {
        return nmtConfigSyncInterval;
    }

    public long getNmtConfigSyncTime() {
        return nmtConfigSyncTime;
    }

    public String getOLAvailableLanguage() {
        return olAvailableLanguage;
    }

    public List<String> getOrderList() {
        return nlpOrderList;
    }

    /**
     * Returns the live map, which updateRequestModesMap later merges into.
     */
    public Map<Integer, Integer> getRequestModesMap() {
        return requestModesMap;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public void updateDocumentConfidence(double confidence) {
        this.documentConfidence = confidence;
        SPUtils.writeSp(SP_DOCUMENT_CONFIDENCE, String.valueOf(documentConfidence));
    }

    /**
     * Stamps the current wall-clock time in milliseconds and persists it.
     */
    public void updateIRConfigSyncTime() {
        this.irConfigSyncTime = System.currentTimeMillis();
        SPUtils.writeSp(SP_IR_CONFIG_SYNC_TIME, irConfigSyncTime);
    }

    /**
     * A null or empty string parses to an empty list, so the call returns and keeps the old order
     * and stored value.
     */
    public void updateNlpOrder(String newOrder) {
        List<String> list = parseNlpOrder(newOrder);
        if (list == null || list.size() == 0) {
            return;
        }

        nlpOrderList = list;

        StringBuilder sb = new StringBuilder();
        for (String number : nlpOrderList) {
            sb.append(number).append(";");
        }
        // Drops the trailing ';' left by the loop. For example, ["0","24"] builds "0;24;" and
        // stores "0;24".
        if (sb.length() != 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        SPUtils.writeSp(SP_NLP_ORDER, sb.toString());

    }

    public void updateNlpOrder(List<String> newOrder) {
        if (newOrder == null || newOrder.size() == 0) {
            return;
        }
        // Stores the caller's list itself, so later changes the caller makes to it show up in
        // getOrderList.
        this.nlpOrderList = newOrder;

        StringBuilder sb = new StringBuilder();
        for (String number : nlpOrderList) {
            sb.append(number).append(";");
        }
        if (sb.length() != 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        SPUtils.writeSp(SP_NLP_ORDER, sb.toString());

    }


    /**
     * Validity is decided by Utils.isQueryIntervalValid. A rejected value is replaced by
     * DEFAULT_QUERY_INTERVAL, not ignored.
     */
    public void updateNmtConfigSyncInterval(long interval) {
        if (!Utils.isQueryIntervalValid(interval)) {
            interval = DEFAULT_QUERY_INTERVAL;
        }

        this.nmtConfigSyncInterval = interval;
        SPUtils.writeSp(SP_NMT_SYNC_INTERVAL, interval);
    }

    public void updateNmtConfigSyncTime() {
        this.nmtConfigSyncTime = System.currentTimeMillis();
        SPUtils.writeSp(SP_NMT_SYNC_TIME, nmtConfigSyncTime);
    }

    public void updateOLAvailableLanguage(String languageList) {

        // TextUtils.equals treats two nulls as equal. An unchanged list skips the preference
        // write.
        if (TextUtils.equals(olAvailableLanguage, languageList)) {
            LogUtils.d(TAG, "new langs is equals than old one, return");
            return;
        }

        this.olAvailableLanguage = languageList;
        SPUtils.writeSp(SP_LANGUAGE_LIST, this.olAvailableLanguage);
    }


    /**
     * Merges rather than replaces: incoming keys overwrite existing ones and other keys stay. For
     * example, {1=1,7=4} merged with {7=1,20=2} becomes {1=1,7=1,20=2}. The whole map is then
     * written back in HashMap iteration order.
     */
    public void updateRequestModesMap(Map<Integer, Integer> newRequestModesMap) {
        if (newRequestModesMap == null || newRequestModesMap.size() == 0) {
            return;
        }
        for (Integer serviceId : newRequestModesMap.keySet()) {
            this.requestModesMap.put(serviceId, newRequestModesMap.get(serviceId));
        }
        StringBuilder sb = new StringBuilder();
        for (Integer serviceId : requestModesMap.keySet()) {
            sb.append(serviceId).append(":").append(requestModesMap.get(serviceId)).append(";");
        }
        if (sb.length() != 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        String requestModes = sb.toString();
        SPUtils.writeSp(SP_CLASSES_REQUESTMODE, requestModes);
    }

    public void updateUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
        // Saved as a string because the constructor reads it back as a string and parses it with
        // Integer.valueOf.
        SPUtils.writeSp(SP_UPLOAD_MODE, String.valueOf(uploadMode));
    }
}
