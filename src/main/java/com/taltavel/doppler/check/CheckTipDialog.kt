/*
 * Bottom-sheet dialog that shows the dialog_checktip_layout layout, loads no data, uses a zero top
 * margin and closes when its tv_close image is tapped.
 */
package com.taltavel.doppler.check

import android.view.View
import android.widget.ImageView
import com.elnovo.yixiaozu.R
import com.taltavel.widget.BaseBottomDialogFragment

class CheckTipDialog : BaseBottomDialogFragment(){
    override fun initData() {
    }

    override fun marginTop(): Float {
        return 0f
    }

    override fun initView(view: View) {
        // Tapping tv_close is the only dismissal this class sets up itself.
        view.findViewById<ImageView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_checktip_layout
    }

}
