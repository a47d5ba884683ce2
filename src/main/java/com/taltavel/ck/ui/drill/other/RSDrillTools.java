package com.taltavel.ck.ui.drill.other;

import android.graphics.Color;

import com.taltavel.ck.widget.CKStepper;
import com.taltavel.ck.widget.DskTimerView;

/**
 * The look the drill screens give their steppers and their timer.
 */
public class RSDrillTools {

    /** A stepper from 0 to 100 by 1, with round green - and + buttons. */
    public static void initStepStyle(CKStepper stepper) {
        stepper.setValue(0);
        stepper.setMinimumValue(0);
        stepper.setMaximumValue(100);
        stepper.setStepValue(1);
        stepper.setWraps(false);
        stepper.setAutorepeat(false);

        stepper.setTextColor(Color.BLACK);
        stepper.setTextSize(13);
        stepper.setBorderWidth(0);
        stepper.setBorderColor(Color.WHITE);
        stepper.setCornerRadius(0);
        stepper.setStepperBackgroundColor(Color.TRANSPARENT);

        stepper.setButtonBorderWidth(0);
        stepper.setButtonCornerRadius(34);
        stepper.setButtonBackgroundColor(Color.parseColor("#09CFB6"));
        stepper.setButtonSize(34, 34);
        stepper.setIncrementTitle("+");
        stepper.setDecrementTitle("-");
        stepper.setIncrementTitleColor(Color.WHITE);
        stepper.setDecrementTitleColor(Color.WHITE);
        stepper.setDecrementTitleSize(12);
        stepper.setIncrementTitleSize(12);
    }

    /** A count-down timer that starts at once and stops after a 3 s long press. */
    public static void initTimerStyle(DskTimerView timerView) {
        timerView.setWaitingDuration(0L);
        timerView.setLongPressStopDuration(3000L);
        timerView.setIsDesc(true);
        timerView.setAutoStopOnLongPress(true);
        timerView.setTimeTextSize(14);
        timerView.setHintTextSize(10);
        timerView.setProgressStrokeWidth(6);
        timerView.setProgressMargin(4);
        timerView.setStopIconSize(16);
        timerView.setStopIconCornerRadius(4);
    }
}
