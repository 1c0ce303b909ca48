/*
 * Carries one request's data, api type, timeout, priority and cancel flag to the service client.
 * It is abstract, so the creator supplies the response handling, as SceneApiRequest does with an
 * anonymous subclass. The package-private constructor restricts creation to this package.
 */
package com.vivo.aisdk.scenesys.request;

public abstract class SceneRequestBase implements ISceneRequest {
    private String data;
    private String apiType;
    private long timeout;
    private int priority;
    /**
     * Starts false and is changed only through setCancel.
     */
    private boolean cancel;

    SceneRequestBase(String data, String apiType, long timeout, int priority) {
        this.data = data;
        this.apiType = apiType;
        this.timeout = timeout;
        this.priority = priority;
        cancel = false;
    }

    public String getApiType() {
        return apiType;
    }

    public String getData() {
        return data;
    }

    public int getPriority() {
        return priority;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

}
