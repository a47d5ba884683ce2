/*
 * Base for bottom-anchored dialog fragments. Subclasses supply a layout, and then initView and
 * initData run in that order once the view exists. In onStart the window is stretched to full
 * width, pinned to the bottom with a slide animation, and given a height chosen from the
 * marginTop() sentinel. show() removes this fragment from the manager before showing it and
 * swallows exceptions. onDestroy clears pending listener messages through reflection.
 */
package com.taltavel.widget

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.elnovo.yixiaozu.R
import com.taltavel.checkutils.AppUtils

abstract class BaseBottomDialogFragment : DialogFragment() {

    /**
     * Tokens passed to removeCallbacksAndMessages in removeAllMsg.
     */
    private val DISMISS = 0x43
    private val CANCEL = 0x44
    private val SHOW = 0x45
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.public_BaseDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Removing this fragment first means a repeat call re-adds it instead of adding the
            // same instance twice. Any exception, such as one from committing after state is
            // saved, is printed, and the dialog is simply not shown.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    abstract fun initData()

    /**
     * Height sentinel read in onStart: -2 gives a fixed 250 dip height, a positive value is
     * subtracted from the screen height, and any other value uses getWindowHeight().
     */
    open fun marginTop() = -1f

    override fun onStart() {
        val dialogWindow = dialog?.window
        val size = dialogWindow?.attributes
        if (size != null) {
            size.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (marginTop() == -2f) {
                size.height = AppUtils.dip2px(activity, 250f)
            } else if (marginTop() > 0) {
                // Example: a marginTop() of 100 gives the screen height minus dip2px of 100, which
                // leaves that gap above the sheet.
                size.height =
                    AppUtils.getScreenHeight(activity) - AppUtils.dip2px(activity, marginTop())
            } else {
                size.height = getWindowHeight()
            }

            dialog?.window?.attributes = size
        }

        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setWindowAnimations(R.style.DialogBottomAnim)
        super.onStart()
    }

    open fun getWindowHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun onDestroy() {
        removeAllMsg()
        super.onDestroy()
    }

    /**
     * Reads the dialog's private mListenersHandler field by reflection. If the field is absent or
     * is not a Handler, the exception is printed and nothing is removed.
     */
    private fun removeAllMsg() {
        try {
            if (dialog != null) {
                val df = dialog?.javaClass?.getDeclaredField("mListenersHandler")
                df?.isAccessible = true
                val objects = df?.get(dialog) as Handler
                objects.removeCallbacksAndMessages(DISMISS)
                objects.removeCallbacksAndMessages(SHOW)
                objects.removeCallbacksAndMessages(CANCEL)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
