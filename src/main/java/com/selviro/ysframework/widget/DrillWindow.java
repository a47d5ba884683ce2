/*
 * Keeps one floating overlay panel that shows a running training's name, elapsed time and live
 * value above other screens. getInstance inflates the panel and prepares its window parameters
 * once. show attaches it to the WindowManager and sets mIsAddWindow, which updateTime and
 * updateValue check before touching their text, and close removes it again. The panel switches
 * between an expanded layout and a small maximum icon and can be dragged by touch. A return action
 * or double tap brings the app's launch activity forward. All state lives in the single shared
 * instance, so calls from different screens act on the same window.
 */
package com.selviro.ysframework.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.base.action.HandlerAction;
import com.selviro.ysframework.R;

/**
 * 训练悬浮窗口
 */
public class DrillWindow implements HandlerAction, View.OnClickListener, View.OnTouchListener {
    /**
     * The one window of the app, built by getInstance.
     */
    private static DrillWindow instance;
    /**
     * Set true in show and false in close; it is the only guard against adding or removing the
     * view twice.
     */
    private boolean mIsAddWindow;
    private TextView tv_drill_name;
    private ImageView iv_window_close;
    private View iv_return_drill;
    private View ll_window_minimize;
    private View iv_min_logo;
    private TextView tv_value;
    private TextView tv_time;
    private View layout_window_content;
    private View iv_window_maximum;
    /**
     * Raw screen coordinates of the last touch event, from which onTouch computes each drag step.
     */
    private int x;
    private int y;
    private WindowManager.LayoutParams mContentWindowLayoutParams;
    private WindowManager mWindowManager;
    /**
     * Set by each show call and read by getValueText whenever updateValue formats a number.
     */
    private int mDrillValueType;
    private Context mContext;
    private View mViewContent;
    private final String TAG = "DrillWindow";
    /**
     * Tap counting for the double-tap handling in onTouch; reset by the delayed runnable or by the
     * second tap.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;
    /**
     * Time of the last ACTION_DOWN; onTouch only counts an UP as a tap when it comes within 100 ms
     * of it.
     */
    private long touchDownTime = 0;

    /**
     * Lazily builds a single window through the Context constructor, so the given context must be
     * able to provide WindowManager and inflate layouts; later calls ignore their argument.
     */
    public static DrillWindow getInstance(Context context) {
        if (instance == null) {
            instance = new DrillWindow(context);
        }
        return instance;
    }

    /**
     * Inflates and prepares the overlay; it is attached only when show is called.
     */
    private DrillWindow(Context context) {
        mContext = context;
        initWindow();
        initView();
    }

    /**
     * True only while the window's view is added to the WindowManager.
     */
    public static boolean isShow() {
        return instance != null && instance.mIsAddWindow;
    }

    private void initView() {
        // Inflated with no parent because the view is attached straight to the WindowManager, not
        // to a view hierarchy.
        mViewContent = LayoutInflater.from(mContext).inflate(R.layout.drill_window, null);

        //训练项目名称
        tv_drill_name = mViewContent.findViewById(R.id.tv_drill_name);
        //关闭按钮
        iv_window_close = mViewContent.findViewById(R.id.iv_window_close);
        //返回训练
        iv_return_drill = mViewContent.findViewById(R.id.iv_return_drill);
        //收起按钮
        ll_window_minimize = mViewContent.findViewById(R.id.ll_window_minimize);
        //最小化图标
        iv_min_logo = mViewContent.findViewById(R.id.iv_min_logo);
        //显示时间
        tv_time = mViewContent.findViewById(R.id.tv_time);
        //显示实时数值
        tv_value = mViewContent.findViewById(R.id.tv_value);
        //主布局
        layout_window_content = mViewContent.findViewById(R.id.layout_window_content);
        //最小化布局
        iv_window_maximum = mViewContent.findViewById(R.id.iv_window_maximum);

        iv_window_close.setOnClickListener(this);
        iv_return_drill.setOnClickListener(this);
        ll_window_minimize.setOnClickListener(this);
        iv_min_logo.setOnClickListener(this);
        iv_window_maximum.setOnClickListener(this);

        layout_window_content.setOnTouchListener(this);
        iv_window_maximum.setOnTouchListener(this);
        tv_drill_name.setOnClickListener(this);
    }

