package com.meltatec.sdk.ui.dialog

import android.app.Activity
import android.text.Html
import android.text.method.LinkMovementMethod

/**
 * The privacy consent dialog: the GarnoNorDialog layout, a message read as HTML whose links can
 * be opened, and no way out but its two buttons.
 */
class AcePrivacyDialog(activity: Activity) : GarnoNorDialog(activity) {

    init {
        setCancelable(false)
    }

    override fun message(messageText: CharSequence?): GarnoNorDialog {
        super.message(messageText?.let { Html.fromHtml(it.toString()) })
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
        return this
    }
}
