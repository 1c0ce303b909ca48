/*
 * Holds timing statistics for one ability call, made of a total duration plus a cloud part and a
 * local part, and renders them as JSON or as a debug string. The cloud part starts as an empty
 * CloudApiStat, while the local part stays null until it is set.
 */
package com.vivo.aisdk.model;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONObject;

public class ApiStat {
    // 能力id
    int apiType;
    // 处理总时长
    int total;
    // 于此能力中的云端处理情况
    CloudApiStat cloudStat = new CloudApiStat();
    // 于此能力中的本地处理情况
    LocalApiStat localStat;

    public JSONObject convert2JSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("apiType", this.apiType);
            object.put("total", this.total);
            // A null cloudStat, possible after setCloudStat(null), only drops the "cloudStat" key.
            if (this.cloudStat != null) {
                object.put("cloudStat", this.cloudStat.convert2JSON());
            }
        } catch (Exception e) {
            // A failing put is logged and the partly filled object is still returned.
            LogUtils.e("ApiStat convert2JSON exception:" + e.toString());
        }

        return object;
    }

    public int getApiType() {
        return apiType;
    }

    public CloudApiStat getCloudStat() {
        return cloudStat;
    }

    public LocalApiStat getLocalStat() {
        return localStat;
    }

    public int getTotal() {
        return total;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public void setCloudStat(CloudApiStat cloudStat) {
        this.cloudStat = cloudStat;
    }

    public void setLocalStat(LocalApiStat localStat) {
        this.localStat = localStat;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String toJsonString() {
        return convert2JSON().toString();
    }

    @Override
    public String toString() {
        return "{"
                + "apiType=" + apiType
                + ", total=" + total
                + ", cloudStat=" + (cloudStat == null ? null : cloudStat.toString())
                + ", localStat=" + (localStat == null ? null : localStat.toString())
                + "}";
    }
}
