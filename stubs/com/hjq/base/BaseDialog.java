/*
 * Stand-in for the template base module (com.hjq.base), which no registry serves: a dialog built
 * by a Builder (content view, gravity, size, animation, listeners) that is also a LifecycleOwner:
 * it is resumed while it shows and destroyed when it is dismissed, so requests bound to it give
 * no callback after that.
 */
package com.hjq.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.hjq.base.action.ActivityAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;
import com.hjq.base.action.ResourcesAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog hooks its own show and dismiss callbacks in the constructor and passes them on to its
 * listener lists, copying each list first so a listener may add others during the call. Its
 * lifecycle goes to CREATED in show(), to RESUMED once the window has shown and to DESTROYED on
 * dismiss; a show after that starts a fresh registry. The Builder holds its settings until
 * create(), which needs a content view, then pushes them to the dialog and window; after creation
 * its setters apply at once. Width and height come from the layout only while they are still
 * WRAP_CONTENT, but a layout gravity above zero replaces any gravity set earlier. Touching outside
 * cancels only if the dialog is cancelable too. Builder posts use the dialog as their token while
 * it shows, and the builder otherwise.
 */
public class BaseDialog extends AppCompatDialog implements LifecycleOwner, HandlerAction,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    /** Leaves the window's own animation. */
    public static final int ANIM_DEFAULT = -1;
    /** Scales in and out. */
    public static final int ANIM_SCALE = android.R.style.Animation_Dialog;

    private LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private final List<OnShowListener> mShowListeners = new ArrayList<>();
    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setOnShowListener(this);
        super.setOnDismissListener(this);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    public void addOnShowListener(OnShowListener listener) {
        mShowListeners.add(listener);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    @Override
    public void show() {
        if (mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            // shown again after a dismiss: a new life
            mLifecycle = new LifecycleRegistry(this);
        }
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        super.show();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        for (OnShowListener listener : new ArrayList<>(mShowListeners)) {
            listener.onShow(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        removeCallbacks();
        if (mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
            listener.onDismiss(this);
        }
    }

    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ActivityAction, ResourcesAction, ClickAction, HandlerAction {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;

        private int mAnimStyle = ANIM_DEFAULT;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;

        private final List<OnShowListener> mShowListeners = new ArrayList<>();
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // the layout's own size decides the window's, as far as it says
                if (mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) mWidth = params.width;
                if (mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) mHeight = params.height;
                if (params instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) params).gravity > 0) {
                    mGravity = ((FrameLayout.LayoutParams) params).gravity;
                }
            }
            if (mDialog != null) {
                mDialog.setContentView(view);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            if (mDialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            if (mDialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            if (mDialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            if (mDialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        public B addOnShowListener(OnShowListener listener) {
            if (mDialog != null) {
                mDialog.addOnShowListener(listener);
            } else {
                mShowListeners.add(listener);
            }
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            if (mDialog != null) {
                mDialog.addOnDismissListener(listener);
            } else {
                mDismissListeners.add(listener);
            }
            return (B) this;
        }

        public BaseDialog create() {
            if (mContentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            mDialog = createDialog(mContext);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCancelable && mCanceledOnTouchOutside);
            for (OnShowListener listener : mShowListeners) {
                mDialog.addOnShowListener(listener);
            }
            for (OnDismissListener listener : mDismissListeners) {
                mDialog.addOnDismissListener(listener);
            }
            applyWindow();
            return mDialog;
        }

        protected BaseDialog createDialog(Context context) {
            return new BaseDialog(context);
        }

        private void applyWindow() {
            Window window = mDialog.getWindow();
            if (window == null) {
                return;
            }
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            params.gravity = mGravity;
            if (mAnimStyle != ANIM_DEFAULT) {
                params.windowAnimations = mAnimStyle;
            }
            window.setAttributes(params);
        }

        public BaseDialog show() {
            if (mDialog == null) {
                create();
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public boolean isCreated() {
            return mDialog != null;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public View getContentView() {
            return mContentView;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            if (mContentView == null) {
                throw new IllegalStateException("setContentView first");
            }
            return mContentView.findViewById(id);
        }

        @Override
        public boolean postAtTime(Runnable runnable, long uptimeMillis) {
            // posts of a dialog end with it
            return isShowing() ? HANDLER.postAtTime(runnable, mDialog, uptimeMillis)
                    : HANDLER.postAtTime(runnable, this, uptimeMillis);
        }
    }
}
