package com.vivo.aisdk;

import com.vivo.aisdk.model.ApiStat;

/**
 * AI组件请求结果回调，SDK返回标准的结果码(code),调用方拿到后做处理或者直接丢给展示层处理.
 */

public interface AISdkApiCallback {
    /**
     * 调用接口的结果回调
     * @param type
     * @param code
     * @param stat
     * @param params
     */
    void onAiResult(int type, int code, ApiStat stat, Object...params);
}