    private void initWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Overlay window that never takes focus, so key input stays with the app underneath while
        // the panel floats above it.
        mContentWindowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // START | TOP makes x and y offsets from the top-left corner, which is what the drag code
        // adds its steps to; the panel starts 100 dp down the left edge.
        mContentWindowLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mContentWindowLayoutParams.x = 0;
        mContentWindowLayoutParams.y = SizeUtils.dp2px(100);
        // These assignments override the type and format passed to the constructor above; changing
        // only the constructor arguments has no effect.
        mContentWindowLayoutParams.type = 2038;
        mContentWindowLayoutParams.format = 1;
        mContentWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mContentWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Ignored while the window is not added, so text set before show is lost; show calls this
     * again itself.
     */
    public void updateTime(String time) {
        if (mIsAddWindow && tv_time != null) {
            // Shown as the time label, a colon and the given text, e.g. "05:30" is appended after
            // "<label>:".
            tv_time.setText(StringUtils.getString(R.string.drill_time) + ":" + time);
        }
    }

    /**
     * Like updateTime, this does nothing until show has run; the text comes from getValueText with
     * the type given to show.
     */
    public void updateValue(int value) {
        if (mIsAddWindow && tv_value != null) {
            tv_value.setText(getValueText(value));
        }
    }

    /**
     * Ignores a second call while already added, because adding the same view twice to the
     * WindowManager throws. The flag and value type are set before updateTime and updateValue
     * because both skip their work unless the window counts as added.
     */
    public void show(String name, int drillValueType, String time, int value) {
        if (mIsAddWindow) {
            LogUtils.d("窗口已添加");
            return;
        }
        LogUtils.d("窗口添加");
        this.mIsAddWindow = true;
        this.mDrillValueType = drillValueType;

        tv_drill_name.setText(name);
        updateTime(time);
        updateValue(value);

        mWindowManager.addView(mViewContent, mContentWindowLayoutParams);

        // Always opens expanded, even if it was minimized when last closed.
        maximize();
    }

    /**
     * Closes without returning to the training; when the window is not shown, close only logs.
     */
    public void dismiss() {
        close(false);
    }

