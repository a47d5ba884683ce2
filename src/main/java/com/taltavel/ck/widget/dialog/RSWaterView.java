/*
 * Runs a radar-style ripple animation around a centered image inside a RelativeLayout. On each
 * layout change, onLayout sizes the image to the shorter side divided by maxMultiple and resizes
 * any existing ripples to match. startAnimation rebuilds the oval ripple views and one shared
 * AnimatorSet, spins the image, and starts the set. Each ripple grows from rippleInitialScale to
 * maxMultiple while fading out, and the ripples are staggered so they leave the center one after
 * another. Color, initial scale and maxMultiple are read when the ripples are created, so they
 * must be set before startAnimation to take effect.
 */
package com.taltavel.ck.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/*
 * @ Description 模拟雷达扫描
 */
public class RSWaterView extends RelativeLayout {

    /////////////////////////////////////////////////

    // 频率、缩放最大倍数
    private float frequency = 3, maxMultiple = 3;
    private Drawable centerImage; // 中央图片
    private ImageView centerImageView; // 中央图片
    private TextView retryButton; // 重试按钮

    /**
     * Applied at once as a view scale on top of the layout size computed in onLayout.
     */
    private float centerImageScale = 1.0f; // 中心图片缩放比例
    /**
     * Starting scale of every ripple, read only when generateRippleViews creates the animators.
     */
    private float rippleInitialScale = 1.0f; // 波纹初始缩放
    /**
     * Read when each ripple's oval is created; with the default 0, a fully transparent color int,
     * the ripples stay invisible until a color is set.
     */
    private int rippleColor; // 波纹颜色
    private OnRetryClickListener retryClickListener;
    /**
     * Guards startRotating and stopRotating so repeated calls neither start a second spin nor
     * cancel twice.
     */
    private boolean isRotating = false;
    /**
     * In seconds and converted to milliseconds, but only read when the rotation animator is first
     * built.
     */
    private float rotationDuration = 3;

    public interface OnRetryClickListener {
        void onRetry();
    }

    // View 集合、旋转动画、动画集合、源个数、动画时间、传播间隔
    private List<View> rippleViews;
    /**
     * Built lazily on the first start and reused afterwards.
     */
    ObjectAnimator rotation;
    /**
     * Replaced on each generateRippleViews, so it only ever holds the animators of the latest
     * start.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    private ArrayList<Animator> mAnimatorList = new ArrayList<>();
    private int mRippleViewNums = 3;
    /**
     * mAnimDelay is derived from these values, for example 3000 ms / 3 ripples = 1000 ms between
     * ripples.
     */
    private int mAnimDuration = 3000, mAnimDelay;

    public RSWaterView(Context context) {
        super(context);
        init();
    }

    public RSWaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RSWaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Adds the image first and the retry text second, both centered, so the text draws above the
     * image. A tap on either one calls the same retry listener, and the text starts GONE.
     */
    private void init() {
        rippleViews = new ArrayList<>();

        // 中央图片初始化
        centerImageView = new ImageView(getContext());
        centerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerImageView, centerParams);

        centerImageView.setOnClickListener(view -> {
            if (retryClickListener != null) {
                retryClickListener.onRetry();
            }
        });

        retryButton = new TextView(getContext());
        retryButton.setText("重试");
        retryButton.setTextSize(16);
        retryButton.setTextColor(android.graphics.Color.BLUE);
        retryButton.setVisibility(View.GONE);

        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(CENTER_IN_PARENT);
        addView(retryButton, buttonParams);

