/*
 * Shows a full-screen preview of the image in a source ImageView, animating a copy of it from its
 * on-screen spot to fill the dialog and back again. The constructor records the source's rectangle
 * and builds a snapshot ImageView inside the preview container, then loads the full image into the
 * preview view. show() and dismiss() each run a bounds transition on the snapshot while the
 * background colour fades, and swap visibility between snapshot and preview view when the opening
 * transition ends. Drag callbacks from PreviewContainer fade the background, and releasing a drag
 * closes the dialog.
 */
package com.meltatec.sdk.ui.dialog

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.telvonix.sdk.framework.util.ResourcesUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.meltatec.omgbase.utils.ImageUtils
import com.meltatec.omgbase.utils.ScreenUtils

import java.io.File

class AceImagePreviewDialog @JvmOverloads constructor(
    targetActivity: Activity,
    private val srcImageView: ImageView,
    private val imageUrl: String,
    theme: Int =
        ResourcesUtil.getStyleId(targetActivity, "Ace_Dialog")
) : LifecycleDialog(targetActivity, theme), PreviewContainer.OnDragChangeListener {

    private lateinit var mContainer: FrameLayout
    lateinit var mIvImageView: ImageView
    lateinit var mPreviewContainer: PreviewContainer

    private var mSnapshotView: ImageView? = null
    private val mArgbEvaluator = ArgbEvaluator()


    /**
     * Source image bounds in the activity content's coordinates; both the start of the opening
     * transition and the target of the closing one.
     */
    private val mImageRect: Rect

    /**
     * Uses mPreviewContainer and mIvImageView, so they must already be assigned by initWidget
     * before this block runs, or lateinit access throws.
     */
    init {
        //截图初始位置
        val location = intArrayOf(0, 0)
        srcImageView.getLocationInWindow(location)
        // Window x minus content left gives x relative to the content view, e.g. source at window
        // (120, 400) sized 200x150 with content left 0 gives Rect(120, 400, 320, 550).
        val left = location[0] - getActivityContentLeft()
        mImageRect = Rect(left, location[1], left + srcImageView.width, location[1] + srcImageView.height)
        addSnapshotView()

        //初始预览图片
        loadImage()

    }

    /**
     * Builds the snapshot only once, placing it over the source image by translation rather than
     * layout position.
     */
    private fun addSnapshotView() {
        if (mSnapshotView == null) {
            val snapshotView = ImageView(context)
            snapshotView.isEnabled = false
            // Added before its layout params are read below, because adding to the ViewGroup
            // supplies default params.
            mPreviewContainer.addView(snapshotView)
            snapshotView.scaleType = srcImageView.scaleType
            snapshotView.translationX = mImageRect.left.toFloat()
            snapshotView.translationY = mImageRect.top.toFloat()
            // A source not yet measured is 0x0, so its default size is kept rather than collapsing
            // the snapshot.
            if (mImageRect.width() > 0 || mImageRect.height() > 0) {
                val lp = snapshotView.layoutParams
                lp.width = mImageRect.width()
                lp.height = mImageRect.height()
                snapshotView.layoutParams = lp
            }
            mSnapshotView = snapshotView
            if (srcImageView.drawable != null) {
                try {
                    // newDrawable gives the snapshot its own Drawable instance built from the
                    // source's shared state, so the source view keeps its own.
                    snapshotView.setImageDrawable(srcImageView.drawable.constantState?.newDrawable())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            //初始预览图片
            Glide.with(snapshotView).downloadOnly().load(imageUrl)
                .into(object : GlideImageDownloadTarget() {
                    override fun onResourceReady(
                        resource: File,
                        transition: Transition<in File>?
                    ) {
                        super.onResourceReady(resource, transition)
                        // The downloaded file is loaded at the size ImageUtils reads from it, so
                        // the snapshot keeps full detail when scaled up to the container.
                        val size = ImageUtils.getImageSize(resource)
                        Glide.with(snapshotView).load(resource).apply(
                            RequestOptions().override(size[0], size[1])
                        ).into(snapshotView)

                    }
                })
        }
    }

    private fun animateShadowBg(endColor: Int) {
        // Throws ClassCastException if the container background is not a ColorDrawable; the
        // animation starts from whatever colour drag handling last set.
        val beforeColor: Int = (mPreviewContainer.background as ColorDrawable).color
        val bgAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        bgAnimator.addUpdateListener { animation ->
            val evaluateColor = mArgbEvaluator.evaluate(
                animation.animatedFraction,
                beforeColor,
                endColor
            ) as Int
            mPreviewContainer.setBackgroundColor(evaluateColor)
        }
        // Same duration as the transitions, so the fade and the bounds change finish together.
        bgAnimator.duration = ANIM_DURATION
        bgAnimator.interpolator = LinearInterpolator()
        bgAnimator.start()
    }


    /**
     * Returns the content view's x in the window, which is nonzero when something such as a side
     * inset sits to its left.
     */
    private fun getActivityContentLeft(): Int {
        val contentView = this.activity.window.decorView.findViewById<View>(android.R.id.content)
        val location = intArrayOf(0, 0)
        contentView.getLocationInWindow(location)
        return location[0]
    }


    /**
     * Shows the snapshot's current pixels at once, then replaces them with the downloaded file
     * once it arrives.
     */
    private fun loadImage() {
        //加载缓存图片
        if (mSnapshotView?.drawable != null) {
            ImageUtils.view2Bitmap(mSnapshotView)?.let {
                mIvImageView.setImageBitmap(it)
            }
        }

        Glide.with(mIvImageView).downloadOnly().load(imageUrl).into(object : GlideImageDownloadTarget() {
            override fun onResourceReady(
                resource: File,
                transition: Transition<in File>?
            ) {
                super.onResourceReady(resource, transition)
                //按屏幕尺寸缩放
                val bitmap = ImageUtils.getBitmap(resource, ScreenUtils.getScreenHeight(), ScreenUtils.getAppScreenWidth())

                // Whichever of the two loads finishes last decides which bitmap the preview view
                // keeps.
                mIvImageView.setImageBitmap(bitmap)
            }
        })
    }


    /**
     * Hides the preview view so only the snapshot is visible as it shrinks back to mImageRect.
     */
    override fun dismiss() {
        mIvImageView.visibility = View.INVISIBLE
        mPreviewContainer.setReleasing(true)
        // Without a snapshot this returns before super.dismiss, so the dialog stays open.
        val imageView = mSnapshotView ?: return
        imageView.visibility = View.VISIBLE
        // Posted so the transition starts from the snapshot's laid-out state rather than during
        // the current frame.
        imageView.post {
            val parent = imageView.parent as ViewGroup
            val transition = TransitionSet()
            transition.duration = ANIM_DURATION
            transition.addTransition(ChangeBounds())
            transition.addTransition(ChangeTransform())
            transition.addTransition(ChangeImageTransform())
            transition.interpolator = FastOutSlowInInterpolator()
            transition.addListener(object : android.transition.Transition.TransitionListener {
                override fun onTransitionStart(transition: android.transition.Transition?) {}
                // Scales and bounds are reset before the real dismiss, so the views are back at
                // their starting state when the dialog closes.
                override fun onTransitionEnd(transition: android.transition.Transition?) {
                    mIvImageView.scaleX = 1f
                    mIvImageView.scaleY = 1f
                    imageView.scaleX = 1f
                    imageView.scaleY = 1f
                    imageView.translationX = mImageRect.left.toFloat()
                    imageView.translationY = mImageRect.top.toFloat()
                    val lp = imageView.layoutParams
                    lp.width = mImageRect.width()
                    lp.height = mImageRect.height()
                    imageView.layoutParams = lp
                    super@AceImagePreviewDialog.dismiss()
                }

                override fun onTransitionCancel(transition: android.transition.Transition?) {}
                override fun onTransitionPause(transition: android.transition.Transition?) {}
                override fun onTransitionResume(transition: android.transition.Transition?) {}
            })
            // beginDelayedTransition must come before the property changes below, so the next
            // layout pass animates from old to new values.
            TransitionManager.beginDelayedTransition(parent, transition)
            imageView.scaleX = 1.0f
            imageView.scaleY = 1.0f
            imageView.translationX = mImageRect.left.toFloat()
            imageView.translationY = mImageRect.top.toFloat()
            imageView.scaleType = srcImageView.scaleType
            val lp = imageView.layoutParams
            lp.width = mImageRect.width()
            lp.height = mImageRect.height()
            imageView.layoutParams = lp
            // Fades the background to fully transparent alongside the shrink.
            animateShadowBg(0)
        }
    }

    override val rootLayoutId: Int get() {
        return ResourcesUtil.getLayoutId(
            context,
            "m_dialog_preview"
        )
    }

    override fun isFullLayout(): Boolean = true

    /**
     * A cancel from back or an outside tap goes through dismiss(), so it also plays the closing
     * animation.
     */
    override fun initWidget() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        mIvImageView = findViewById(ResourcesUtil.getViewId(context, "iv_preview"))
        mContainer = findViewById(ResourcesUtil.getViewId(context, "container"))
        mPreviewContainer =
            findViewById(ResourcesUtil.getViewId(context, "layout_container"))
        mPreviewContainer.setOnDragChangeListener(this)

    }

    /**
     * fraction is scaled by 0.8, so the background never becomes fully transparent during a drag;
     * at fraction 0.5 it is 40% of the way from 0xFF20242E to transparent, and at fraction 1 alpha
     * falls only to about 51 of 255.
     */
    override fun onDragChange(dy: Int, scale: Float, fraction: Float) {
        val evaluateColor = mArgbEvaluator.evaluate(
            fraction * 0.8f,
            0xFF20242E.toInt(),
            0x00000000.toInt()
        ) as Int
        mPreviewContainer.setBackgroundColor(evaluateColor)
    }


    /**
     * Ending a drag always closes the dialog through the animated dismiss().
     */
    override fun onRelease() {
        dismiss()
    }

    /**
     * super.show() runs first so the dialog's views are attached before the snapshot is animated.
     */
    override fun show() {
        super.show()
        // Stays true for the opening transition and is cleared only when that transition ends.
        mPreviewContainer.setReleasing(true)
        val imageView = mSnapshotView ?: return
        imageView.visibility = View.VISIBLE
        imageView.post {
            val parent = imageView.parent as ViewGroup
            val transition = TransitionSet()
            transition.duration = ANIM_DURATION
            transition.addTransition(ChangeBounds())
            transition.addTransition(ChangeTransform())
            transition.addTransition(ChangeImageTransform())
            transition.interpolator = FastOutSlowInInterpolator()
            transition.addListener(object : android.transition.Transition.TransitionListener {
                override fun onTransitionStart(transition: android.transition.Transition?) {}
                // The preview view appears and the snapshot hides only once the snapshot has
                // reached full size, so the image looks continuous.
                override fun onTransitionEnd(transition: android.transition.Transition?) {
                    mIvImageView.visibility = View.VISIBLE
                    imageView.visibility = View.INVISIBLE
                    mPreviewContainer.setReleasing(false)
                }

                override fun onTransitionCancel(transition: android.transition.Transition?) {}
                override fun onTransitionPause(transition: android.transition.Transition?) {}
                override fun onTransitionResume(transition: android.transition.Transition?) {}
            })
            TransitionManager.beginDelayedTransition(parent, transition)
            // Zero translation plus container-sized params expands the snapshot from mImageRect to
            // fill the container, and FIT_CENTER letterboxes the image inside it.
            imageView.translationY = 0.0f
            imageView.translationX = 0.0f
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            val lp = imageView.layoutParams
            lp.width = mPreviewContainer.width
            lp.height = mPreviewContainer.height
            imageView.layoutParams = lp
            // Fades in the same opaque colour that onDragChange uses as its starting point.
            animateShadowBg(0xFF20242E.toInt())
        }
    }

    companion object {
        /**
         * Milliseconds, shared by the opening and closing transitions and by the background fade.
         */
        private const val ANIM_DURATION = 300L
    }
}
