/*
 * Base dialog fragment that wraps a subclass's content layout in a shared container and then
 * configures the dialog window from its protected fields. onCreateView inflates the container and
 * adds the layout from getContentLayoutResId. It then runs init on the dialog and passes the root
 * to initView, so subclasses must set size, gravity, background, padding and dismissType before
 * the view is created. show(manager) and onDismiss share isShow to stop the same dialog being
 * added twice. onKey, dismissType and onBackPressed together decide what the back key does.
 */
package com.elnovo.jjs.elnovo.update

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.elnovo.jjs.elnovo.utils.DialogUtils
import com.elnovo.yixiaozu.R

/**
 * 通用dialog
 * 默认点击外部，点击返回键 可以关闭
 * 窗口默认宽度是match_parent，高度是wrap_content
 * 重力 默认是 Gravity.CENTER
 */
abstract class CommonDialogFragment : DialogFragment(), DialogInterface.OnKeyListener {

    /**
     * Called from onDismiss after the fragment's own dismiss handling, with this fragment as the
     * argument.
     */
    protected var mOnDismissListener: OnDismissListener? = null
    /**
     * Set true by show(manager) before the transaction and cleared only in onDismiss, so a second
     * show call in between is ignored.
     */
    protected var isShow = false//是否正在显示

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var rootView: View
    /**
     * Zero means not given. When the other dimension is set, init rewrites a zero to WRAP_CONTENT,
     * so the field's value changes after the first init.
     */
    protected var layoutWidth = 0
    protected var layoutHeight = 0
    protected var gravity = Gravity.CENTER
    /**
     * Only -1 is special: it is written to windowAnimations unchanged, while any other value is
     * replaced by a style picked from gravity.
     */
    protected var animationStyle = -1
    /**
     * Only values of zero or more are applied as a color; any negative value, including the
     * default, gives a plain ColorDrawable.
     */
    protected var mBgColor = -1//背景色，默认为透明
    /**
     * The four padding values are applied to rootView, not to the window decor view, which init
     * sets to zero.
     */
    protected var paddingLeft = 0
    protected var paddingTop = 0
    protected var paddingRight = 0
    protected var paddingBottom = 0
    /**
     * Read in init, so it must be set before onCreateView runs to have any effect.
     */
    @JvmField var dismissType = TYPE_DISMISS_NO//dialog dismiss 类型
    fun setDismissType(type: Int) { dismissType = type }
    /**
     * When true, the window is made MATCH_PARENT in both directions and layoutWidth and
     * layoutHeight are ignored.
     */
    protected var fullScreen = false//是否全屏显示
    protected var isHideBottomNav = false//隐藏底部虚拟按键
    protected var showTitle = false

    /**
     * The container is inflated with a null parent, so its root's layout attributes are not
     * applied. init runs before initView, so subclasses see an already configured window.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.base_dialogfragment_common_container, null)
        val containerFl: FrameLayout = rootView.findViewById(R.id.fl_common_container)
        View.inflate(context, getContentLayoutResId(), containerFl)
        // When the fragment has no dialog this is null, and all window setup is skipped.
        dialog?.let {
            init(dialog!!)
        }
        rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        initView(rootView)
        return rootView
    }

    protected abstract fun initView(rootView: View)
    protected abstract fun getContentLayoutResId(): Int

    //全点dialog样式
    protected fun handleStyle() {
        if (fullScreen) {
            setStyle(STYLE_NORMAL, R.style.public_BaseDialogStyle)
        }
    }

    fun init(dialog: Dialog) {
        handleStyle()
        //去除 dialog的 title
        if (!showTitle) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        //隐藏底部导航
        if (isHideBottomNav) {
            DialogUtils.hideBottomNav(dialog)
        }
        val window = dialog.window
        window ?: return
        //设置 window的 padding 为 0
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        if (fullScreen) {
            //window设置成全屏
            lp.width = MATCH_PARENT
            lp.height = MATCH_PARENT
        } else {
            // Example: width 600 and height 0 gives setLayout(600, WRAP_CONTENT). When both are 0,
            // the window gets full width and content height through lp instead.
            if (layoutHeight == 0 && layoutWidth == 0) {
                //未指定宽高
                lp.width = MATCH_PARENT
                lp.height = WRAP_CONTENT
            } else {
                // Because the result is written back, later init calls see nonzero fields and take
                // this branch again.
                layoutWidth = if (layoutWidth == 0) WRAP_CONTENT else layoutWidth
                layoutHeight = if (layoutHeight == 0) WRAP_CONTENT else layoutHeight
                window.setLayout(layoutWidth, layoutHeight)
            }
        }
        lp.gravity = gravity //for Dialog
        //处理进出动画
        handleAnimation(lp, gravity)
        window.attributes = lp

        if (mBgColor >= 0) {
            //设置背景color
            window.setBackgroundDrawable(ColorDrawable(mBgColor))
        } else {
            //设置透明背景
            window.setBackgroundDrawable(ColorDrawable())
        }
        setDismissCancel(dialog)
        dialog.setOnKeyListener(this)
    }

    /**
     * For any animationStyle other than -1, gravity must match exactly, so a combined value such
     * as BOTTOM or CENTER_HORIZONTAL falls through to DEFAULT rather than BOTTOM.
     */
    private fun handleAnimation(lp: WindowManager.LayoutParams, gravity: Int) {
        var anim = animationStyle
        if (anim != -1) {
            when (gravity) {
                Gravity.TOP -> anim = AnimStyle.TOP
                Gravity.BOTTOM -> anim = AnimStyle.BOTTOM
                Gravity.LEFT -> anim = AnimStyle.LEFT
                Gravity.RIGHT -> anim = AnimStyle.RIGHT
                else -> anim = AnimStyle.DEFAULT
            }
        }
        lp.windowAnimations = anim
    }

