/*
 * Bottom input dialog built from the arguments title, pushText, hint and defaultContent, with a
 * live character counter. onAttach stores the context before the base class calls onInitDialog.
 * onInitDialog builds the window and, through initView, assigns mEditMsg for the base class's
 * keyboard handling. The push button hands the trimmed text to the callback, and both cancel and
 * dismiss call callback.hide().
 */
package com.taltavel.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.elnovo.yixiaozu.R

class InputDialogFragment : InputCommonDialogFragment() {

    /**
     * Read lazily from the fragment arguments; a missing key gives null, which shows as empty text
     * or no hint.
     */
    private val title by lazy { arguments?.getString("title")  }
    private val pushText by lazy {arguments?.getString("pushText") }
    private val hint by lazy {arguments?.getString("hint") }
    private val defaultContent by lazy {arguments?.getString("defaultContent") }
    private lateinit var mTextPush:TextView
    private lateinit var mContext:Context



    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext=context
    }
    override fun onInitDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = SoftInputDialog(mContext, R.style.public_BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.input_dialog_layout)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.run {
            val lp = attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setDimAmount(0.5f)
            attributes = lp
        }
        initView(dialog)
        return dialog
    }

    fun initView(view: Dialog) {
        view.findViewById<TextView>(R.id.tv_input_title).text = title
        mTextPush = view.findViewById(R.id.bt_push)
        mTextPush.text= pushText
        val tvCount: TextView = view.findViewById(R.id.tv_edit_count)
        mEditMsg = view.findViewById(R.id.ed_input) as EditText
        mEditMsg.hint = hint
        mEditMsg.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Example: typing "hello" shows "5/100". The label is updated on every change, but
                // the length is not limited here.
                tvCount.text = (s.length.toString() + "/100")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Set after the watcher is attached, so the counter already reflects the default content
        // when the dialog opens.
        mEditMsg.setText(defaultContent?:"")
        mTextPush.setOnClickListener {
            // Example: "  hi " is posted as "hi"; the dialog is not dismissed directly here.
            callback?.onPost(mEditMsg.text.toString().trim())
            activity?.let { KeyBoardUtils.hideSoftInput(it)}

        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        callback?.hide()
        super.onDismiss(dialog)
    }

    /**
     * A cancel is usually followed by a dismiss, so callback.hide() may be called twice for one
     * close.
     */
    override fun onCancel(dialog: DialogInterface) {
        callback?.hide()
        super.onCancel(dialog)
    }

}
