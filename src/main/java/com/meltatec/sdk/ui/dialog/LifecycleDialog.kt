package com.meltatec.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup

/**
 * Base of the SDK dialogs: inflates rootLayoutId, resolves the views through initWidget, shows
 * only while its activity is alive and dismisses only while it is showing.
 */
abstract class LifecycleDialog(val activity: Activity, theme: Int) : Dialog(activity, theme) {

    abstract val rootLayoutId: Int

    /**
     * The inflated layout root, already attached to the window with its XML layout params.
     */
    val rootView: View

    init {
        setContentView(rootLayoutId)
        rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        if (isFullLayout()) {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        initWidget()
    }

    open fun isFullLayout(): Boolean = false

    abstract fun initWidget()

    fun showLifecycleDialog() {
        if (!activity.isFinishing && !activity.isDestroyed) super.show()
    }

    fun dismissLifecycleDialog() {
        if (isShowing) super.dismiss()
    }
}
