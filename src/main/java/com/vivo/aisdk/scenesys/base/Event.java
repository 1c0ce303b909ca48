/*
 * Base for events that carry an id, a JSON payload and a pull-up flag; subclasses supply the id
 * and payload, and the flag stays false unless set through the constructor or setPullUp.
 */
package com.vivo.aisdk.scenesys.base;

public abstract class Event {
    protected boolean pullUp;

    public Event() {
    }

    public Event(boolean pullUp) {
        this.pullUp = pullUp;
    }

    abstract public int getEventId();

    abstract public String getDataJson();

    public boolean isPullUp() {
        return pullUp;
    }

    /**
     * 设置是否需要主动拉起。
     */
    public void setPullUp(boolean pullUp) {
        this.pullUp = pullUp;
    }


    @Override
    public String toString() {
        return "Event{" + getEventId() + ", " + getDataJson() + ", pullUp" + isPullUp() + '}';
    }
}
