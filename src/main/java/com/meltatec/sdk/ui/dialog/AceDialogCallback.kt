package com.meltatec.sdk.ui.dialog

/**
 * With clickDismiss true, the dialog is already dismissed when onClick runs.
 */
fun interface AceDialogCallback {

    /**
     * 点击回调，clickDismiss 为 true 时会在点击后自动关闭 GarnoNorDialog
     *
     * @param dialog GarnoNorDialog
     */
    fun onClick(dialog: GarnoNorDialog)
}
