/*
 * Shows one-time onboarding overlays with the guideview library. A target view is highlighted
 * under a dimmed layer, and one or more Components are placed beside it. Each guide is gated by a
 * per-key flag read from RSSpUtils. When the key is empty or already marked shown, nothing is
 * displayed and the dismiss listener is called at once. Dismissing a shown guide saves the flag
 * and then calls the listener. showGuideViewLayout places a caller-supplied layout, while
 * showGuideView places a line image plus a text, optionally after a delay.
 */
package com.taltavel.ck.utils.other;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.binioter.guideview.Component;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.blankj.utilcode.util.SizeUtils;

import java.util.concurrent.atomic.AtomicReference;

public class MyGuide {


    /**
     * These strings are passed as key to RSSpUtils to read and save the shown flag. KEY_GUIDE_JD's
     * stored value differs from its constant name.
     */
    public static final String KEY_GUIDE_HOME_BLE = "KEY_GUIDE_HOME_BLE";
    public static final String KEY_GUIDE_HOME_CODE = "KEY_GUIDE_HOME_CODE";

    public static final String KEY_GUIDE_EMG = "KEY_GUIDE_EMG";

    public static final String KEY_GUIDE_XL = "KEY_GUIDE_XL";
    public static final String KEY_GUIDE_XL_L = "KEY_GUIDE_XL_L";

    public static final String KEY_GUIDE_JD = "KEY_GUIDE_KF_JD";
    public static final String KEY_GUIDE_JD_TEMPLATE = "KEY_GUIDE_JD_TEMPLATE";

    public static final String KEY_GUIDE_KF = "KEY_GUIDE_KF";

    /**
     * These *_TIME keys, together with KEY_GUIDE_EMG, give the text component in showGuideView fit
     * position 32 instead of 48.
     */
    public static final String KEY_GUIDE_XL_TIME = "KEY_GUIDE_XL_TIME";
    public static final String KEY_GUIDE_XL_L_TIME = "KEY_GUIDE_XL_L_TIME";
    public static final String KEY_GUIDE_JD_TIME = "KEY_GUIDE_JD_TIME";
    public static final String KEY_GUIDE_KF_TIME = "KEY_GUIDE_KF_TIME";

