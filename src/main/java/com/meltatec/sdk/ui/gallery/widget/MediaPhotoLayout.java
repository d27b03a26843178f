/*
 * Square gallery grid cell that shows a photo thumbnail with a check control on top. The
 * constructors inflate the cell layout into the view itself and route the check control's clicks
 * to this view. bindData records the row index, which onClick later reports through
 * OnCheckClickListener together with the check control. The checked state, its number and whether
 * it can be toggled are all set from outside, and the cell keeps no selection state of its own.
 */
package com.meltatec.sdk.ui.gallery.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatec.sdk.bean.OMPhotoModel;

/**
 * Desc: 图片
 */

public class MediaPhotoLayout extends FrameLayout implements View.OnClickListener {

    private AppCompatImageView thumbnailView;
    private MediaCheckView checkView;

    /**
     * Stays null until setCheckListener is called, and until then a tap on the check control does
     * nothing.
     */
    private OnCheckClickListener checkListener;
    private int position;

    public MediaPhotoLayout(Context context) {
        this(context, null);
    }

    public MediaPhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Layout and view ids are looked up by resource name at run time, so these names must match
     * the resources that are shipped. Attaching to this puts the inflated children directly inside
     * this frame.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "m_layout_gallery_photo"), this, true);
        thumbnailView = findViewById(ResourcesUtil.getViewId(context, "iv_thumbnail"));
        checkView = findViewById(ResourcesUtil.getViewId(context, "check_view"));
        checkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (null != checkListener) {
            checkListener.onCheckClick(checkView, position);
        }
    }

    // Square item: height follows the width spec
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is discarded, so a cell offered 300 px of width is also measured 300 px
        // tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setCheckEnabled(boolean enabled) {
        checkView.setEnabled(enabled);
    }

    public void setCheckListener(OnCheckClickListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    public void setCheckedNum(int checkedNum) {
        checkView.setCheckedNum(checkedNum);
    }

    public void bindData(OMPhotoModel photo, int itemWidth, int position) {
        this.position = position;
        // The bitmap is decoded at itemWidth by itemWidth and centre-cropped, which matches the
        // square cell.
        Glide.with(thumbnailView).asBitmap()
                .load(photo.getContentUri())
                .apply(new RequestOptions().override(itemWidth, itemWidth).centerCrop())
                .into(thumbnailView);
    }

    public interface OnCheckClickListener {

        void onCheckClick(MediaCheckView checkView, int position);
    }
}
