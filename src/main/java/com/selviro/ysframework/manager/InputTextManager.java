/*
 * Enables one main view only while every registered text view holds text, and re-checks after each
 * edit. The Builder collects the views and the main view; build attaches the manager as the text
 * watcher of each view and applies the state once.
 */
package com.selviro.ysframework.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本输入辅助：keeps the main view (e.g. a submit button) enabled only while every watched input
 * has text.
 */
public final class InputTextManager implements TextWatcher {

    private View mMainView;
    /**
     * The views whose text is checked; filled only by the Builder.
     */
    private final List<TextView> mViews = new ArrayList<>();

    private InputTextManager() {
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public static final class Builder {

        private View mMainView;
        private final List<TextView> mViews = new ArrayList<>();

        public Builder addView(TextView view) {
            mViews.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mMainView = view;
            return this;
        }

        public InputTextManager build() {
            InputTextManager manager = new InputTextManager();
            manager.mMainView = mMainView;
            manager.mViews.addAll(mViews);
            for (TextView view : mViews) {
                view.addTextChangedListener(manager);
            }
            // Sets the starting state at once, so a button starts disabled when any input begins
            // empty.
            manager.notifyChanged();
            return manager;
        }
    }

    private void notifyChanged() {
        // Without a main view there is nothing to enable.
        if (mMainView == null) {
            return;
        }
        for (TextView view : mViews) {
            // Spaces count as text, and the first empty view disables the main view; with no views
            // at all the main view is enabled.
            if (view.getText().toString().isEmpty()) {
                mMainView.setEnabled(false);
                return;
            }
        }
        mMainView.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the final text matters, so the other two watcher calls do nothing.
        notifyChanged();
    }
}