    /**
     * 显示引导层
     *
     * @param activity  Activity
     * @param key       key
     * @param view      需要遮挡的view
     * @param layout    引导层view
     * @param top       上or下
     * @param autoClose 是否自动关闭(点击空白位置关闭)
     * @param hight     对齐位置（屏幕内）
     * @param yOffset   yoff
     * @param listener  关闭Listener
     */
    public static void showGuideViewLayout(Activity activity, String key, View view, int layout, boolean top, boolean autoClose, int hight, int yOffset, PopupWindow.OnDismissListener listener) {
        // A null or empty key never shows a guide. That case and an already-seen key both go
        // straight to the listener.
        if (!TextUtils.isEmpty(key) && !RSSpUtils.getInstance().readGuideShow(key)) {
            // The holder lets the click handler inside getView reach a Guide that is only created
            // later, at the end of the posted block.
            AtomicReference<Guide> guide = new AtomicReference<>();
            // Building and showing are queued with View.post rather than run inline, so the guide
            // appears only after this method returns.
            view.post(() -> {
                GuideBuilder bd = new GuideBuilder();
                bd
                        .setTargetView(view)
                        .setAutoDismiss(autoClose)
                        .setHighTargetCorner(SizeUtils.dp2px(13))
                        .setAlpha(150);
                bd.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismiss() {
                        // The flag is saved only on dismissal, so a guide that was shown but never
                        // dismissed is shown again on the next call with the same key.
                        RSSpUtils.getInstance().saveGuideShow(key, true);
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                });
                bd.addComponent(new Component() {
                    @Override
                    public View getView(LayoutInflater inflater) {
                        View inflate = inflater.inflate(layout, null);
                        // If the supplied layout contains R.id.timer_view, tapping it dismisses
                        // the guide. That runs onDismiss above and saves the flag. Layouts without
                        // it can only be closed by other means, such as autoClose.
                        View timerView = inflate.findViewById(R.id.timer_view);
                        if (timerView != null) {
                            timerView.setOnClickListener(v -> guide.get().dismiss());
                        }
                        return inflate;
                    }

                    @Override
                    public int getAnchor() {
                        // Anchor 2 is used when top is true and 4 otherwise; showGuideView uses
                        // the same mapping.
                        return top ? 2 : 4;
                    }

                    @Override
                    public int getFitPosition() {
                        return hight;
                    }

                    @Override
                    public int getXOffset() {
                        return 0;
                    }

                    @Override
                    public int getYOffset() {
                        return yOffset;
                    }
                });
                // The reference must be filled before show, so that a tap on timer_view finds a
                // non-null Guide.
                guide.set(bd.createGuide());
                guide.get().show(activity);
            });
        } else {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * delay is in milliseconds. A value of 0 or less shows the guide at once on the calling
     * thread; otherwise the call is posted on the view. The key check runs when the guide is
     * built, not when it is scheduled.
     */
    public static void showGuideView(Activity activity, String key, View view, int layout, boolean top, boolean yuan, int radius, int padding, int paddingV, int delay, PopupWindow.OnDismissListener listener) {
        if (delay > 0) {
            view.postDelayed(() -> showGuideView(activity, key, view, layout, top, yuan, radius, padding, paddingV, listener), delay);
        } else {
            showGuideView(activity, key, view, layout, top, yuan, radius, padding, paddingV, listener);
        }
    }

    /**
     * 显示引导层
     *
     * @param activity Activity
     * @param key      key
     * @param view     需要遮挡的View
     * @param layout   文字内容资源
     * @param top      true:上 false:下
     * @param yuan     true:yuan false:rect
     * @param listener 关闭Listener
     */
    private static void showGuideView(Activity activity, String key, View view, int layout, boolean top, boolean yuan, int radius, int padding, int paddingV, PopupWindow.OnDismissListener listener) {
        if (!TextUtils.isEmpty(key) && !RSSpUtils.getInstance().readGuideShow(key)) {
            GuideBuilder bd = new GuideBuilder();
            bd
                    .setTargetView(view)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(yuan ? 1 : 0)
                    .setHighTargetCorner(yuan ? 0 : SizeUtils.dp2px(radius == 0 ? 13 : radius));

            // padding widens the highlight on the left and right, and paddingV on the top and
            // bottom; both are converted from dp.
            bd.setHighTargetPaddingLeft(SizeUtils.dp2px(padding))
                    .setHighTargetPaddingRight(SizeUtils.dp2px(padding))
                    .setHighTargetPaddingTop(SizeUtils.dp2px(paddingV))
                    .setHighTargetPaddingBottom(SizeUtils.dp2px(paddingV));
            bd.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    RSSpUtils.getInstance().saveGuideShow(key, true);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
            bd.addComponent(new Component() {
                @Override
                public View getView(LayoutInflater inflater) {
                    View linearLayout = inflater.inflate(R.layout.rs_view_guide_line, null);
                    linearLayout.findViewById(R.id.iv_line).setRotation(top ? 0 : 180);
                    return linearLayout;
                }

                @Override
                public int getAnchor() {
                    return top ? 2 : 4;
                }

                @Override
                public int getFitPosition() {
                    return 32;
                }

                @Override
                public int getXOffset() {
                    return 0;
                }

                @Override
                public int getYOffset() {
                    return 0;
                }
            });
            bd.addComponent(new Component() {
                @Override
                public View getView(LayoutInflater inflater) {
                    View linearLayout = inflater.inflate(R.layout.rs_view_guide_text, null);
                    ((TextView) linearLayout.findViewById(R.id.tv_text)).setText(layout);
                    return linearLayout;
                }

                @Override
                public int getAnchor() {
                    return top ? 2 : 4;
                }

                @Override
                public int getFitPosition() {
                    // Switching on a null String would throw, but the check at the start of the
                    // method already rejects null keys.
                    switch (key) {
                        case KEY_GUIDE_XL_L_TIME:
                        case KEY_GUIDE_XL_TIME:
                        case KEY_GUIDE_JD_TIME:
                        case KEY_GUIDE_KF_TIME:
                        case KEY_GUIDE_EMG:
                            return 32;
                        default:
                            return 48;
                    }
                }

                @Override
                public int getXOffset() {
                    return 0;
                }

                @Override
                public int getYOffset() {
                    // The text is shifted by 10dp, negative when top is true and positive
                    // otherwise, then converted to pixels.
                    return SizeUtils.dp2px(top ? -10 : 10);
                }
            });
            bd.createGuide().show(activity);
        } else {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }


}
