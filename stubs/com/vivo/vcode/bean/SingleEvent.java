package com.vivo.vcode.bean;

import java.util.Map;

/**
 * Stand-in for the vendor analytics SDK's single event.
 */
public final class SingleEvent {
    private final String moduleId;
    private final String eventId;
    private final long startTime;
    private final long duration;
    private final Map<String, String> params;

    public SingleEvent(String moduleId, String eventId, long startTime, long duration, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
        this.params = params;
    }

    @Override
    public String toString() {
        return moduleId + " " + eventId + " start=" + startTime + " duration=" + duration + " " + params;
    }
}
