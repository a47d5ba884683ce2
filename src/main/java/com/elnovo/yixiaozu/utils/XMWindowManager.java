/*
 * Wraps the system WindowManager in a lazily created, process-wide singleton that adds views as
 * separate windows, moves them and removes them. Each add method sets or overwrites the window
 * type on a LayoutParams and then calls addView. A failure prints the stack trace and returns
 * false instead of throwing. The screen size read in the constructor is the bound used to clamp
 * window positions: when a movable or overlay window is first placed, while it is dragged, and in
 * updateWindowLayout. Overlay-type windows need the draw-over-other-apps permission, which
 * hasOverlayPermission reports.
 */
package com.elnovo.yixiaozu.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public class XMWindowManager {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile XMWindowManager instance;
    private final WindowManager windowManager;
    /**
     * Holds the application context, so the singleton does not keep alive an Activity that was
     * passed to getInstance.
     */
    private final Context context;

    // 屏幕尺寸，用于边界检测
    private int screenWidth;
    /**
     * Both sizes are set once in the constructor from the display metrics of the context given to
     * the first getInstance call, and every clamp in this class uses them.
     */
    private int screenHeight;

    private XMWindowManager(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both saw null from each building an instance. The context argument on any
     * later call is ignored.
     */
    public static XMWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (XMWindowManager.class) {
                if (instance == null) {
                    instance = new XMWindowManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 添加可拖动悬浮窗
     */
    public boolean addMovableSystemWindow(View view, int width, int height, int initialX, int initialY) {
        // The drag listener is attached before addView, so the first touch on the new window is
        // already handled. Any exception from building params or adding the view yields false.
        try {
            WindowManager.LayoutParams params = createSystemWindowParams(width, height, initialX, initialY);
            setupDragListener(view, params);
            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clamps the start position into the screen. Example: screenWidth 1080, width 300, initialX
     * 900 gives min(900, 780) = 780. A negative initialX becomes 0. If width exceeds the screen,
     * the min is negative and max pins x to 0.
     */
    private WindowManager.LayoutParams createSystemWindowParams(int width, int height, int initialX, int initialY) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );

        // With TOP | START gravity, x and y are offsets from the top-left corner, which the
        // clamping above and the drag math rely on.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = Math.max(0, Math.min(initialX, screenWidth - width));
        params.y = Math.max(0, Math.min(initialY, screenHeight - height));

        return params;
    }

    /**
     * The anonymous listener keeps its own per-view drag state and mutates the shared params
     * object in place, so later layout updates see the latest position.
     */
    private void setupDragListener(View view, WindowManager.LayoutParams params) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private boolean isDragging = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the window itself moves;
                        // coordinates relative to the view would shift under the finger during the
                        // drag.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        isDragging = false;
                        // Consuming DOWN is required to receive the MOVE and UP events that
                        // follow.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // The new position is the start position plus the finger's travel.
                        // Example: window at (100, 200) and DOWN at raw (500, 800); a MOVE to
                        // (530, 760) gives (130, 160).
                        int newX = initialX + (int) (event.getRawX() - initialTouchX);
                        int newY = initialY + (int) (event.getRawY() - initialTouchY);

                        // 边界限制
                        params.x = Math.max(0, Math.min(newX, screenWidth - view.getWidth()));
                        // The bound uses the view's laid-out size rather than params.width, so it
                        // also works when the window was added with MATCH_PARENT or WRAP_CONTENT.
                        params.y = Math.max(0, Math.min(newY, screenHeight - view.getHeight()));

                        // Pushes the mutated params to the window manager; without this call, only
                        // the params object would change.
                        windowManager.updateViewLayout(view, params);
                        isDragging = true;
                        return true;

                    case MotionEvent.ACTION_UP:
                        // UP counts as consumed only after a move. For a plain tap the listener
                        // returns false, so the view's own onTouchEvent receives the UP.
                        return isDragging;
                }
                // Other actions, such as CANCEL, are not consumed; isDragging keeps its value
                // until the next DOWN resets it.
                return false;
            }
        });
    }

    /**
     * 添加应用内窗口
     */
    public boolean addApplicationWindow(View view, WindowManager.LayoutParams params) {
        try {
            // Overwrites the type on the caller's params object; every other field is used exactly
            // as given.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 添加子窗口
     */
    public boolean addSubWindow(View view, WindowManager.LayoutParams params) {
        try {
            // TYPE_APPLICATION_PANEL is a sub-window type, which Android attaches to the parent
            // window named by params.token.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 添加系统窗口（需要 SYSTEM_ALERT_WINDOW 权限）
     */
    public boolean addSystemWindow(View view, WindowManager.LayoutParams params) {
        try {
            // 设置系统窗口类型
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 添加系统悬浮窗
     */
    public boolean addOverlayWindow(View view, int width, int height, int x, int y) {
        // Differs from the movable variant by FLAG_NOT_TOUCH_MODAL, which lets touches outside the
        // window's bounds reach the windows behind it. No drag listener is attached.
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    width, height,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
            );

            params.gravity = Gravity.TOP | Gravity.START;
            params.x = Math.max(0, Math.min(x, screenWidth - width));
            params.y = Math.max(0, Math.min(y, screenHeight - height));

            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 添加全屏系统窗口
     */
    public boolean addFullScreenSystemWindow(View view) {
        try {
            // Without FLAG_NOT_FOCUSABLE, this window can take key focus. FLAG_LAYOUT_NO_LIMITS
            // lets it extend past the screen edges.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.format = PixelFormat.TRANSLUCENT;

            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 更新窗口布局（带边界检测）
     */
    public void updateWindowLayout(View view, WindowManager.LayoutParams params) {
        try {
            // 确保窗口在屏幕内
            if (params.width > 0) {
                params.x = Math.max(0, Math.min(params.x, screenWidth - params.width));
            }
            if (params.height > 0) {
                params.y = Math.max(0, Math.min(params.y, screenHeight - params.height));
            }
            windowManager.updateViewLayout(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除窗口
     */
    public void removeWindow(View view) {
        try {
            // removeView throws for a view that is not attached; the catch turns a second removal
            // into a printed stack trace.
            windowManager.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查系统窗口权限
     */
    public boolean hasOverlayPermission() {
        // Settings.canDrawOverlays is the check that overlay windows such as
        // TYPE_APPLICATION_OVERLAY depend on.
        return Settings.canDrawOverlays(context);
    }

    /**
     * 显示 Toast 提示
     */
    public void showToastWindow(String message) {
        // The toast uses the application context, so it needs no Activity window.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
