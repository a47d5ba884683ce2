/*
 * Ways a routed page can be shown.
 */
package com.elnovo.uniplugin.route;

public enum RouteShowType {
    PUSH,     // 推送到新页面
    PRESENT   // 模态展示
}
