/*
 * Shows a whole-number strength between minus and plus buttons and passes each press on to a
 * StrengthOnClickListener. The view never steps the value itself; new values arrive through
 * updateStrength(int). Each shown value is also sent to DrillWindow while that window reports it
 * is shown. setListener must be called before any button is pressed, because both click handlers
 * call the listener directly.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selviro.ysframework.R;

public class RecoveryDrillStrengthView extends FrameLayout {
    private Context mContext;
    private TextView tv_strength;
    private ImageView iv_strength_reduce;
    private ImageView iv_strength_increase;
    StrengthOnClickListener listener;

    public RecoveryDrillStrengthView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecoveryDrillStrengthView(@NonNull Context context) {
        this(context, null);
    }

    public RecoveryDrillStrengthView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.mContext = context;
        View view = View.inflate(context, R.layout.view_recovery_drill_strength, null);
        tv_strength = view.findViewById(R.id.tv_strength);
        iv_strength_reduce = view.findViewById(R.id.iv_strength_reduce);
        iv_strength_increase = view.findViewById(R.id.iv_strength_increase);
        addView(view);

        // At zero or below, the press is ignored and the listener is not told. Otherwise the
        // listener runs first, and the display is then refreshed from whatever strength holds
        // after that.
        iv_strength_reduce.setOnClickListener(v -> {
            if (strength <= 0) {
                return;
            }
            listener.reduce();
            updateStrength();
        });

        // The listener always runs. Afterwards, a value of 100 or more is pulled down to 100
        // before it is shown, so 105 shows as 100.
        iv_strength_increase.setOnClickListener(v -> {
            listener.increase();
            if (strength < 100) {
                updateStrength();
            } else {
                strength = 100;
                updateStrength();
            }
        });
    }

    private int strength = 0;

    /**
     * Both icons must be VectorDrawables, or the casts throw. Only the two buttons and their tint
     * change here.
     */
    @Override
    public void setEnabled(boolean enable) {
        iv_strength_reduce.setEnabled(enable);
        iv_strength_increase.setEnabled(enable);
        VectorDrawable drawableReduce = (VectorDrawable) iv_strength_reduce.getDrawable();
        VectorDrawable drawableIncrease = (VectorDrawable) iv_strength_increase.getDrawable();
        if (enable) {
            drawableReduce.setTint(ContextCompat.getColor(getContext(), R.color.icon_svg_color));
            drawableIncrease.setTint(ContextCompat.getColor(getContext(), R.color.icon_svg_color));
        } else {
            drawableReduce.setTint(ContextCompat.getColor(getContext(), R.color.icon_svg_disenable_color));
            drawableIncrease.setTint(ContextCompat.getColor(getContext(), R.color.icon_svg_disenable_color));
        }
    }

    public int getStrength() {
        return strength;
    }

    private void updateStrength() {
        updateStrength(strength);
    }

    /**
     * This is the public way to set a new strength. It does no range check, so any int is stored,
     * shown and sent to DrillWindow.
     */
    public void updateStrength(int strength) {
        this.strength = strength;
        tv_strength.setText(String.valueOf(strength));
        if (DrillWindow.isShow()) {
            DrillWindow.getInstance(mContext).updateValue(strength);
        }
    }

    public void setListener(StrengthOnClickListener listener) {
        this.listener = listener;
    }

    public interface StrengthOnClickListener {
        void reduce();

        void increase();
    }
}