    /**
     * Removes the window; with needGoToDrill the app is brought back to the drill screen.
     */
    private void close(boolean needGoToDrill) {
        if (mIsAddWindow) {
            this.mIsAddWindow = false;
            mWindowManager.removeView(mViewContent);
        } else {
            LogUtils.d(TAG, "window is no add!");
        }

        if (needGoToDrill) {
            // Launching needs a live Context; if no activity is on top, the return to the
            // training is skipped without notice.
            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null) {
                handleFloatingWindowClick(activity);
            }
        }
    }

    /**
     * Uses the package's launch intent rather than a fixed activity class, so whatever activity is
     * declared as launcher is started; a missing intent or a failed start does nothing visible
     * beyond a printed stack trace.
     */
    private void handleFloatingWindowClick(Context context) {
        try {
            // 获取本应用的主 Activity
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                // 设置标志位，以新任务方式启动 Activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 启动应用的主 Activity
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expanded and minimized are two sibling views swapped between VISIBLE and GONE; with
     * WRAP_CONTENT the window shrinks to whichever one is shown.
     */
    private void maximize() {
        try {
            layout_window_content.setVisibility(View.VISIBLE);
            iv_window_maximum.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void minimize() {
        try {
            layout_window_content.setVisibility(View.GONE);
            iv_window_maximum.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 and any unlisted type other than -1 show the strength label; 2 shows the other label;
     * -1 gives an empty string. For example, type 2 with value 35 gives "<label>:35".
     */
    private String getValueText(int value) {
        // Default label, kept when the type is neither 0, 2 nor -1.
        int valueType = R.string.drill_strength;

        if (mDrillValueType == 0) {
            valueType = R.string.drill_strength;
        } else if (mDrillValueType == 2) {
            valueType = R.string.window_emg_value;
        }
        // -1 is checked after the label choice, so it gives an empty string whatever label was
        // picked.
        if (mDrillValueType == -1) {
            return "";
        } else {
            return StringUtils.getString(valueType) + ":" + value;
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves every button of the panel, so the action is chosen by view id.
        int resId = view.getId();
        if (resId == R.id.iv_window_close) {
            // Only removes the window; the return button below also starts the app's launch
            // activity.
            close(false);
        } else if (resId == R.id.iv_return_drill) {
            close(true);
        } else if (resId == R.id.ll_window_minimize || resId == R.id.iv_min_logo) {
            // Never true here, since this branch only runs for the minimize ids; a tap on the name
            // label matches no branch and does nothing.
            if (resId == R.id.tv_drill_name) {
                close(true);
            } else {
                minimize();
            }
        } else if (resId == R.id.iv_window_maximum) {
            maximize();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true for every event keeps the following MOVE and UP events coming to this
        // listener, which dragging needs; it also stops ordinary click handling on these two
        // views.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = TimeUtils.getNowMills();
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int nowX = (int) event.getRawX();
                int nowY = (int) event.getRawY();
                // Moves by the difference from the last event rather than from the press point,
                // because x and y are reset on every MOVE. A finger moving from 200 to 230 shifts
                // the window by 30.
                int movedX = nowX - x;
                int movedY = nowY - y;
                x = nowX;
                y = nowY;
                // Adding the step to the layout params and calling updateViewLayout is what
                // actually moves the overlay window.
                mContentWindowLayoutParams.x += movedX;
                mContentWindowLayoutParams.y += movedY;
                mWindowManager.updateViewLayout(mViewContent, mContentWindowLayoutParams);
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) event.getRawX();
                int endY = (int) event.getRawY();
                // 如果点击的是iv_window_maximum,且位移小于 50, 则认为是点击
                if (view.getId() == R.id.iv_window_maximum && TimeUtils.getNowMills() - touchDownTime <= 100 && (endX - x <= 50 || x - endX <= 50) && (endY - y <= 50 || y - endY <= 50)) {
                    // First tap waits 300 ms before expanding; a second tap inside that time goes
                    // back to the training instead.
                    if (clickCount == 0) {
                        lastClickTime = TimeUtils.getNowMills();
                        clickCount++;
                        // The runnable is posted through HandlerAction and expands the panel 300
                        // ms later unless removed by a second tap first.
                        postDelayed(() -> {
                            clickCount = 0;
                            maximize();
                        }, 300);  // 300毫秒后清空计数器并展开窗口
                    } else if (clickCount == 1) {
                        if (TimeUtils.getNowMills() - lastClickTime <= 300) {
                            // Called with no arguments; it is expected to cancel the pending
                            // expand so it does not run after returning to the training.
                            removeCallbacks();
                            iv_return_drill.callOnClick();
                        }
                        clickCount = 0;
                    }
                    return true;
                }
                // 如果点击的是layout_window_content,且位移小于 50, 则认为是点击
                if (view.getId() == R.id.layout_window_content && TimeUtils.getNowMills() - touchDownTime <= 100 && (endX - x <= 50 || x - endX <= 50) && (endY - y <= 50 || y - endY <= 50)) {
                    if (clickCount == 0) {
                        lastClickTime = TimeUtils.getNowMills();
                        // The same clickCount and lastClickTime are shared with the minimized
                        // icon's tap handling above.
                        clickCount++;
                        // Unlike the minimized icon, a single tap on the expanded panel has no
                        // action; only a double tap inside 300 ms returns to the training.
                        postDelayed(() -> clickCount = 0, 300);  // 300毫秒后清空计数器
                    } else if (clickCount == 1) {
                        if (TimeUtils.getNowMills() - lastClickTime <= 300) {
                            iv_return_drill.callOnClick();
                        }
                        clickCount = 0;
                    }
                }
                break;
        }

        return true;
    }
}
