/*
 * Bottom sheet whose close icon dismisses it. A marginTop() of 0 falls through to the base class's
 * default branch, so the height comes from getWindowHeight(), which is wrap content unless
 * overridden.
 */
package com.taltavel.fhr.checkAndPlay

import android.view.View
import android.widget.ImageView
import com.elnovo.yixiaozu.R
import com.taltavel.widget.BaseBottomDialogFragment

class CheckTipDialog : BaseBottomDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_checktip_layout

    override fun initView(view: View) {
        view.findViewById<ImageView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
    }
    override fun initData() {

    }
    override  fun marginTop() = 0f
}
