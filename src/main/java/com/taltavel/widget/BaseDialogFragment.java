/*
 * A Builder inflates a layout and creates a BaseDialog around it, setting the window's size,
 * gravity and animation. On show it hands that dialog to a fresh BaseDialogFragment, which the
 * activity's fragment manager shows. The fragment returns the handed-over dialog from
 * onCreateDialog instead of building its own. setContentView must run before findViewById, create
 * or show, since all three use the inflated view. The Builder keeps the dialog and the fragment
 * until clearData, so repeated show calls reuse one dialog, and dismiss goes through the fragment
 * while it is attached.
 */
package com.taltavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elnovo.yixiaozu.R;

/**
 * Shows a BaseDialog through the activity's fragment manager, so it follows the activity's life.
 * The dialog itself is put together by a Builder.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Set by Builder.show just before the fragment is shown; it stays null in an instance the
     * system recreates.
     */
    private BaseDialog mDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            // Restored by the system without its builder: nothing to show.
            setShowsDialog(false);
            return super.onCreateDialog(savedInstanceState);
        }
        // Handing back the builder's dialog lets DialogFragment show and dismiss it together with
        // the fragment.
        return mDialog;
    }

    /**
     * B is the concrete subclass, so the unchecked (B) this casts let chained setters keep
     * returning the subclass type.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final FragmentActivity mActivity;
        private View mContentView;
        private BaseDialog mDialog;
        private BaseDialogFragment mDialogFragment;
        private int mAnimStyle = BaseDialog.AnimStyle.DEFAULT;
        private int mGravity = Gravity.CENTER;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public B setContentView(@LayoutRes int layoutId) {
            // The throwaway FrameLayout parent lets inflation turn the root's layout_width and
            // layout_height into layout params, which create copies into the window. attachToRoot
            // false keeps the view unattached.
            mContentView = LayoutInflater.from(mActivity).inflate(layoutId, new android.widget.FrameLayout(mActivity), false);
            return (B) this;
        }

        public B setAnimStyle(int style) {
            mAnimStyle = style;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public Context getContext() {
            return mActivity;
        }

        public String getString(@StringRes int id) {
            return mActivity.getString(id);
        }

        public BaseDialog create() {
            mDialog = new BaseDialog(mActivity, R.style.public_BaseDialogStyle);
            // The no-title feature has to be requested before setContentView.
            mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            // A view used by a dialog from an earlier create still has that dialog's parent, and
            // must be detached before it can be set again.
            if (mContentView.getParent() != null) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            mDialog.setContentView(mContentView);
            Window window = mDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                ViewGroup.LayoutParams content = mContentView.getLayoutParams();
                // A root in match_parent width makes the window span the screen; a view without
                // params keeps the theme's window size.
                if (content != null) {
                    params.width = content.width;
                    params.height = content.height;
                }
                params.gravity = mGravity;
                params.windowAnimations = mAnimStyle;
                window.setAttributes(params);
            }
            return mDialog;
        }

        /**
         * Builds the dialog when it is not built yet and shows it.
         */
        public BaseDialog show() {
            // The dialog is built lazily, so setters called after a create take effect only once
            // clearData drops that dialog.
            if (mDialog == null) {
                create();
            }
            // A dialog that is already showing is returned without adding a second fragment.
            if (mDialog.isShowing()) {
                return mDialog;
            }
            mDialogFragment = new BaseDialogFragment();
            mDialogFragment.mDialog = mDialog;
            // The fragment tag is the builder's runtime class name.
            mDialogFragment.show(mActivity.getSupportFragmentManager(), getClass().getName());
            return mDialog;
        }

        protected void dismiss() {
            // The fragment's dismiss is preferred so the fragment also leaves the manager, and
            // allowing state loss keeps it usable after onSaveInstanceState. A dialog that was
            // never shown through show is dismissed directly.
            if (mDialogFragment != null && mDialogFragment.isAdded()) {
                mDialogFragment.dismissAllowingStateLoss();
            } else if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public BaseDialogFragment getDialogFragment() {
            return mDialogFragment;
        }

        /**
         * Lets go of the shown dialog; the next show builds a new one.
         */
        protected void clearData() {
            mDialogFragment = null;
            mDialog = null;
        }
    }
}
