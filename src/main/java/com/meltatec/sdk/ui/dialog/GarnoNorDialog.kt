/*
 * Builds a confirm-style dialog on top of LifecycleDialog, looking up its layout and five views by
 * resource name through ResourcesUtil. Chainable setters fill in the icon, title, message and two
 * buttons. initWidget must have run before any setter or view getter is used, because the lateinit
 * fields are only assigned there. A null text hides its view, and a button tap may dismiss the
 * dialog before calling its AceDialogCallback. show and dismiss are routed through the parent's
 * lifecycle methods.
 */
package com.meltatec.sdk.ui.dialog

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.telvonix.sdk.framework.util.ResourcesUtil

/**
 * The default theme is looked up by name at construction time, so a style named Ace_Dialog must
 * exist in the host resources.
 */
open class GarnoNorDialog @JvmOverloads constructor (
    activity: Activity,
    dialogTheme: Int = ResourcesUtil.getStyleId(activity, "Ace_Dialog")
) : LifecycleDialog(activity, dialogTheme) {

    /**
     * 控件
     */
    private lateinit var mIvIcon: ImageView  //图标
    private lateinit var mTvTitle: TextView  //标题
    private lateinit var mTvContent: TextView  //内容

    private lateinit var mBtnPositive: Button  //确定
    private lateinit var mBtnNegative: Button  //取消

    val iconView: ImageView
        get() = mIvIcon
    val titleView: TextView
        get() = mTvTitle
    val contentTextView: TextView
        get() = mTvContent

    val positiveButton: Button
        get() = mBtnPositive
    val negativeButton: Button
        get() = mBtnNegative

    /**
     * This is read at click time rather than when the button is set up, so changing it after
     * okButton or cancelButton still takes effect.
     */
    var clickDismiss: Boolean = true

    /**
     * 获取布局
     */
    override val rootLayoutId: Int
        get() = ResourcesUtil.getLayoutId(context, "m_dialog_ace")

    /**
     * 初始化控件
     */
    override fun initWidget() {
        mIvIcon = findViewById(ResourcesUtil.getViewId(context, "ace_iv_icon"))
        mTvTitle = findViewById(ResourcesUtil.getViewId(context, "ace_tv_title"))
        mTvContent = findViewById(ResourcesUtil.getViewId(context, "ace_tv_content"))

        mBtnPositive = findViewById(ResourcesUtil.getViewId(context, "ace_btn_positive"))
        mBtnNegative = findViewById(ResourcesUtil.getViewId(context, "ace_btn_negative"))
    }

    /**
     * 填充顶部图标
     *
     * @param drawable Drawable
     */

    open fun icon(drawable: Drawable): GarnoNorDialog {
        iconView.setImageDrawable(drawable)
        iconView.visibility = View.VISIBLE
        return this
    }

    /**
     * 填充顶标题
     */
    open fun title(titleText: CharSequence?): GarnoNorDialog {
        handleTextViewUi(titleView, titleText)
        return this
    }

    /**
     * 填充顶内容
     */
    open fun message(messageText: CharSequence?): GarnoNorDialog {
        handleTextViewUi(contentTextView, messageText)
        return this
    }

    /**
     * 处理TextView UI事件
     *
     * @param targetTextView TextView
     * @param textSequence CharSequence?
     */
    private fun handleTextViewUi(
        targetTextView: TextView,
        textSequence: CharSequence?
    ) {
        // A null text hides the view and leaves its previous text in place, so title(null) makes
        // the title GONE. Any non-null text shows the view.
        targetTextView.visibility = if (textSequence == null) View.GONE else View.VISIBLE
        setText(targetTextView, textSequence)
    }

    /**
     * 处理ButtonView UI事件
     *
     * @param targetTextView TextView
     * @param textSequence CharSequence?
     */
    private fun handleButtonViewUi(
        targetTextView: TextView,
        textSequence: CharSequence?,
        callback: AceDialogCallback?
    ) {
        targetTextView.visibility = if (textSequence == null) View.GONE else View.VISIBLE
        // With null text the button is only hidden, and a listener attached by an earlier call
        // stays in place.
        if (textSequence != null) {
            setText(targetTextView, textSequence)

            targetTextView.setOnClickListener {

                // Dismissal comes before the callback, so when clickDismiss is true the callback
                // runs on a dialog that has already been dismissed.
                if (clickDismiss) dismiss()

                callback?.onClick(this)

            }
        }
    }

    private fun setText(
        targetTextView: TextView,
        textSequence: CharSequence?
    ) {
        if (textSequence != null) targetTextView.text = textSequence
    }

    /**
     * 填充确定
     */
    @JvmOverloads
    open fun okButton(
        positiveText: CharSequence? = null,
        callback: AceDialogCallback? = null
    ): GarnoNorDialog {
        // With the defaults, okButton() hides the positive button, because its text is null.
        handleButtonViewUi(positiveButton, positiveText, callback)
        return this
    }

    /**
     * 填充取消
     */
    @JvmOverloads
    open fun cancelButton(
        negativeText: CharSequence? = null,
        callback: AceDialogCallback? = null
    ): GarnoNorDialog {
        handleButtonViewUi(negativeButton, negativeText, callback)
        return this
    }

    fun setDialogBuildCallback(callback: DialogBuildCallback): GarnoNorDialog {
        // The callback is invoked at once and synchronously, so the views it touches must already
        // be initialised by initWidget.
        callback.invoke(this)
        return this
    }

    interface DialogBuildCallback {

        fun invoke(dialog: GarnoNorDialog)

    }

    /**
     * 显示弹窗
     *
     */
    override fun show() {
        // Overriding show here keeps direct show() calls on the parent's lifecycle-aware path.
        showLifecycleDialog()
    }

    /**
     * 关闭弹窗
     *
     */
    override fun dismiss() {
        dismissLifecycleDialog()
    }
}
