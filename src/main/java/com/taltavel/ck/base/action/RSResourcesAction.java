/*
 * Resource lookups routed through the implementer's getContext. Drawables, colors and system
 * services go through ContextCompat so they resolve the same way across API levels. Every method
 * dereferences getContext, so it must return a non-null context.
 */
package com.taltavel.ck.base.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public interface RSResourcesAction {
    Context getContext();

    default Resources getResources() {
        return getContext().getResources();
    }

    default String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    /**
     * The formatArgs fill the string resource's format placeholders, e.g. a resource "%1$d left"
     * with argument 3 yields "3 left".
     */
    default String getString(@StringRes int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    default Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    default int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    default <S> S getSystemService(Class<S> name) {
        return ContextCompat.getSystemService(getContext(), name);
    }

}
