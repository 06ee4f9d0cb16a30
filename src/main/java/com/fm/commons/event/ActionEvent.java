/*
 * Carries an int type set once at construction plus a map of named attributes that callers fill
 * with setAttr and read back by key.
 */
package com.fm.commons.event;

import java.util.HashMap;
import java.util.Map;

/**
 * An event posted on the EventBus: a type and named attributes.
 */
public class ActionEvent {
    private final int type;
    private final Map<String, Object> attrs = new HashMap<>();

    public ActionEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAttr(String key, Object value) {
        attrs.put(key, value);
    }

    public Object getAttr(String key) {
        return attrs.get(key);
    }

    public String getAttrStr(String key) {
        // A missing key and a stored null both give null; any other value is returned as its
        // toString().
        Object value = attrs.get(key);
        return value == null ? null : value.toString();
    }
}
