/*
 * Mix-in through which a screen exposes its StatusLayout for loading, empty and error views.
 */
package com.selviro.ysframework.action;

import com.selviro.ysframework.widget.StatusLayout;

/**
 * 状态布局意图：the screen's layout that shows loading, empty and error states.
 */
public interface StatusAction {

    StatusLayout getStatusLayout();
}
