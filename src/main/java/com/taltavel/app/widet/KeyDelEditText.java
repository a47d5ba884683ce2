/*
 * Soft keyboards often report backspace as deleteSurroundingText(1, 0) instead of a key event.
 * This EditText wraps its input connection to turn that call into a KEYCODE_DEL ACTION_DOWN
 * delivered to the registered OnKeyListener. A copy of the listener is kept so the wrapper can
 * reach it.
 */
package com.taltavel.app.widet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 监听按键事件
 *
 */

public class KeyDelEditText extends AppCompatEditText {


    public KeyDelEditText(Context context) {
        super(context);
    }

    public KeyDelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyDelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // 自定义软键盘删除
    private OnKeyListener mKeyListener;

    /**
     * Keeps its own reference because the wrapper must call the listener and View has no public
     * getter for it.
     */
    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        mKeyListener = onKeyListener;
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new InnerInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class InnerInputConnection extends InputConnectionWrapper {

        public InnerInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean result = false;
            // 当点击软键盘的删除按键时，转交给按键监听处理
            if (beforeLength == 1 && afterLength == 0) {
                if (mKeyListener != null) {
                    result = mKeyListener.onKey(KeyDelEditText.this, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            }
            // If the listener returns true, the short-circuit skips the real deletion, so the text
            // stays; otherwise the character is deleted as usual.
            return result || super.deleteSurroundingText(beforeLength, afterLength);
        }

    }

}
