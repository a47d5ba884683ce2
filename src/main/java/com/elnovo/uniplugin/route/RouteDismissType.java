/*
 * Ways a routed page can be closed.
 */
package com.elnovo.uniplugin.route;

public enum RouteDismissType {
    POP,      // 弹出当前页面
    DISMISS   // 关闭当前页面
}