    /**
     * super.show throws IllegalStateException once state is saved. The fallback then adds the
     * fragment in a transaction that may be lost on restore, instead of crashing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }

    }

    open fun show(manager: FragmentManager) {
        //避免因为快速连续调用dialog而造成的一个页面多次添加dialog的问题
        if (isShow) return
        isShow = true
        // The simple class name is used as the tag, so every instance of the same subclass shares
        // one tag.
        val tag = javaClass.simpleName
        this.show(manager, tag)
    }

    /**
     * Clearing isShow here allows the next show(manager) call to go through.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShow = false
        if (mOnDismissListener != null) {
            mOnDismissListener!!.onDismiss(this)
        }
    }

    /**
     * 设置dialog dismiss 类型
     */
    private fun setDismissCancel(dialog: Dialog) {
        // Any value other than the three constants leaves the cancel settings unchanged.
        when (dismissType) {
            TYPE_DISMISS_NO -> {
                setCancelable(true)//点击外部和点击返回键都可以 dismiss
            }
            // These two types are treated the same here; they differ only in onKey.
            TYPE_DISMISS_NO_OUTSIDE, TYPE_DISMISS_NOONE -> {
                setCancelable(false)//点击外部和点击back按键都不可以 dismiss
                dialog.setCancelable(false)//点击返回键 也不会dismiss
                //点击屏幕外部也不会dismiss
                dialog.setCanceledOnTouchOutside(false)
            }
        }
    }

    /**
     * Returning true consumes the back key, and false lets the dialog apply the cancel rule set in
     * setDismissCancel. Keys other than back are never consumed.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return if (dismissType == TYPE_DISMISS_NOONE) {
                true
            } else {//默认，不处理监听就可以，（除了回退） 父类的其他的回退监听也可以生效
                isBackHandled()
            }
        }
        return false
    }

    /**
     * Override to return true to consume the back key; this is only reached through isBackHandled.
     */
    protected open fun onBackPressed(): Boolean {
        //默认可以 关闭弹窗
        return false
    }


    /**
     * 仅在当前可见且对用户可见时，才交给 onBackPressed 处理返回键
     */
    open fun isBackHandled(): Boolean {
        // Because && short-circuits, onBackPressed is not called while the fragment is hidden or
        // not user visible.
        return this.isVisible
                && this.userVisibleHint
                && onBackPressed()
    }

    /**
     * 自定义dialog 关闭监听
     */
    interface OnDismissListener {
        fun onDismiss(dialogFragment: CommonDialogFragment)
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        mOnDismissListener = listener
    }

    /**
     * handleAnimation picks only TOP, BOTTOM, LEFT, RIGHT and DEFAULT. Any other style put into
     * animationStyle is replaced there.
     */
    object AnimStyle {
        val DEFAULT = R.style.DialogScaleAnim
        val SCALE = R.style.DialogScaleAnim
        val IOS = R.style.DialogIOSAnim
        val TOAST = android.R.style.Animation_Toast
        val TOP = R.style.DialogTopAnim
        val BOTTOM = R.style.DialogBottomAnim
        val LEFT = R.style.DialogLeftAnim
        val RIGHT = R.style.DialogRightAnim
        val RIGHT_SCALE = R.style.DialogRightScaleAnim
    }

    companion object {
        const val TYPE_DISMISS_NO = 0//点击外部，点击返回都可以dismiss
        const val TYPE_DISMISS_NOONE = 1//点击外部，点击返回都不可以dismiss，返回键事件被拦截
        const val TYPE_DISMISS_NO_OUTSIDE = 2//点击外部，点击返回都不可以dismiss，只能通过代码dismiss
    }
}
