/*
 * Carries the timings of one cloud request split by network phase (DNS lookup, connect, TLS
 * handshake, request headers and body, response headers and body), plus the endpoint name and
 * total time. It serializes them to a JSONObject or a readable string. ApiStat embeds one of these
 * as its cloud part, and the fields are filled through the setters.
 */
package com.vivo.aisdk.model;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONObject;

public class CloudApiStat {
    /**
     * Stored as a long with its own getter and setter, but neither convert2JSON nor toString emits
     * it.
     */
    long callStart;
    // 接口名
    String apiName;
    // 云端接口处理总耗时
    int total;
    // dns解析耗时
    int dns;
    // 连接耗时
    int connect;
    // ssl握手耗时
    int secureConnect;
    // 请求header耗时
    int requestHeaders;
    // 请求body耗时
    int requestBody;
    // 响应header耗时
    int responseHeaders;
    // 响应body耗时
    int responseBody;

    /**
     * Builds the JSON through the getters, one key per field; timing fields that were never set
     * come out as 0.
     */
    public JSONObject convert2JSON() {
        JSONObject object = new JSONObject();
        try {
            // With a null apiName, JSONObject.put removes the key instead of storing null, so the
            // output then has no "apiName" entry.
            object.put("apiName", this.getApiName());
            object.put("total", this.getTotal());
            object.put("dns", this.getDns());
            object.put("connect", this.getConnect());
            object.put("secureConnect", this.getSecureConnect());
            object.put("requestHeaders", this.getRequestHeaders());
            object.put("requestBody", this.getRequestBody());
            object.put("responseHeaders", this.getResponseHeaders());
            object.put("responseBody", this.getResponseBody());

        } catch (Exception e) {
            // The exception is logged, not rethrown, and the object built up to that point is
            // returned.
            LogUtils.e("CloudApiStat convert2JSON exception:" + e.toString());
        }
        return object;
    }


    public String getApiName() {
        return apiName;
    }

    public long getCallStart() {
        return callStart;
    }

    public int getConnect() {
        return connect;
    }

    public int getDns() {
        return dns;
    }

    public int getRequestBody() {
        return requestBody;
    }

    public int getRequestHeaders() {
        return requestHeaders;
    }

    public int getResponseBody() {
        return responseBody;
    }

    public int getResponseHeaders() {
        return responseHeaders;
    }

    public int getSecureConnect() {
        return secureConnect;
    }

    public int getTotal() {
        return total;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public void setDns(int dns) {
        this.dns = dns;
    }

    public void setRequestBody(int requestBody) {
        this.requestBody = requestBody;
    }

    public void setRequestHeaders(int requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setResponseBody(int responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseHeaders(int responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setSecureConnect(int secureConnect) {
        this.secureConnect = secureConnect;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String toJsonString() {
        return convert2JSON().toString();
    }

    @Override
    public String toString() {
        // Reads the fields directly and prints the same set as the JSON, again without callStart.
        return "{"
                + "apiName=" + apiName
                + ", total=" + total
                + ", dns=" + dns
                + ", connect=" + connect
                + ", secureConnect=" + secureConnect
                + ", requestHeaders=" + requestHeaders
                + ", requestBody=" + requestBody
                + ", responseHeaders=" + responseHeaders
                + ", responseBody=" + responseBody
                + "}";
    }
}
