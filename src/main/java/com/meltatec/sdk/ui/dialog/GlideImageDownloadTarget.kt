package com.meltatec.sdk.ui.dialog

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * Target for Glide's downloadOnly(): subclasses get the downloaded file in onResourceReady.
 */
open class GlideImageDownloadTarget : CustomTarget<File>() {

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
