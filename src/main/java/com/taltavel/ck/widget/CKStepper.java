/*
 * A horizontal compound control that holds a numeric value and shows it in an editable text field
 * between a decrement button and an increment button. Pressing a button sends tap notifications
 * and moves the value by one step, clamping or wrapping at the bounds. When autorepeat is on, it
 * keeps stepping from a main-looper Handler until the finger lifts or the touch is cancelled.
 * Typed text is read only when the field loses focus, where it is parsed, clamped and applied.
 * Every change of the stored value passes through setValue(double, boolean), which asks the veto
 * callbacks, refreshes the field and, when actions are sent, notifies the delegate and then the
 * listeners. Style setters store a property and rebuild backgrounds, colors or layout params, with
 * isEnabled() choosing between normal and disabled colors.
 */
package com.taltavel.ck.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * CKStepper - An enhanced stepper control with comprehensive customization options
 * 
 * Features:
 * - Value range control (minimum, maximum, step value)
 * - Auto-repeat functionality
 * - Wrap-around support
 * - Customizable styling (colors, fonts, borders, corners)
 * - Button customization (title, image, colors)
 * - Direct text input support
 * - Touch event handling
 * - Event listeners (delegate pattern)
 */
public class CKStepper extends LinearLayout {

    // Value properties
    private double value = 0.0;
    /**
     * Bounds for stepping and for typed input; setValue itself does not clamp, and changing a
     * bound leaves the current value and its display as they are.
     */
    private double minimumValue = 0.0;
    private double maximumValue = 100.0;
    /**
     * Amount added or subtracted per press or repeat. With a step of 0 the new value equals the
     * old one, so setValue returns early and only the tap notifications fire.
     */
    private double stepValue = 1.0;
    /**
     * When true, stepping past a bound jumps to the opposite bound instead of stopping at it.
     */
    private boolean wraps = false;
    /**
     * Read at each touch-down; changing it does not stop a repetition already running.
     */
    private boolean autorepeat = true;
    private boolean longStep = false;
    /**
     * Gates only OnValueChangeListener; the delegate and DidChangeValueListener are notified
     * whatever this holds.
     */
    private boolean continuous = true;
    /**
     * The field accepts typing only when this and the view's enabled state are both true.
     */
    private boolean allowsInput = false;
    
    // Style properties
    private int textColor = Color.BLUE;
    /**
     * Sizes marked sp or dp are converted when applied: text sizes through TypedValue, widths and
     * radii through CKStepperDrawableHelper.dpToPx.
     */
    private float textSize = 15.0f; // sp
    private float borderWidth = 1.0f; // dp
    private int borderColor = Color.BLUE;
    private float cornerRadius = 6.0f; // dp
    /**
     * Fill of the whole control and of the text field while enabled; set through
     * setStepperBackgroundColor.
     */
    private int backgroundColor = Color.TRANSPARENT;
    
    // Button properties
    private float buttonBorderWidth = 1.0f; // dp
    private int buttonBorderColor = Color.TRANSPARENT;
    private float buttonCornerRadius = 0.0f; // dp
    private int buttonBackgroundColor = Color.TRANSPARENT;
    /**
     * Titles are shown only while the matching image is null; an image replaces the title text.
     */
    private String incrementTitle = "+";
    private String decrementTitle = "-";
    private int incrementTitleColor = Color.BLUE;
    private int decrementTitleColor = Color.BLUE;
    private float incrementTitleSize = 14.0f; // sp
    private float decrementTitleSize = 14.0f; // sp
    private Drawable incrementImage = null;
    private Drawable decrementImage = null;
    
    // Layout properties
    private int buttonWidth = LayoutParams.WRAP_CONTENT;
    /**
     * buttonWidth and buttonHeight go straight into LayoutParams, so they hold pixels or the
     * MATCH_PARENT and WRAP_CONTENT constants, not dp.
     */
    private int buttonHeight = LayoutParams.MATCH_PARENT;
    /**
     * A positive weight lets the LinearLayout hand spare width to each button; against the field's
     * weight of 3, spare width splits 1:3:1 by default.
     */
    private float buttonWeight = 1.0f;
    /**
     * Minimums are stored in dp and converted when applied to the buttons.
     */
    private int minButtonWidth = 0; // dp, 0 means no minimum
    private int minButtonHeight = 0; // dp, 0 means no minimum
    
    // Disabled state properties
    private int disabledTextColor = Color.LTGRAY;
    private int disabledBorderColor = Color.LTGRAY;
    private int disabledBackgroundColor = Color.TRANSPARENT;
    private int disabledButtonTextColor = Color.LTGRAY;
    private int disabledButtonBorderColor = Color.LTGRAY;
    /**
     * Disabled text colors are read only while isEnabled() is false; the disabled fills also feed
     * the disabled slot of the state drawables.
     */
    private int disabledButtonBackgroundColor = Color.parseColor("#E6E6E6");
    
