/*
 * A plain holder of three strings with getters and setters; nothing here ties key and value to the
 * "event" type, so callers must check eventType before reading them.
 */
package com.dradavia.leravanapp.bean;

/**
 * 一条socket通知：事件类型，"event"时带数据的键和值
 */
public class ObserverModel {
    private String eventType;
    private String key;
    private String value;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
