/*
 * Callback through which DskPlugin.test hands over its current name.
 */
package com.elnovo.jjs.elnovo.plugin;

public interface DskPluginEvent {
    void onEvent(String name);
}
