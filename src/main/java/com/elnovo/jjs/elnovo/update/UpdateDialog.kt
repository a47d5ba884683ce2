/*
 * Shows an update prompt with a title, a scrollable message, an optional cancel button and a
 * confirm area that holds a loading spinner. Each text setter stores its value in a field and also
 * writes it to the view if the view already exists, so setters work both before show() and
 * afterwards. initView copies the stored fields into the views it finds. A confirm click only
 * notifies the listener, which then moves the dialog through setDownloading, setDownloaded and
 * setReDownload. Cancel notifies the listener and dismisses, and every dismiss reports back to
 * DialogTaskManager.
 */
package com.elnovo.jjs.elnovo.update

import android.app.Dialog
import android.graphics.Color
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elnovo.jjs.elnovo.utils.StringUtil
import com.elnovo.jjs.elnovo.widget.ZLoadingView
import com.elnovo.jjs.elnovo.widget.Z_TYPE
import com.elnovo.yixiaozu.R
import com.taltavel.widget.BaseDialog

/**
 * 更新
 */
class UpdateDialog(
    private val mActivity: FragmentActivity,
    private val onUpdateListener: OnUpdateListener?
) : CommonDialogFragment(), View.OnClickListener {

    /**
     * Pending texts, kept so that values set before the layout is inflated are applied in
     * initView; a null passed to a setter is stored here as an empty string.
     */
    private var titleText: CharSequence = ""
    private var messageText: CharSequence = ""
    private var cancelText: CharSequence = ""
    private var confirmText: CharSequence = ""

    private var mTitleView: TextView? = null
    private var mMessageView: TextView? = null
    private var mCancelView: TextView? = null
    private var mConfirmView: TextView? = null
    private var mConfirmLayout: RelativeLayout? = null
    private var mLoadingView: ZLoadingView? = null
    private var nextShowType=0

    /**
     * Besides returning the layout, this also sets the animation style and the dismiss type each
     * time the base class asks for it.
     */
    override fun getContentLayoutResId(): Int {
        animationStyle = BaseDialog.AnimStyle.IOS
        setDismissType(1)
        return R.layout.dialog_commen_force_update
    }

    override fun initView(rootView: View) {
        mTitleView = rootView.findViewById(R.id.tv_dialog_message_title)
        mTitleView!!.text = titleText

        mMessageView = rootView.findViewById(R.id.tv_dialog_message_message)
        mMessageView!!.movementMethod = ScrollingMovementMethod.getInstance()
        mMessageView!!.text = messageText

        mCancelView = rootView.findViewById(R.id.tv_dialog_message_cancel)
        mCancelView!!.setOnClickListener(this)
        mCancelView!!.text = cancelText
        // An empty cancel text hides the button, so a dialog with no cancel label offers only the
        // confirm action.
        mCancelView!!.visibility = if (StringUtil.isEmptyWithNull(cancelText.toString())) View.GONE else View.VISIBLE

        mConfirmView = rootView.findViewById(R.id.tv_dialog_message_confirm)
        mConfirmView!!.text = confirmText
        mConfirmLayout = rootView.findViewById(R.id.rlv_dialog_message_confirm)
        mConfirmLayout!!.setOnClickListener(this)
        mLoadingView = rootView.findViewById(R.id.login_loadingview)
        // The spinner's visibility is not set here; it is switched later by setDownloading,
        // setDownloaded and setReDownload.
        mLoadingView!!.setLoadingBuilder(Z_TYPE.values()[11])
        mLoadingView!!.setColorFilter(Color.WHITE)
    }

    override fun onClick(v: View) {
        if (v == mCancelView) {
            nextShowType = 0
            onUpdateListener?.onCancel(dialog)
            dismiss()
        } else if (v === mConfirmLayout) {
            nextShowType = 2
            onUpdateListener?.onConfirm(dialog)
        }
    }

    interface OnUpdateListener {

        fun onCancel(dialog: Dialog?)

        fun onConfirm(dialog: Dialog?)
    }

    fun setTitle(resId: Int): UpdateDialog {
        return setTitle(getString(resId))
    }

    fun setTitle(text: CharSequence?): UpdateDialog {
        this.titleText = text?:""
        mTitleView?.text = text
        return this
    }

    fun setMessage(resId: Int): UpdateDialog {
        return setMessage(getString(resId))
    }

    fun setMessage(text: CharSequence?): UpdateDialog {
        this.messageText = text?:""
        mMessageView?.text = text
        return this
    }

    fun setCancel(resId: Int): UpdateDialog {
        return setCancel(getString(resId))
    }

    fun setCancel(text: CharSequence?): UpdateDialog {
        this.cancelText = text?:""
        mCancelView?.text = text
        // Example: setCancel(null) or setCancel("") hides the button, while setCancel("Later")
        // shows it with that label.
        mCancelView?.visibility = if (text == null || "" == text.toString()) View.GONE else View.VISIBLE
        return this
    }

    fun setConfirm(resId: Int): UpdateDialog {
        return setConfirm(getString(resId))
    }

    fun setConfirm(text: CharSequence?): UpdateDialog {
        this.confirmText = text?:""
        mConfirmView?.text = text
        return this
    }

    /**
     * Shared by the three state methods; unlike setConfirm, it takes a non-null text and only
     * relabels the confirm button.
     */
    private fun setDownloading(text: CharSequence): UpdateDialog {
        this.confirmText = text
        mConfirmView?.text = text
        return this
    }

    fun setDownloading(): UpdateDialog {
        mLoadingView?.visibility= View.VISIBLE
        return setDownloading("下载中")
    }

    fun setDownloaded(): UpdateDialog {
        mLoadingView?.visibility= View.GONE
        return setDownloading("点击安装")
    }

    fun setReDownload(): UpdateDialog {
        mLoadingView?.visibility= View.GONE
        return setDownloading("重新下载")
    }

    fun show(){
        show(mActivity.supportFragmentManager)
    }

    /**
     * Runs for the cancel path and for any other dismiss, so DialogTaskManager is told each time
     * this dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        DialogTaskManager.handleOpenShow(true)
    }
}
