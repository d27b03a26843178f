/*
 * Feeds album rows to a list. setAlbums replaces the adapter's own list and refreshes the view.
 * getView inflates a row layout found by resource name and caches its three child views in a
 * ViewHolder kept in the view tag. Each row then shows the album name, the number of photos and a
 * cover image that Glide loads from the cover photo's path.
 */
package com.meltatec.sdk.internal.ui.widget;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.bumptech.glide.Glide;
import com.meltatec.sdk.bean.OMAlbumModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    /**
     * The adapter's own list; setAlbums copies entries into it, so later changes to the caller's
     * list are not shown.
     */
    private final List<OMAlbumModel> albums = new ArrayList<>();

    public void setAlbums(List<OMAlbumModel> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so item IDs cannot tell rows apart; callers should use the
        // position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the row is inflated and its views
        // are looked up once. A reused row gets its holder back from the tag without calling
        // findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(
                            ResourcesUtil.getLayoutId(parent.getContext(), "m_item_album_list"),
                            parent,
                            false
                    );
            viewHolder = new ViewHolder();
            viewHolder.nameView = (AppCompatTextView) convertView.findViewById(
                    ResourcesUtil.getViewId(convertView.getContext(), "tv_album_name")
            );
            viewHolder.countView = (AppCompatTextView) convertView.findViewById(
                    ResourcesUtil.getViewId(convertView.getContext(), "tv_album_count")
            );
            viewHolder.coverView = (AppCompatImageView) convertView.findViewById(
                    ResourcesUtil.getViewId(convertView.getContext(), "iv_album_cover")
            );
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OMAlbumModel album = albums.get(position);
        // For a null album entry the views are left as they were, so a recycled row keeps the text
        // and image it showed before.
        if (album != null) {
            viewHolder.nameView.setText(album.bucketName);
            // The count shown is the number of photos in the album; for example, an album with 12
            // photos shows "12".
            viewHolder.countView.setText(String.valueOf(album.photos.size()));
            Glide.with(viewHolder.coverView)
                    .load(album.coverPhoto.path)
                    .into(viewHolder.coverView);
        }
        return convertView;
    }

    static class ViewHolder {
        AppCompatTextView nameView;
        AppCompatImageView coverView;
        AppCompatTextView countView;
    }
}
