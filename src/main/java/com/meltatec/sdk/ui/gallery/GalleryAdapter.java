package com.meltatec.sdk.ui.gallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.sdk.bean.OMPhotoModel;
import com.meltatec.sdk.ui.gallery.widget.MediaCheckView;
import com.meltatec.sdk.ui.gallery.widget.MediaPhotoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-selection photo grid; selectedPosition is -1 when nothing is selected.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoViewHolder> implements MediaPhotoLayout.OnCheckClickListener {
    private List<OMPhotoModel> photos;
    private final int spacing;
    /**
     * Kept only to read the grid span count when sizing items.
     */
    private final RecyclerView recyclerView;
    private int itemWidth;
    private int selectedPosition = -1;
    private OnPhotoSelectedListener listener;

    public GalleryAdapter(RecyclerView recyclerView, int spacing) {
        this.photos = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.spacing = spacing;
    }

    /**
     * Sets the list of photos to be shown in photo grid view and reset the selection state to default
     *
     * @param photos List of photos; Pass null to keep the current list
     */
    public void setPhotos(List<OMPhotoModel> photos) {
        if (photos != null) {
            // The caller's list is stored as is, so later changes to it show up at the next
            // rebind.
            this.photos = photos;
        }
        // The selection is always cleared, because an old position may now point at a different
        // photo or past the end.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * (Optional) Returns the photo which is selected by the user
     *
     * @return Selected photo. Null if none are selected
     */
    public OMPhotoModel getSelectedPhoto() {
        if (selectedPosition >= 0) {
            return photos.get(selectedPosition);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Obtains a {@link OMPhotoModel} for a given position in the adapter
     *
     * @param position Position Index
     * @return the photo at the given position
     */
    private OMPhotoModel getPhoto(int position) {
        return photos.get(position);
    }

    /**
     * Sets a listener for photo selection changes
     *
     * @param listener Listener for when a photo is selected
     */
    public void setOnPhotoSelectedListener(OnPhotoSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourcesUtil.getLayoutId(parent.getContext(), "m_item_gallery"), parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        OMPhotoModel photo = getPhoto(position);
        if (photo != null) {
            holder.layout.bindData(photo, computeItemWidth(), position);
            holder.layout.setCheckListener(this);
            updateChecked(position, holder.layout);
        }
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload (the true passed by onCheckClick) only refreshes the check mark
        // and skips a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            updateChecked(position, holder.layout);
        }
    }

    private void updateChecked(int position, MediaPhotoLayout layout) {
        layout.setChecked(selectedPosition == position);
    }

    @Override
    public void onCheckClick(MediaCheckView v, int position) {
        int oldPosition = selectedPosition;
        // The view still shows its state from before the click: an unchecked item becomes the
        // selection, and a checked one clears it.
        if (!v.isChecked()) {
            selectedPosition = position;
        } else {
            selectedPosition = -1;
        }
        // The previously selected item is refreshed so its check mark is removed.
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition, true);
        }
        notifyItemChanged(position, true);
        if (listener != null) listener.onPhotoSelected(getSelectedPhoto());
    }

    private int computeItemWidth() {
        // Computed once and cached; it stays 0, and is retried on each bind, while the layout
        // manager is not a GridLayoutManager.
        if (itemWidth == 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                // Item Width
                itemWidth = (int) (((ScreenUtils.getScreenWidth() - spacing * (spanCount - 1))) / spanCount * 0.9f);
            }
        }
        return itemWidth;
    }

    /**
     * Listener for receiving event callbacks when the selected photo of user changes
     */
    public interface OnPhotoSelectedListener {
        /**
         * Called when the selected photo is changed through UI interaction
         *
         * @param photo Selected photo (can be null if removed)
         */
        void onPhotoSelected(OMPhotoModel photo);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final MediaPhotoLayout layout;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // The root view of the inflated item layout must be a MediaPhotoLayout, or this cast
            // throws.
            layout = (MediaPhotoLayout) itemView;
        }
    }
}
