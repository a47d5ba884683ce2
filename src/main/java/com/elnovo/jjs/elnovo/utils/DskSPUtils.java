/*
 * Shows one-time highlight overlays around a target view and records which guide keys have been
 * seen, in the "dsk" preferences store. Both show paths first check readGuideShow. If the key is
 * empty or already marked, they show nothing and call the dismiss listener at once, so callers can
 * continue in the same way in both cases. When an overlay is dismissed, its key is saved as shown
 * and then the listener runs. showGuideView builds a fixed arrow-and-two-texts overlay, while
 * showGuideViewLayout inflates a layout the caller supplies.
 */
package com.elnovo.jjs.elnovo.utils;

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
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.concurrent.atomic.AtomicReference;

public class DskSPUtils {
    /**
     * These key values are also switch cases in getFitPosition, so each must stay a distinct
     * compile-time constant.
     */
    public static final String IS_SHOW_GUIDE_FIRST_OPEN = "is_show_guide_sound_open";
    public static final String IS_SHOW_GUIDE_FHR_AI = "is_show_guide_fhr_ai";
    public static final String IS_SHOW_GUIDE_FHR_DOCTOR = "is_show_guide_fhr_doctor";

    private static SPUtils getSP() {
        return SPUtils.getInstance("dsk");
    }

    public static void saveGuideShow(String key, boolean isShowed) {
        getSP().put(key, isShowed);
    }

    public static boolean readGuideShow(String key) {
        // A key that was never saved reads as false, so its guide counts as not shown yet.
        return getSP().getBoolean(key);
    }

    public static void showGuideView(Activity activity, String key, View targetView, int textRes1, int textRes2, boolean isTop, boolean isCircle, int heightDp, int paddingHDp, int paddingVDp, int delay, PopupWindow.OnDismissListener listener) {
        // With a positive delay, the seen-flag check and the overlay both run after delay
        // milliseconds through the target view's queue. With zero or a negative delay, they run
        // immediately on the caller's thread.
        if (delay > 0) {
            targetView.postDelayed(() -> {
                showGuideView(activity, key, targetView, textRes1, textRes2, isTop, isCircle, heightDp, paddingHDp, paddingVDp, listener);
            }, delay);
        } else {
            showGuideView(activity, key, targetView, textRes1, textRes2, isTop, isCircle, heightDp, paddingHDp, paddingVDp, listener);
        }
    }

    // 显示引导视图
    private static void showGuideView(Activity activity, String key, View targetView, int textRes1, int textRes2, boolean isTop, boolean isCircle, int heightDp, int paddingHDp, int paddingVDp, PopupWindow.OnDismissListener listener) {
        // An empty key cannot be stored, so it is treated as already shown.
        if (TextUtils.isEmpty(key) || readGuideShow(key)) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        // A circle highlight has no corner radius. Otherwise the corner is heightDp converted to
        // pixels, or 13dp when heightDp is 0. For example, heightDp 0 gives dp2px(13). The
        // horizontal and vertical padding are applied to both sides.
        builder.setTargetView(targetView)
                .setAlpha(150)
                .setHighTargetGraphStyle(isCircle ? 1 : 0)
                .setHighTargetCorner(isCircle ? 0 : SizeUtils.dp2px(heightDp == 0 ? 13F : heightDp))//圆角大小，part of RoundRec
                .setHighTargetPaddingLeft(SizeUtils.dp2px(paddingHDp))
                .setHighTargetPaddingRight(SizeUtils.dp2px(paddingHDp))
                .setHighTargetPaddingTop(SizeUtils.dp2px(paddingVDp))
                .setHighTargetPaddingBottom(SizeUtils.dp2px(paddingVDp));
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // The key is saved on dismiss, not on show, so an overlay that is never dismissed
                // appears again on a later call.
                saveGuideShow(key, true);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        builder.addComponent(new Component() {
            @Override
            public View getView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.view_guide_line, null);
                View ivLine = view.findViewById(R.id.iv_line);
                // The arrow image is rotated 180 degrees when isTop is false. It uses the same
                // anchor rule as the text component, so both sit on the same side of the target.
                ivLine.setRotation(isTop ? 0 : 180);
                return view;
            }

            @Override
            public int getAnchor() {
                return isTop ? 2 : 4;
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
        builder.addComponent(new Component() {
            @Override
            public View getView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.view_guide_text, null);
                TextView tvText = view.findViewById(R.id.tv_text);
                TextView tvSub = view.findViewById(R.id.tv_sub);
                tvText.setText(textRes1);
                tvSub.setText(textRes2);
                return view;
            }

            @Override
            public int getAnchor() {
                return isTop ? 2 : 4;
            }

            @Override
            public int getFitPosition() {
                // key is known to be non-empty here because of the check above; a null key would
                // throw in this switch. For example, IS_SHOW_GUIDE_FIRST_OPEN gives 48, either FHR
                // key gives 32, and any other key gives 16.
                switch (key) {
                    case IS_SHOW_GUIDE_FIRST_OPEN:
                        return 48;
                    case IS_SHOW_GUIDE_FHR_DOCTOR:
                    case IS_SHOW_GUIDE_FHR_AI:
                        return 32;
                    default:
                        return 16;
                }
            }

            @Override
            public int getXOffset() {
                return 0;
            }

            @Override
            public int getYOffset() {
                // Moves the text 10dp away from the target: upward (negative) when isTop is true,
                // downward otherwise.
                return SizeUtils.dp2px(isTop ? -10F : 10F);
            }
        });
        Guide guide = builder.createGuide();
        guide.show(activity);
    }

    // 在目标视图布局完成后，以自定义布局显示引导
    public static void showGuideViewLayout(Activity activity, String key, View targetView, int layoutRes, boolean isTop, boolean autoDismiss, int gravity, int yOffset, PopupWindow.OnDismissListener listener) {
        // The seen flag is checked right away, before the post, unlike the delayed path in
        // showGuideView.
        if (TextUtils.isEmpty(key) || readGuideShow(key)) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        // A holder lets the click handler created inside getView reach the Guide, which is only
        // created afterwards inside the posted block.
        AtomicReference<Guide> guide = new AtomicReference<>();
        targetView.post(() -> {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(targetView)
                    .setAutoDismiss(autoDismiss)
                    .setHighTargetCorner(SizeUtils.dp2px(13F))//圆角大小，part of RoundRec
                    .setAlpha(150);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    saveGuideShow(key, true);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
            builder.addComponent(new Component() {
                @Override
                public View getView(LayoutInflater inflater) {
                    View view = inflater.inflate(layoutRes, null);
                    // timer_view is optional in the supplied layout. When it exists, tapping it
                    // dismisses the guide, which fires onDismiss and saves the key.
                    View timerView = view.findViewById(R.id.timer_view);
                    if (timerView != null) {
                        timerView.setOnClickListener(v -> {
                            // The reference is read at click time, by which point guide.set has
                            // already run.
                            guide.get().dismiss();
                        });
                    }
                    return view;
                }

                @Override
                public int getAnchor() {
                    return isTop ? 2 : 4;
                }

                @Override
                public int getFitPosition() {
                    // gravity and yOffset are passed to the library unchanged.
                    return gravity;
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
            // The Guide is stored before show so the click handler can find it.
            guide.set(builder.createGuide());
            guide.get().show(activity);
        });

    }

}
