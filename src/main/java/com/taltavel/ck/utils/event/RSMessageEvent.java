package com.taltavel.ck.utils.event;

/**
 * An event on the EventBus for the pelvic-floor screens: a type code (e.g. 71003 device linked,
 * 71005 link gone, 71007 device found, 72003 floating drill window closed, 72005 drill saved, 10000 scheme
 * step left) and what goes with it.
 */
public class RSMessageEvent {

    public final int type;
    public final Object data;

    public RSMessageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
