package com.taltavel.widget;

/**
 * 滚动的状态
 */
public interface ScrollState {
    /**
     * Same values as ViewPager's scroll state constants, so states pass straight through.
     */
    int SCROLL_STATE_IDLE = 0; //静止的
    int SCROLL_STATE_DRAGGING = 1; // 拖动
    int SCROLL_STATE_SETTLING = 2; // 其他的动作
}
