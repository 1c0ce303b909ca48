/*
 * Plain holder for the local part of an ability call: the endpoint name, the total local time and
 * the time spent in inter-process communication.
 */
package com.vivo.aisdk.model;

public class LocalApiStat {
    // 接口名
    String apiName;
    // 本地接口耗时
    int total;
    // 进程间通信耗时
    int ipc;

    public String getApiName() {
        return apiName;
    }

    public int getIpc() {
        return ipc;
    }

    public int getTotal() {
        return total;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setIpc(int ipc) {
        this.ipc = ipc;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
