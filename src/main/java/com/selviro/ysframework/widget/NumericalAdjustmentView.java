/*
 * Builds a compound control with an optional name label, a minus button, a value text and a plus
 * button, and configures them from XML attributes. Those attributes set the bounds, step, start
 * value, text styling and a formatter class that is created by reflection. Each button reacts to
 * touch in one of two ways: a press shorter than 500 ms steps once, and a hold longer than 800 ms
 * starts a repeat on the main-thread handler that steps every 50 ms until release. The change
 * listener hears only about release or cancel. Every value shown goes through setCurrent, so
 * mFormat decides the text.
 */
package com.selviro.ysframework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.VectorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selviro.ysframework.R;
import com.selviro.ysframework.other.formatdata.StringFormatData;

import java.lang.reflect.Constructor;

/**
 * 数值调节控件
 */
public class NumericalAdjustmentView extends ConstraintLayout {

    public NumericalAdjustmentView(Context context) {
        this(context, null);
    }

    public NumericalAdjustmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 最大最小值
     */
    private int mMax = 100;
    /**
     * The setters keep min at or below max as it stands when each one is called, but they never
     * move mCurrent back into that range.
     */
    private int mMin = 0;

    /**
     * 加减步长值
     */
    private int mStep = 1;

    /**
     * 当前值
     */
    private int mCurrent = 0;

    /**
     * 当前值的显示格式
     */
    private FormatData mFormat = new StringFormatData();

    /**
     * 按钮回调
     */
    private OnNumericalChangeListener mListener = null;
    /**
     * On a quick tap this listener can veto the step by returning true.
     */
    private OnNumericalClickListener mClickListener = null;

    /**
     * 界面参数
     */
    private ImageView ivSub = null;
    private TextView tvNum = null;
    private TextView tvName = null;
    private ImageView ivAdd = null;