    // UI components
    private Button decrementButton;
    /**
     * Shows the value formatted with no decimals and, when input is allowed, receives typed text.
     */
    private EditText valueEditText;
    private Button incrementButton;
    
    // Auto-repeat functionality
    private Handler autoRepeatHandler;
    /**
     * The runnable reposts itself while isAutoRepeating is true; autoRepeatButton tells it which
     * direction to step.
     */
    private Runnable autoRepeatRunnable;
    /**
     * Cleared by stopAutorepeat together with removing the posted runnable; the runnable checks it
     * before stepping and reposting.
     */
    private boolean isAutoRepeating = false;
    private Button autoRepeatButton;
    
    // Constants
    private static final int AUTO_REPEAT_INITIAL_DELAY = 500; // Initial delay (milliseconds)
    private static final int AUTO_REPEAT_INTERVAL = 100;      // Repeat interval (milliseconds)
    
    // Listener interfaces
    public interface OnValueChangeListener {
        /**
         * Fires after a sent change only when continuous is true, with the same old and new values
         * as the other change callbacks.
         */
        void onValueChanged(CKStepper stepper, double oldValue, double newValue);
    }
    
    /**
     * Returning false rejects the change. When a delegate is also set, both are asked but this
     * listener's answer decides.
     */
    public interface ShouldChangeValueListener {
        boolean shouldChangeValue(CKStepper stepper, double currentValue, double newValue);
    }
    
    public interface DidChangeValueListener {
        void didChangeValue(CKStepper stepper, double oldValue, double newValue);
    }
    
    /**
     * One interface serves both the start and the end of typing; the two uses are held in separate
     * fields.
     */
    public interface InputListener {
        void onInput(CKStepper stepper);
    }
    
    /**
     * Called on touch-down before the value steps; isIncrement is true only for the increment
     * button.
     */
    public interface ButtonTapListener {
        void onButtonTap(CKStepper stepper, Button button, boolean isIncrement);
    }
    
    // Listener instances
    private OnValueChangeListener onValueChangeListener;
    private ShouldChangeValueListener shouldChangeValueListener;
    private DidChangeValueListener didChangeValueListener;
    private InputListener willBeginInputListener;
    private InputListener didEndInputListener;
    private ButtonTapListener buttonTapListener;
    
    // Delegate interface
    public interface CKStepperDelegate {
        /**
         * Each event goes to the delegate first and then to the matching listener; both may be set
         * at once.
         */
        void willBeginInput(CKStepper stepper);
        void didEndInput(CKStepper stepper);
        void didTapButton(CKStepper stepper, Button button, boolean isIncrement);
        boolean shouldChangeValueFrom(CKStepper stepper, double oldValue, double newValue);
        void didChangeValueFrom(CKStepper stepper, double oldValue, double newValue);
    }
    
    /**
     * Optional; null skips every delegate call.
     */
    private CKStepperDelegate delegate;

    /**
     * Each constructor builds the children through init, so the control is the same from code or
     * from inflation; the attribute set is only handed to LinearLayout.
     */
    public CKStepper(Context context) {
        super(context);
        init();
    }

