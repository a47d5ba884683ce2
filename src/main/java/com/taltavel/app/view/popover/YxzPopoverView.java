package com.taltavel.app.view.popover;

/**
 * 气泡布局
 */
public class YxzPopoverView {
}
