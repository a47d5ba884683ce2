/*
 * Wraps one int code, fixed at construction and only read back afterwards.
 */
package com.elnovo.jjs.elnovo.other.event;

/**
 * An event posted through EventBusUtils; its code tells what happened.
 */
public class EventMessage {
    private final int code;

    public EventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
