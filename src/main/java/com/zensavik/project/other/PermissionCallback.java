package com.zensavik.project.other;

/**
 * 权限申请回调: the template's callback, which tells the user of a denial and opens the
 * permission settings after a denial for good.
 */
public abstract class PermissionCallback extends com.selviro.ysframework.other.PermissionCallback {
}