    public CKStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CKStepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the children in display order, then the auto-repeat runnable, and only then applies
     * the label and styles, because the style steps dereference both buttons and the field.
     */
    private void init() {
        // Set horizontal layout
        setOrientation(HORIZONTAL);
        
        // Create decrement button
        decrementButton = new Button(getContext());
        setupButtonLayoutParams(decrementButton);
        decrementButton.setText(decrementTitle);
        decrementButton.setTextColor(decrementTitleColor);
        decrementButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, decrementTitleSize);
        // Consuming ACTION_DOWN keeps the later UP or CANCEL coming here, and since true is
        // returned the Button's own onTouchEvent does not handle those actions. Android calls an
        // OnTouchListener only while the view is enabled.
        decrementButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown(decrementButton);
                        return true;
                    // Releasing or cancelling ends any repetition; moving off the button alone
                    // does not, since ACTION_MOVE is not handled here.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchUp(decrementButton);
                        return true;
                }
                return false;
            }
        });
        addView(decrementButton);
        
        // Create value input field
        valueEditText = new EditText(getContext());
        // Weight 3 against the buttons' default of 1 gives the field three fifths of the spare
        // width.
        LayoutParams valueParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT,
            3.0f  // Value field takes more space
        );
        valueEditText.setLayoutParams(valueParams);
        valueEditText.setGravity(Gravity.CENTER);
        valueEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        valueEditText.setTextColor(textColor);
        valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Initial state only; updateStepperStyle later sets it to isEnabled() && allowsInput.
        valueEditText.setEnabled(allowsInput);
        
        // Set text change listener
        valueEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                // Input is applied when the field loses focus
            }
        });
        
        // Set focus change listener
        valueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Blur ends typing: the input-end callbacks run before the text is parsed, so they
                // still see the raw typed text and the old value.
                if (!hasFocus) {
                    // Loss of focus, call delegate method first
                    if (delegate != null) {
                        delegate.didEndInput(CKStepper.this);
                    }
                    // Then call listener method
                    if (didEndInputListener != null) {
                        didEndInputListener.onInput(CKStepper.this);
                    }
                    
                    // Lose focus, handle input
                    try {
                        // Double.parseDouble reads '.' as the decimal separator whatever the
                        // locale; text that does not parse throws and falls to the catch, which
                        // writes the old value back.
                        double newValue = Double.parseDouble(valueEditText.getText().toString());
                        // Limit value to valid range
                        if (newValue < minimumValue) {
                            // Typed values are clamped, not wrapped: with bounds 0..100, typing
                            // 150 applies 100.
                            newValue = minimumValue;
                        } else if (newValue > maximumValue) {
                            newValue = maximumValue;
                        }
                        // Sent as a user action, so the veto is asked and change callbacks fire.
                        // If the veto refuses, the label rewrite below restores the kept value; if
                        // the number equals the current one, setValue does nothing and the rewrite
                        // only normalizes the text, e.g. '7.0' becomes '7'.
                        setValue(newValue, true);
                        // Show the clamped or unchanged value
                        updateValueLabel();
                    } catch (NumberFormatException e) {
                        // Invalid input, restore original value
                        updateValueLabel();
                    }
                } else {
                    // Gain focus, call delegate method
                    if (delegate != null) {
                        // Focus gained: the begin-input callbacks run, delegate first.
                        delegate.willBeginInput(CKStepper.this);
                    }
                    // Then call listener method
                    if (willBeginInputListener != null) {
                        willBeginInputListener.onInput(CKStepper.this);
                    }
                }
            }
        });
        
        addView(valueEditText);
        
        // Create increment button
        incrementButton = new Button(getContext());
        setupButtonLayoutParams(incrementButton);
        incrementButton.setText(incrementTitle);
        incrementButton.setTextColor(incrementTitleColor);
        incrementButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, incrementTitleSize);
        incrementButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown(incrementButton);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchUp(incrementButton);
                        return true;
                }
                return false;
            }
        });
        addView(incrementButton);
        
        // Initialize auto-repeat
        autoRepeatHandler = new Handler(Looper.getMainLooper());
        // Runs on the main looper, the thread that handles touches, so it can update views; each
        // run steps once and reposts itself after AUTO_REPEAT_INTERVAL while the flag is set.
        autoRepeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (isAutoRepeating) {
                    // Continuous trigger
                    if (autoRepeatButton == decrementButton) {
                        decrementValue();
                    } else {
                        incrementValue();
                    }
                    // Continue scheduling next auto-repeat
                    autoRepeatHandler.postDelayed(this, AUTO_REPEAT_INTERVAL);
                }
            }
        };
        
        // Initialize display
        updateValueLabel();
        
        // Apply initial styles
        updateStepperStyle();
        updateIncrementButtonAppearance();
        updateDecrementButtonAppearance();
    }

    /**
     * Setup button layout parameters
     */
    private void setupButtonLayoutParams(Button button) {
        // Fresh params are built from the current size fields on each call, so a change to width,
        // height or weight replaces the old params entirely.
        LayoutParams params = new LayoutParams(
            buttonWidth,
            buttonHeight,
            buttonWeight
        );
        
        // Apply minimum size constraints if specified
        if (minButtonWidth > 0) {
            // Only positive minimums are applied; 0 skips the call, so the button keeps whatever
            // minimum it had before.
            button.setMinWidth(CKStepperDrawableHelper.dpToPx(getContext(), minButtonWidth));
        }
        if (minButtonHeight > 0) {
            button.setMinHeight(CKStepperDrawableHelper.dpToPx(getContext(), minButtonHeight));
        }
        
        button.setLayoutParams(params);
    }
    
    /**
     * Update button layout parameters
     */
    private void updateButtonLayoutParams() {
        // Reapplies the size fields to both buttons; each size setter ends here.
        if (decrementButton != null) {
            setupButtonLayoutParams(decrementButton);
        }
        if (incrementButton != null) {
            setupButtonLayoutParams(incrementButton);
        }
    }

    /**
     * Button pressed
     */
    private void touchDown(Button button) {
        // Direction is decided by identity: anything other than the increment button counts as
        // decrement, matching the branch below.
        boolean isIncrement = (button == incrementButton);
        
        // Call delegate method
        if (delegate != null) {
            // Tap callbacks fire before the value changes, so they see the old value, and they
            // fire even when the value sits at a bound and will not move.
            delegate.didTapButton(CKStepper.this, button, isIncrement);
        }
        // Call listener method
        if (buttonTapListener != null) {
            buttonTapListener.onButtonTap(CKStepper.this, button, isIncrement);
        }
        
        // Initial trigger
        if (button == decrementButton) {
            // The first step happens at touch-down, not release, so a tap released within the
            // initial delay steps once.
            decrementValue();
        } else {
            incrementValue();
        }
        
        // If autorepeat is enabled, start timer for continuous triggering
        if (autorepeat) {
            // Repetition is scheduled after the first step has already happened.
            startAutorepeat(button);
        }
    }

    /**
     * Button released
     */
    private void touchUp(Button button) {
        // The released button is ignored; any release stops the one shared repetition.
        stopAutorepeat();
    }

    /**
     * Start auto-repeat function
     */
    private void startAutorepeat(Button button) {
        // Clearing first keeps at most one pending runnable, so a second touch-down before release
        // does not double the repeat rate.
        stopAutorepeat();
        autoRepeatButton = button;
        isAutoRepeating = true;
        // First increment after initial delay, then continuous increment at specified interval
        autoRepeatHandler.postDelayed(autoRepeatRunnable, AUTO_REPEAT_INITIAL_DELAY);
    }
    
    /**
     * Stop auto-repeat function
     */
    private void stopAutorepeat() {
        isAutoRepeating = false;
        // Drops the queued run; the cleared flag stops a run that still executes from posting
        // again.
        autoRepeatHandler.removeCallbacks(autoRepeatRunnable);
    }


    /**
     * Decrement value
     */
    private void decrementValue() {
        // Overshooting jumps to the far bound rather than carrying the remainder: bounds 0..10,
        // step 3, value 1 gives -2, which becomes 10 with wraps and 0 without.
        double newValue = value - stepValue;
        if (newValue < minimumValue) {
            if (wraps) {
                newValue = maximumValue; // Wrap around to maximum
            } else {
                newValue = minimumValue; // Stop at minimum
            }
        }
        setValue(newValue, true);
    }

    /**
     * Increment value
     */
    private void incrementValue() {
        // Same rule upward: bounds 0..10, step 3, value 9 gives 12, which becomes 0 with wraps and
        // 10 without; a value already at 10 without wraps stays 10 and setValue then does nothing.
        double newValue = value + stepValue;
        if (newValue > maximumValue) {
            if (wraps) {
                newValue = minimumValue; // Wrap around to minimum
            } else {
                newValue = maximumValue; // Stop at maximum
            }
        }
        setValue(newValue, true);
    }

    /**
     * Set value
     */
    public void setValue(double value, boolean sendAction) {
        // Exact double comparison: setting the current value again asks no veto and sends no
        // callbacks, whatever sendAction is.
        if (this.value != value) {
            double oldValue = this.value;
            
            // Call validation method
            boolean shouldChange = true;
            // The veto is asked even when sendAction is false, so programmatic sets can also be
            // refused.
            if (delegate != null) {
                shouldChange = delegate.shouldChangeValueFrom(CKStepper.this, oldValue, value);
            }
            if (shouldChangeValueListener != null) {
                // Overwrites the delegate's answer rather than combining it: delegate false and
                // listener true still applies the change.
                shouldChange = shouldChangeValueListener.shouldChangeValue(CKStepper.this, oldValue, value);
            }
            
            // If validation passes, set new value
            if (shouldChange) {
                this.value = value;
                // The field is refreshed before the callbacks, so they see the new text.
                updateValueLabel();
                
                // Call change notification method, unless the value was set without sending actions
                if (sendAction && delegate != null) {
                    // sendAction false keeps the change silent to all three change callbacks.
                    delegate.didChangeValueFrom(CKStepper.this, oldValue, value);
                }
                if (sendAction && didChangeValueListener != null) {
                    didChangeValueListener.didChangeValue(CKStepper.this, oldValue, value);
                }
                
                // Notify the value change listener when continuous is enabled
                if (sendAction && continuous && onValueChangeListener != null) {
                    // Turning continuous off silences only this listener.
                    onValueChangeListener.onValueChanged(this, oldValue, value);
                }
            }
        }
    }

    /**
     * Set value
     */
    public void setValue(double value) {
        // Programmatic form: no change callbacks, but the veto still applies.
        setValue(value, false);
    }

    /**
     * Update value display
     */
    private void updateValueLabel() {
        // Rounds to a whole number, half up, so a stored 2.5 shows as '3' while getValue still
        // returns 2.5.
        valueEditText.setText(String.format("%.0f", value));
    }
    
    /**
     * Update stepper overall style
     */
    private void updateStepperStyle() {
        // Colors are picked from the enabled state; setEnabled calls this after super.setEnabled,
        // so isEnabled() already holds the new state.
        int bgColor = isEnabled() ? backgroundColor : disabledBackgroundColor;
        int border = isEnabled() ? borderColor : disabledBorderColor;
        float borderWidthPx = CKStepperDrawableHelper.dpToPx(getContext(), borderWidth);
        float cornerRadiusPx = CKStepperDrawableHelper.dpToPx(getContext(), cornerRadius);
        
        // Create overall background
        Drawable background = CKStepperDrawableHelper.createBackgroundDrawable(
            bgColor, border, borderWidthPx, cornerRadiusPx
        );
        // Replaces any background set earlier through the View methods.
        setBackground(background);
        
        // Update value input field style
        valueEditText.setEnabled(isEnabled() && allowsInput);
        valueEditText.setTextColor(isEnabled() ? textColor : disabledTextColor);
        
        // Create EditText state drawable, use consistent border color for all states
        Drawable editTextBackground = CKStepperDrawableHelper.createEditTextStateDrawable(
            isEnabled() ? backgroundColor : disabledBackgroundColor,  // Normal state
            isEnabled() ? backgroundColor : disabledBackgroundColor,  // Focused state
            disabledBackgroundColor,                                   // Disabled state
            border,                                                    // Normal and focused state border color
            0.0f,                                                      // No border for EditText by itself
            cornerRadiusPx
        );
        // The field gets the same fill and corner radius but zero border width, so only the outer
        // background draws the border; normal and focused share a fill, so focus does not change
        // the look.
        valueEditText.setBackground(editTextBackground);
    }
    
    /**
     * Update button style
     */
    private void updateButtonStyle(Button button) {
        // Create button state drawable
        Drawable buttonBackground = CKStepperDrawableHelper.createButtonStateDrawable(
            isEnabled() ? buttonBackgroundColor : disabledButtonBackgroundColor,
            isEnabled() ? adjustColorBrightness(buttonBackgroundColor, 0.8f) : disabledButtonBackgroundColor,  // Slightly darken when pressed
            disabledButtonBackgroundColor,
            isEnabled() ? buttonBorderColor : disabledButtonBorderColor,
            CKStepperDrawableHelper.dpToPx(getContext(), buttonBorderWidth),
            CKStepperDrawableHelper.dpToPx(getContext(), buttonCornerRadius)
        );
        
        // The pressed fill is the normal fill darkened to 80% per channel; the default transparent
        // fill stays transparent when pressed, since all its channels are 0.
        button.setBackground(buttonBackground);
        // Buttons follow the stepper's enabled state; a disabled button gets no touch-listener
        // calls, so it cannot step.
        button.setEnabled(isEnabled());
    }
    
    /**
     * Adjust color brightness
     */
    private int adjustColorBrightness(int color, float factor) {
        // Splits an ARGB int into 8-bit channels; alpha passes through unchanged.
        int a = (color >> 24) & 0xff;
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        
        // Each color channel is scaled, truncated and clamped to 0..255, so factors above 1
        // brighten without overflow: 0xFF808080 with 0.8 gives 128 * 0.8 = 102.4, truncated to 102
        // (0x66), so 0xFF666666.
        r = Math.max(0, Math.min(255, (int)(r * factor)));
        g = Math.max(0, Math.min(255, (int)(g * factor)));
        b = Math.max(0, Math.min(255, (int)(b * factor)));
        
        // Shifting alpha into the top byte can give a negative int, which is how opaque Android
        // colors are normally stored.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    
    /**
     * Update increment button appearance
     */
    private void updateIncrementButtonAppearance() {
        // An image replaces the title: the text is cleared and the drawable is put on the left
        // side at its intrinsic size.
        if (incrementImage != null) {
            incrementButton.setText("");
            incrementButton.setCompoundDrawablesWithIntrinsicBounds(incrementImage, null, null, null);
        } else {
            // Without an image, compound drawables are cleared and the stored title, color and
            // size are reapplied; the disabled state uses disabledButtonTextColor.
            incrementButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            incrementButton.setText(incrementTitle);
            incrementButton.setTextColor(isEnabled() ? incrementTitleColor : disabledButtonTextColor);
            incrementButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, incrementTitleSize);
        }
        // Background and enabled state are refreshed in both branches.
        updateButtonStyle(incrementButton);
    }
    
    /**
     * Update decrement button appearance
     */
    private void updateDecrementButtonAppearance() {
        // Mirrors the increment path for the decrement button.
        if (decrementImage != null) {
            decrementButton.setText("");
            decrementButton.setCompoundDrawablesWithIntrinsicBounds(decrementImage, null, null, null);
        } else {
            decrementButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            decrementButton.setText(decrementTitle);
            decrementButton.setTextColor(isEnabled() ? decrementTitleColor : disabledButtonTextColor);
            decrementButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, decrementTitleSize);
        }
        updateButtonStyle(decrementButton);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // State is set first because each style method below reads isEnabled().
        super.setEnabled(enabled);
        
        // Update styles
        updateStepperStyle();
        updateIncrementButtonAppearance();
        updateDecrementButtonAppearance();
    }
    
    /**
     * Set change listener
     */
    public void setOnValueChangeListener(OnValueChangeListener listener) {
        // Called only for sent changes while continuous is true.
        this.onValueChangeListener = listener;
    }

    /**
     * Get current value
     */
    public double getValue() {
        return value;
    }

    // Property getters and setters
    
    public double getMinimumValue() {
        return minimumValue;
    }
    
    /**
     * Stores the bound only; the current value is not re-clamped here.
     */
    public void setMinimumValue(double minimumValue) {
        this.minimumValue = minimumValue;
    }
    
    public double getMaximumValue() {
        return maximumValue;
    }
    
    public void setMaximumValue(double maximumValue) {
        this.maximumValue = maximumValue;
    }
    
    public double getStepValue() {
        return stepValue;
    }
    
    public void setStepValue(double stepValue) {
        this.stepValue = stepValue;
    }
    
    public boolean isWraps() {
        return wraps;
    }
    
    public void setWraps(boolean wraps) {
        this.wraps = wraps;
    }
    
    public boolean isAutorepeat() {
        return autorepeat;
    }
    
    /**
     * Takes effect at the next touch-down.
     */
    public void setAutorepeat(boolean autorepeat) {
        this.autorepeat = autorepeat;
    }
    
    public boolean isLongStep() {
        return longStep;
    }
    
    public void setLongStep(boolean longStep) {
        this.longStep = longStep;
    }
    
    public boolean isContinuous() {
        return continuous;
    }
    
    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }
    
    public boolean isAllowsInput() {
        return allowsInput;
    }
    
    /**
     * Updates the field at once but keeps it disabled while the whole stepper is disabled.
     */
    public void setAllowsInput(boolean allowsInput) {
        this.allowsInput = allowsInput;
        valueEditText.setEnabled(isEnabled() && allowsInput);
    }
    
    public int getTextColor() {
        return textColor;
    }
    
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        valueEditText.setTextColor(textColor);
    }
    
    public float getTextSize() {
        return textSize;
    }
    
    /**
     * Interpreted as sp.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        valueEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
    
    public float getBorderWidth() {
        return borderWidth;
    }
    
    /**
     * Rebuilds the outer background and both button backgrounds; the width is in dp.
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        updateStepperStyle();
        updateIncrementButtonAppearance();
        updateDecrementButtonAppearance();
    }
    
    public int getBorderColor() {
        return borderColor;
    }
    
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        updateStepperStyle();
        updateIncrementButtonAppearance();
        updateDecrementButtonAppearance();
    }
    
    public float getCornerRadius() {
        return cornerRadius;
    }
    
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateStepperStyle();
        updateIncrementButtonAppearance();
        updateDecrementButtonAppearance();
    }
    
    public int getBackgroundColor() {
        return backgroundColor;
    }
    
    /**
     * Unlike View.setBackgroundColor, which would replace the bordered drawable, this stores the
     * fill and rebuilds the background with border and corners; the field's fill changes with it.
     */
    public void setStepperBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateStepperStyle();
    }
    
    public float getButtonBorderWidth() {
        return buttonBorderWidth;
    }
    
    /**
     * Button style setters rebuild only the button backgrounds; the width is in dp.
     */
    public void setButtonBorderWidth(float buttonBorderWidth) {
        this.buttonBorderWidth = buttonBorderWidth;
        updateButtonStyle(incrementButton);
        updateButtonStyle(decrementButton);
    }
    
    public int getButtonBorderColor() {
        return buttonBorderColor;
    }
    
    public void setButtonBorderColor(int buttonBorderColor) {
        this.buttonBorderColor = buttonBorderColor;
        updateButtonStyle(incrementButton);
        updateButtonStyle(decrementButton);
    }
    
    public float getButtonCornerRadius() {
        return buttonCornerRadius;
    }
    
    public void setButtonCornerRadius(float buttonCornerRadius) {
        this.buttonCornerRadius = buttonCornerRadius;
        updateButtonStyle(incrementButton);
        updateButtonStyle(decrementButton);
    }
    
    public int getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }
    
    public void setButtonBackgroundColor(int buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
        updateButtonStyle(incrementButton);
        updateButtonStyle(decrementButton);
    }
    
    public String getIncrementTitle() {
        return incrementTitle;
    }
    
    /**
     * While an image is set, only the stored title changes; it is shown once the image is cleared.
     */
    public void setIncrementTitle(String incrementTitle) {
        this.incrementTitle = incrementTitle;
        if (incrementImage == null) {
            incrementButton.setText(incrementTitle);
        }
    }
    
    public String getDecrementTitle() {
        return decrementTitle;
    }
    
    public void setDecrementTitle(String decrementTitle) {
        this.decrementTitle = decrementTitle;
        if (decrementImage == null) {
            decrementButton.setText(decrementTitle);
        }
    }
    
    public int getIncrementTitleColor() {
        return incrementTitleColor;
    }
    
    /**
     * Goes through the full appearance refresh, so the disabled color still applies while
     * disabled.
     */
    public void setIncrementTitleColor(int incrementTitleColor) {
        this.incrementTitleColor = incrementTitleColor;
        updateIncrementButtonAppearance();
    }
    
    public int getDecrementTitleColor() {
        return decrementTitleColor;
    }
    
    public void setDecrementTitleColor(int decrementTitleColor) {
        this.decrementTitleColor = decrementTitleColor;
        updateDecrementButtonAppearance();
    }
    
    public float getIncrementTitleSize() {
        return incrementTitleSize;
    }
    
    public void setIncrementTitleSize(float incrementTitleSize) {
        this.incrementTitleSize = incrementTitleSize;
        updateIncrementButtonAppearance();
    }
    
    public float getDecrementTitleSize() {
        return decrementTitleSize;
    }
    
    public void setDecrementTitleSize(float decrementTitleSize) {
        this.decrementTitleSize = decrementTitleSize;
        updateDecrementButtonAppearance();
    }
    
    public Drawable getIncrementImage() {
        return incrementImage;
    }
    
    /**
     * Passing null brings back the title text.
     */
    public void setIncrementImage(Drawable incrementImage) {
        this.incrementImage = incrementImage;
        updateIncrementButtonAppearance();
    }
    
    public Drawable getDecrementImage() {
        return decrementImage;
    }
    
    public void setDecrementImage(Drawable decrementImage) {
        this.decrementImage = decrementImage;
        updateDecrementButtonAppearance();
    }
    
    public CKStepperDelegate getDelegate() {
        return delegate;
    }
    
    /**
     * Replaces any earlier delegate; null turns delegate calls off.
     */
    public void setDelegate(CKStepperDelegate delegate) {
        this.delegate = delegate;
    }
    
    /**
     * One listener of each kind is held; setting again replaces the previous one.
     */
    public void setShouldChangeValueListener(ShouldChangeValueListener listener) {
        this.shouldChangeValueListener = listener;
    }
    
    public void setDidChangeValueListener(DidChangeValueListener listener) {
        this.didChangeValueListener = listener;
    }
    
    public void setWillBeginInputListener(InputListener listener) {
        this.willBeginInputListener = listener;
    }
    
    public void setDidEndInputListener(InputListener listener) {
        this.didEndInputListener = listener;
    }
    
    public void setButtonTapListener(ButtonTapListener listener) {
        this.buttonTapListener = listener;
    }
    
    // Disabled state properties getting/setting
    public int getDisabledTextColor() {
        return disabledTextColor;
    }
    
    /**
     * disabledTextColor is read only in the disabled branch, so a restyle is needed only while
     * disabled; otherwise setEnabled(false) applies it later.
     */
    public void setDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
        if (!isEnabled()) {
            updateStepperStyle();
        }
    }
    
    public int getDisabledBorderColor() {
        return disabledBorderColor;
    }
    
    public void setDisabledBorderColor(int disabledBorderColor) {
        this.disabledBorderColor = disabledBorderColor;
        if (!isEnabled()) {
            updateStepperStyle();
        }
    }
    
    public int getDisabledBackgroundColor() {
        return disabledBackgroundColor;
    }
    
    public void setDisabledBackgroundColor(int disabledBackgroundColor) {
        this.disabledBackgroundColor = disabledBackgroundColor;
        if (!isEnabled()) {
            updateStepperStyle();
        }
    }
    
    public int getDisabledButtonTextColor() {
        return disabledButtonTextColor;
    }
    
    /**
     * Button text colors are chosen only in the appearance methods, which read this only while
     * disabled.
     */
    public void setDisabledButtonTextColor(int disabledButtonTextColor) {
        this.disabledButtonTextColor = disabledButtonTextColor;
        if (!isEnabled()) {
            updateIncrementButtonAppearance();
            updateDecrementButtonAppearance();
        }
    }
    
    public int getDisabledButtonBorderColor() {
        return disabledButtonBorderColor;
    }
    
    public void setDisabledButtonBorderColor(int disabledButtonBorderColor) {
        this.disabledButtonBorderColor = disabledButtonBorderColor;
        if (!isEnabled()) {
            updateIncrementButtonAppearance();
            updateDecrementButtonAppearance();
        }
    }
    
    public int getDisabledButtonBackgroundColor() {
        return disabledButtonBackgroundColor;
    }
    
    public void setDisabledButtonBackgroundColor(int disabledButtonBackgroundColor) {
        this.disabledButtonBackgroundColor = disabledButtonBackgroundColor;
        if (!isEnabled()) {
            updateIncrementButtonAppearance();
            updateDecrementButtonAppearance();
        }
    }
    
    /**
     * Get current value
     */
    public double currentValue() {
        // Alias of getValue.
        return getValue();
    }
    
    /**
     * Get current value string
     */
    public String currentValueString() {
        // Same rounding as the field: 2.5 gives '3'.
        return String.format("%.0f", getValue());
    }
    
    /**
     * Get current value string with format
     */
    public String currentValueStringWithFormat(String format) {
        // format must take one floating-point argument: '%.2f' turns 2.5 into '2.50', while '%d'
        // throws IllegalFormatConversionException.
        return String.format(format, getValue());
    }
    
    // Button size properties getting/setting
    public int getButtonWidth() {
        return buttonWidth;
    }
    
    /**
     * Raw pixels or a LayoutParams constant, with no dp conversion, unlike setButtonSize; a
     * positive weight can still widen the button beyond this width.
     */
    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
        updateButtonLayoutParams();
    }
    
    public int getButtonHeight() {
        return buttonHeight;
    }
    
    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
        updateButtonLayoutParams();
    }
    
    public float getButtonWeight() {
        return buttonWeight;
    }
    
    /**
     * With weight 0 the buttons keep their width and the field, weighted 3, takes all spare width.
     */
    public void setButtonWeight(float buttonWeight) {
        this.buttonWeight = buttonWeight;
        updateButtonLayoutParams();
    }
    
    public int getMinButtonWidth() {
        return minButtonWidth;
    }
    
    public void setMinButtonWidth(int minButtonWidth) {
        this.minButtonWidth = minButtonWidth;
        updateButtonLayoutParams();
    }
    
    public int getMinButtonHeight() {
        return minButtonHeight;
    }
    
    public void setMinButtonHeight(int minButtonHeight) {
        this.minButtonHeight = minButtonHeight;
        updateButtonLayoutParams();
    }
    
    /**
     * Set button size (width and height in dp)
     */
    public void setButtonSize(int width, int height) {
        // Converts dp to pixels here, unlike setButtonWidth and setButtonHeight, which store raw
        // values.
        this.buttonWidth = CKStepperDrawableHelper.dpToPx(getContext(), width);
        this.buttonHeight = CKStepperDrawableHelper.dpToPx(getContext(), height);
        // Weight is zeroed because any positive weight would let the layout give the buttons spare
        // width beyond the fixed size.
        this.buttonWeight = 0.0f; // Use fixed size instead of weight
        updateButtonLayoutParams();
    }
    
    /**
     * Set minimum button size (minWidth and minHeight in dp)
     */
    public void setMinButtonSize(int minWidth, int minHeight) {
        // Stored in dp; converted in setupButtonLayoutParams.
        this.minButtonWidth = minWidth;
        this.minButtonHeight = minHeight;
        updateButtonLayoutParams();
    }
    
    /**
     * Simple delegate implementation for easy usage
     */
    public static class SimpleCKStepperDelegate implements CKStepperDelegate {
        @Override
        public void willBeginInput(CKStepper stepper) {}
        
        @Override
        public void didEndInput(CKStepper stepper) {}
        
        @Override
        public void didTapButton(CKStepper stepper, Button button, boolean isIncrement) {}
        
        @Override
        public boolean shouldChangeValueFrom(CKStepper stepper, double oldValue, double newValue) {
            // Approving here lets the change proceed unless a ShouldChangeValueListener returns
            // false, since its answer replaces this one.
            return true;
        }
        
        @Override
        public void didChangeValueFrom(CKStepper stepper, double oldValue, double newValue) {}
    }
}
