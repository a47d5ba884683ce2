package com.taltavel.widget

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.elnovo.jjs.elnovo.Application
import com.taltavel.checkutils.AppUtils

/**
 * Base for input dialogs that open the soft keyboard on creation and close themselves when the
 * keyboard is hidden. onCreateDialog first asks the subclass for the dialog, which must assign
 * mEditMsg, and only then starts keyboard handling, because handleInput uses that field.
 */
abstract class InputCommonDialogFragment : DialogFragment() {

    val  heightW= AppUtils.getScreenHeight(Application.getInstance())
    var autoDismiss=false

    lateinit var keyboardObserver: KeyboardStateObserver
    var callback: Callback? = null
    lateinit var mEditMsg:EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = onInitDialog(savedInstanceState)

        handleInput()
        return dialog
    }

    private var isShowKey: Boolean = false

    private fun handleInput() {
        KeyBoardUtils.showKeyboard(context, mEditMsg)
        // For the first 500 ms after the keyboard is requested, hide events are ignored, so the
        // keyboard settling while the dialog opens does not dismiss it.
        isShowKey=false
        mEditMsg.postDelayed(Runnable {
            isShowKey=true
        },500)
        activity?.let {
            val observer = KeyboardStateObserver()
            observer.getKeyboardStateObserver(it)
            observer.setKeyboardVisibilityListener(object :
                KeyboardStateObserver.OnKeyboardVisibilityListener {
                override fun onKeyboardShow() {
                }
                override fun onKeyboardHide() {

                    if (isShowKey) {
                        dismiss()
                    }
                }
            })
            // Assigned only when an activity is available; onDismiss unregisters it.
            keyboardObserver = observer
        }
    }


    abstract fun onInitDialog(savedInstanceState: Bundle?): Dialog

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        keyboardObserver.unRegisterObserver()
    }

    open  interface Callback {
        fun onPost(content:String?)
        fun show()
        fun hide()
    }
}
