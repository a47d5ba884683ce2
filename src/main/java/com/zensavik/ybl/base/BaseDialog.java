/*
 * Subclasses the template's BaseDialog so this base library has its own dialog type; its Builder
 * makes dialogs of that type through createDialog.
 */
package com.zensavik.ybl.base;

import android.content.Context;

/**
 * The base library's dialog: the template's BaseDialog (a LifecycleOwner that is resumed while it
 * shows), built by a Builder that makes dialogs of this type.
 */
public class BaseDialog extends com.hjq.base.BaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public static class Builder<B extends Builder<?>> extends com.hjq.base.BaseDialog.Builder<B> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected BaseDialog createDialog(Context context) {
            return new BaseDialog(context);
        }

        @Override
        public BaseDialog create() {
            return (BaseDialog) super.create();
        }

        @Override
        public BaseDialog show() {
            return (BaseDialog) super.show();
        }

        @Override
        public BaseDialog getDialog() {
            return (BaseDialog) super.getDialog();
        }
    }
}