    /**
     * 持续加减需要使用的Handler
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("InflateParams")
    public NumericalAdjustmentView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Passing attachToRoot as true makes the inflated views children of this layout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_numerical_adjustment, this, true);
        tvName = findViewById(R.id.tv_name);
        ivSub = findViewById(R.id.iv_time_sub);
        tvNum = findViewById(R.id.tv_time);
        ivAdd = findViewById(R.id.iv_time_add);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NumericalAdjustmentView);
        // setMax runs first while mMin is still 0, so a negative max becomes 0; then setMin is
        // capped by that max. For example, max 50 and min 80 give a range of 50 to 50.
        setMax(array.getInt(R.styleable.NumericalAdjustmentView_android_max, 100));
        setMin(array.getInt(R.styleable.NumericalAdjustmentView_min, 0));
        setStep(array.getInt(R.styleable.NumericalAdjustmentView_step, 1));
        // This value is not clamped to the range, and it is rendered with the default formatter
        // because the formatData attribute is read later; the setCurrent at the end of the
        // constructor renders it again.
        setCurrent(array.getInt(R.styleable.NumericalAdjustmentView_current, 10));

        tvNum.setTextColor(array.getColor(R.styleable.NumericalAdjustmentView_android_textColor, ContextCompat.getColor(getContext(), R.color.common_primary_dark_color)));

        String format = array.getString(R.styleable.NumericalAdjustmentView_formatData);
        // The -1 default marks the attribute as absent, so the TextView keeps its own minimum
        // width unless one is given.
        float minWidth = array.getDimension(R.styleable.NumericalAdjustmentView_android_minWidth, -1);
        if (minWidth > -1) {
            tvNum.setMinWidth((int) minWidth);
        }
        int textSize = array.getDimensionPixelSize(R.styleable.NumericalAdjustmentView_android_textSize, -1);
        if (textSize > -1) {
            // The value is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a
            // second time.
            tvNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        int textName = array.getDimensionPixelSize(R.styleable.NumericalAdjustmentView_textNameSize, -1);
        if (textName > -1) {
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textName);
        }

        // The overridden setEnabled also tints both button icons, so the layout must supply
        // VectorDrawable images for them.
        setEnabled(array.getBoolean(R.styleable.NumericalAdjustmentView_android_enabled, true));
        boolean isBtnWrap = array.getBoolean(R.styleable.NumericalAdjustmentView_isBtnWrap, false);
        if (isBtnWrap) {
            ivSub.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivAdd.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        String textName1 = array.getString(R.styleable.NumericalAdjustmentView_textName);
        tvName.setText(textName1);
        // An absent or empty name hides the label completely instead of leaving an empty gap.
        tvName.setVisibility(TextUtils.isEmpty(textName1) ? GONE : VISIBLE);
        if (format != null) {
            @SuppressWarnings("unchecked")
            Class<? extends FormatData> clazz = null;
            format = format.trim();
            if (!format.isEmpty()){
                try {
                    // 按类名反射创建格式化对象，需要有无参构造函数
                    clazz = Class.forName(format, true, isInEditMode() ? getClass().getClassLoader() : context.getClassLoader()).asSubclass(FormatData.class);
                    Constructor<?> constructor = clazz.getConstructor();
                    constructor.setAccessible(true);
                    mFormat = (FormatData) constructor.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // recycle comes after the last attribute read, because the array must not be used once it
        // is recycled.
        array.recycle();

        ivSub.setOnTouchListener(new OnTouchListener() {

            // This is the time of ACTION_DOWN, which ACTION_UP uses to tell a tap from a hold.
            private long startOn = 0;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        startOn = System.currentTimeMillis();
                        // After 800 ms the repeating runnable starts. Each run subtracts mStep,
                        // clamps at mMin, renders the value and posts itself again 50 ms later.
                        // For example, with min 0, current 3 and step 1, the text shows 2, 1, 0, 0
                        // and so on, and the listener is not notified during the repeat.
                        mHandler.postDelayed(() -> mHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                mCurrent -= mStep;
                                if (mCurrent <= mMin) {
                                    mCurrent = mMin;
                                }
                                setCurrent(mCurrent);
                                mHandler.postDelayed(this, 50);
                            }
                        }), 800);
                        // Returning true on DOWN keeps the UP and CANCEL events for this same
                        // gesture coming to this listener.
                        return true;
                    case MotionEvent.ACTION_UP :
                        // Passing null clears both the pending 800 ms starter and the repeating
                        // runnable. The handler is shared, so this also cancels anything posted by
                        // the plus button.
                        mHandler.removeCallbacksAndMessages(null);
                        // A press under 500 ms counts as one step. A press from 500 to 800 ms
                        // changes nothing, and a longer press has already been applied by the
                        // repeat.
                        if (System.currentTimeMillis() - startOn < 500) {
                            if (mClickListener != null) {
                                // When the click listener returns true, the tap is consumed: there
                                // is no step, no change callback and no new render.
                                if (mClickListener.onSubClick(mCurrent)) {
                                    return true;
                                }
                            }
                            mCurrent -= mStep;
                            if (mCurrent <= mMin) {
                                mCurrent = mMin;
                            }
                        }
                        // This reports the value after every release, even when it did not change,
                        // as happens at the minimum or after a press of 500 to 800 ms.
                        if (mListener != null) {
                            mListener.onNumericalChange(mCurrent);
                        }
                        setCurrent(mCurrent);
                        return true;
                    // A cancelled gesture stops the repeat and reports the value as it stands,
                    // without applying a tap step.
                    case MotionEvent.ACTION_CANCEL :
                        mHandler.removeCallbacksAndMessages(null);
                        if (mListener != null) {
                            mListener.onNumericalChange(mCurrent);
                        }
                        return true;
                    default:
                        break;
                }
                // All other actions are consumed without changing the value.
                return true;
            }
        });
        // The plus button mirrors the minus button: it adds mStep, clamps at mMax and asks
        // onAddClick.
        ivAdd.setOnTouchListener(new OnTouchListener() {
            private long startOn = 0;
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        startOn = System.currentTimeMillis();
                        mHandler.postDelayed(() -> mHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                mCurrent += mStep;
                                if (mCurrent >= mMax) {
                                    mCurrent = mMax;
                                }
                                setCurrent(mCurrent);
                                mHandler.postDelayed(this, 50);
                            }
                        }), 800);
                        return true;
                    case MotionEvent.ACTION_UP :
                        mHandler.removeCallbacksAndMessages(null);
                        if (System.currentTimeMillis() - startOn < 500) {
                            if (mClickListener != null) {
                                if (mClickListener.onAddClick(mCurrent)) {
                                    return true;
                                }
                            }
                            mCurrent += mStep;
                            if (mCurrent >= mMax) {
                                mCurrent = mMax;
                            }
                        }
                        if (mListener != null) {
                            mListener.onNumericalChange(mCurrent);
                        }
                        setCurrent(mCurrent);
                        return true;
                    case MotionEvent.ACTION_CANCEL :
                        mHandler.removeCallbacksAndMessages(null);
                        if (mListener != null) {
                            mListener.onNumericalChange(mCurrent);
                        }
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });

        // This renders the start value again now that any reflected formatter is in place.
        setCurrent(mCurrent);
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        // The value is checked only against the current min, so call setMin after setMax when you
        // lower both.
        mMax = Math.max(mMin, max);
    }

    public int getMin() {
        return mMin;
    }

    public void setMin(int min) {
        mMin = Math.min(mMax, min);
    }

    public int getStep() {
        return mStep;
    }

    public void setStep(int step) {
        mStep = step;
    }

    public int getCurrent() {
        return mCurrent;
    }

    @SuppressLint("SetTextI18n")
    public void setCurrent(int current) {
        // The value is stored and shown exactly as given, with no range check and no listener
        // call.
        mCurrent = current;
        tvNum.setText(mFormat.format(current));

    }

    public String getCurrentText() {
        // This returns the formatted display text, not the raw number.
        return tvNum.getText().toString().trim();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ivSub.setEnabled(enabled);
        ivAdd.setEnabled(enabled);
        // The casts fail unless both button images are VectorDrawables.
        VectorDrawable subDrawable = ((VectorDrawable)ivSub.getDrawable());

        VectorDrawable addDrawable = ((VectorDrawable)ivAdd.getDrawable());
        if (enabled){
            subDrawable.setTint(ContextCompat.getColor(getContext(),R.color.icon_svg_color));
            addDrawable.setTint(ContextCompat.getColor(getContext(),R.color.icon_svg_color));
        }else {
            subDrawable.setTint(ContextCompat.getColor(getContext(),R.color.icon_svg_disenable_color));
            addDrawable.setTint(ContextCompat.getColor(getContext(),R.color.icon_svg_disenable_color));
        }
    }

    public void setBtnVisibility(boolean visible) {
        if (visible) {
            ivSub.setVisibility(VISIBLE);
            ivAdd.setVisibility(VISIBLE);
        } else {
            ivSub.setVisibility(GONE);
            ivAdd.setVisibility(GONE);
        }
    }

    public void setFormatData(FormatData format) {
        // The new formatter shows only on the next setCurrent, because the text is not refreshed
        // here.
        mFormat = format;
    }

    public String getFormatData() {
        // This formats the current value on demand without touching the TextView.
        return mFormat.format(mCurrent);
    }

    public void setOnNumericalChangeListener(OnNumericalChangeListener listener) {
        mListener = listener;
    }
    public void setOnNumericalClickListener(OnNumericalClickListener listener) {
        mClickListener = listener;
    }

    public interface OnNumericalChangeListener {
        void onNumericalChange(int current);
    }

    /**
     * Return true to stop the widget's own step for that tap.
     */
    public interface OnNumericalClickListener {
        boolean onSubClick(int current);
        boolean onAddClick(int current);
    }

    /**
     * A subclass named in the formatData attribute needs a public no-arg constructor.
     */
    public static abstract class FormatData {
        protected abstract String format(int num);
    }
}
