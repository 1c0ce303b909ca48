/*
 * Holds the string parameters for tracking events. The base class owns a key–value map. The
 * API-request subclass keeps request fields separately and copies them into that map only when
 * getMapParams runs. Setting the API type writes the "sub_module" entry straight away, so the map
 * mixes values written eagerly and on demand.
 */
package com.vivo.aisdk.datatrack;

import android.util.ArrayMap;

import java.util.Map;

public class DataTrackParams {

    public static class TrackEventParams {

        /**
         * ArrayMap with an initial capacity of 10.
         */
        protected Map<String, String> mParams = new ArrayMap<>(10);

        public void addParam(String key, String value) {
            mParams.put(key, value);
        }

        /**
         * Returns the map itself, so callers and later setters share the same entries.
         */
        public Map<String, String> getParams() {
            return mParams;
        }

    }

    public static class ApiRequestTrackEventParams extends TrackEventParams {

        private int errorCode;
        private String errorMsg;
        private String reqId;
        private String subModule;
        private int apiType;
        private String dataApiCode;
        private long startTime;
        private long endTime;

        public int getApiType() {
            return apiType;
        }

        /**
         * Also writes "sub_module" into the map at once, derived from the new type.
         */
        public void setApiType(int apiType) {
            this.apiType = apiType;
            getModule(apiType);
        }

        public String getDataApiCode() {
            return dataApiCode;
        }

        public void setDataApiCode(String dataApiCode) {
            this.dataApiCode = dataApiCode;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getReqId() {
            return reqId;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        /**
         * Both range bounds are exclusive. For example, 2005 gives "nlp", while 2000 and 1999 give
         * "unknown".
         */
        private void getModule(int apiType) {
            if (1000 < apiType && apiType < 1999) {
                mParams.put("sub_module", "cv");
            } else if (2000 < apiType && apiType < 2999) {
                mParams.put("sub_module", "nlp");
            } else if (5000 < apiType && apiType < 5999) {
                mParams.put("sub_module", "scene");
            } else if (6000 < apiType && apiType < 6999) {
                mParams.put("sub_module", "awareness");
            } else {
                mParams.put("sub_module", "unknown");
            }
        }

        /**
         * Rewrites these keys on every call, so the latest field values win. A null reqId or
         * dataApiCode is stored as a null value. The duration is end minus start, for example
         * start 100 and end 350 give "250". It becomes "0" when end is earlier, such as an unset
         * end of 0.
         */
        public Map<String, String> getMapParams() {
            mParams.put("reqId", reqId);
            mParams.put("apiType", String.valueOf(apiType));
            mParams.put("data_apicode", dataApiCode);
            mParams.put("errorCode", String.valueOf(errorCode));
            mParams.put("duration", endTime >= startTime ? String.valueOf(endTime - startTime) : "0");
            return mParams;
        }


    }
}
