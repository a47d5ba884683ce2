/*
 * Stand-in for GuideView, which no registry serves: sets up a guide (a dimmed layer over the
 * activity with a hole around the target view, and components beside it).
 */
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 255;
    int corner;
    int graphStyle = Component.ROUNDRECT;
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    boolean autoDismiss = true;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();
    private boolean built;

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /** Alpha of the dimming layer, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** Corner radius of the hole in pixels (round-rect style). */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = Math.max(0, corner);
        return this;
    }

    /** Component.ROUNDRECT or Component.CIRCLE. */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        graphStyle = style;
        return this;
    }

    /** Widens the hole by this many pixels on every side. */
    public GuideBuilder setHighTargetPadding(int padding) {
        paddingLeft = paddingTop = paddingRight = paddingBottom = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setHighTargetPaddingLeft(int padding) {
        paddingLeft = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setHighTargetPaddingTop(int padding) {
        paddingTop = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setHighTargetPaddingRight(int padding) {
        paddingRight = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setHighTargetPaddingBottom(int padding) {
        paddingBottom = Math.max(0, padding);
        return this;
    }

    /** Whether a tap anywhere closes the guide (default true). */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        if (built) {
            throw new IllegalStateException("Already created, rebuild a new one.");
        }
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        built = true;
        return new Guide(this);
    }
}
