/*
 * An immutable pair of an int code and an untyped payload. Subscribers branch on type and cast
 * data to what that code carries.
 */
package com.selviro.ysframework.other.event;

/**
 * An EventBus event: a type code (device 10xx, drill 20xx...) and its data.
 */
public class MessageEvent {

    public final int type;
    public final Object data;

    public MessageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