        retryButton.setOnClickListener(view -> {
            if (retryClickListener != null) {
                retryClickListener.onRetry();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Example: a 900x600 view with maxMultiple 3 gives 200 px, so a ripple scaled to 3x
            // reaches 600 px, exactly the shorter side.
            int warpSize = (int) (Math.min(getWidth(), getHeight()) / maxMultiple);
            LayoutParams centerParams = (LayoutParams) centerImageView.getLayoutParams();
            centerParams.width = warpSize;
            centerParams.height = warpSize;
            centerImageView.setLayoutParams(centerParams);
            // Ripples created before the first layout were sized from a zero width and get their
            // real size here.
            updateRippleView();
        }
    }

    /////////////////////////////////////////////////

    // 设置中心图片
    public void setCenterImage(Drawable drawable) {
        this.centerImage = drawable;
        centerImageView.setImageDrawable(drawable);
    }

    /////////////////////////////////////////////////

    // 设置波纹颜色、频率、最大倍数
    public void setRippleColor(int color) {
        this.rippleColor = color;
    }

    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    /**
     * Only takes effect at the next layout change and the next ripple rebuild; the current views
     * keep their size.
     */
    public void setMaxMultiple(float maxMultiple) {
        this.maxMultiple = maxMultiple;
    }

    public void setCenterImageScale(float centerImageScale) {
        this.centerImageScale = centerImageScale;
        if (centerImageView != null) {
            centerImageView.setScaleX(centerImageScale);
            centerImageView.setScaleY(centerImageScale);
        }
    }

    public void setRippleInitialScale(float rippleInitialScale) {
        this.rippleInitialScale = rippleInitialScale;
    }

    public void setRotationDuration(float duration) {
        this.rotationDuration = duration;
    }

    /////////////////////////////////////////////////

    // 计算源之间的传播间隔
    private void calculateAnimDelay() {
        // Integer division, so any remainder is dropped; mRippleViewNums must be nonzero.
        mAnimDelay = mAnimDuration / mRippleViewNums;
    }

    // 预备动画
    public void generateRippleViews() {
        calculateAnimDelay();
        // The ripples and animators of an earlier start are dropped, so a restart replaces them
        for (View ripple : rippleViews) {
            removeView(ripple);
        }
        rippleViews.clear();
        mAnimatorList.clear();
        mAnimatorSet = new AnimatorSet();
        initAnimSet();
        for (int i = 0; i < mRippleViewNums; i++) {
            createRippleView(i);
        }
        // All animators start together, and each one's own start delay produces the stagger.
        mAnimatorSet.playTogether(mAnimatorList);
    }

    // 动画集合播放、填充器
    private void initAnimSet() {
        // On an AnimatorSet these calls apply to every child, so each ripple runs 3000 ms with
        // accelerate-decelerate easing rather than linearly.
        mAnimatorSet.setDuration(mAnimDuration);
        mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    // 更新波纹源尺寸
    private void updateRippleView() {
        // Reads the size onLayout has just given the center image (its own width changes only in
        // the next layout pass); ripples created earlier are resized here.
        int warpSize = centerImageView.getLayoutParams().width;
        // A single params object is shared by all ripples, which is fine because they all need the
        // same centered size.
        LayoutParams warpParams = new LayoutParams(warpSize, warpSize);
        warpParams.addRule(CENTER_IN_PARENT);

        for (View ripple : rippleViews) {
            ripple.setLayoutParams(warpParams);
        }
    }

    // 创建单个波纹源及其缩放、透明度动画
    private void createRippleView(int index) {
        View rippleView = new View(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(rippleColor);
        rippleView.setBackground(gradientDrawable);

        // This is 0 before the first layout pass; the next changed layout then corrects the size
        // through updateRippleView.
        int warpSize = centerImageView.getWidth();
        LayoutParams warpParams = new LayoutParams(warpSize, warpSize);
        warpParams.addRule(CENTER_IN_PARENT);
        addView(rippleView, warpParams);
        rippleViews.add(rippleView);

        // Example: with a 200 px image, 1.0 to 3 grows a ripple from 200 px to 600 px across each
        // cycle.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "scaleX", rippleInitialScale, maxMultiple);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // Gives delays of 0, 1000 and 2000 ms for the three default ripples.
        scaleXAnimator.setStartDelay(index * mAnimDelay);
        scaleXAnimator.setDuration(mAnimDuration);
        mAnimatorList.add(scaleXAnimator);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "scaleY", rippleInitialScale, maxMultiple);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleYAnimator.setStartDelay(index * mAnimDelay);
        scaleYAnimator.setDuration(mAnimDuration);
        mAnimatorList.add(scaleYAnimator);

        // Starts at 40% opacity and fades to invisible as the ring grows.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "alpha", 0.4f, 0f);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimator.setStartDelay(index * mAnimDelay);
        alphaAnimator.setDuration(mAnimDuration);
        mAnimatorList.add(alphaAnimator);
    }

    /////////////////////////////////////////////////

    // 动画开始、停止
    public void startAnimation() {
        // Ends the running set before generateRippleViews removes the views it animates.
        stopAnimation();
        generateRippleViews();
        // The ripples were added after the image and would cover it; moving the image last also
        // puts it above the retry text.
        centerImageView.bringToFront();
        startRotating();
        mAnimatorSet.start();
    }

    public void stopAnimation() {
        removeCallbacks(null);
        stopRotating();
        // end() jumps the animators to their final values; ripple views added earlier stay in the
        // layout until the next start replaces them.
        mAnimatorSet.end();

    }

    /**
     * Hides both center controls and stops the animation.
     */
    public void showDeviceList() {
        centerImageView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        stopAnimation();
    }

    public void showEmptyState() {
        centerImageView.setVisibility(View.VISIBLE);
        stopAnimation();
        // Has no effect after stopAnimation, because isRotating is already false.
        stopRotating();
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.retryClickListener = listener;
    }

    private void startRotating() {
        if (isRotating) {
            return;
        }

        isRotating = true;

        // Because the animator is reused, later setRotationDuration calls do not change the speed.
        if (rotation == null) {
            rotation = ObjectAnimator.ofFloat(centerImageView, "rotation", 0f, 360f);
            rotation.setDuration((long) (rotationDuration * 1000));
            rotation.setRepeatCount(ObjectAnimator.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
        }

        // A restart runs from 0 degrees each time.
        rotation.start();
    }

    private void stopRotating() {
        if (!isRotating) {
            return;
        }

        isRotating = false;

        // cancel leaves the image at its current angle; the next start jumps back to 0.
        rotation.cancel();

        centerImageView.clearAnimation();
        centerImageView.animate().cancel();
    }
}
