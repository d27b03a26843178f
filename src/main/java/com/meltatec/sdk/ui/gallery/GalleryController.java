/*
 * Keeps a gallery album list in step with the device's MediaStore images. The constructor
 * registers one content observer on both image URIs, and each change it sees queues a reload on
 * the UI thread. loadAlbums runs queryAlbums as a background task and hands the resulting albums
 * and the combined album to the listener. The constructor does not load anything itself, so the
 * owner must call loadAlbums once for the first list. onDestroy, run on the lifecycle's ON_DESTROY
 * once the controller is added as an observer, unregisters the observer and drops the listener.
 */
package com.meltatec.sdk.ui.gallery;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.utils.ThreadUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.OMAlbumModel;
import com.meltatec.sdk.bean.OMPhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles querying photos and sorting into albums
 */
public class GalleryController implements LifecycleObserver {
    /**
     * This controller's queued reload, so there is at most one at a time per controller; a later
     * change seen by it replaces it.
     */
    private Runnable pendingRunnable;
    /**
     * Reading photos needs READ_MEDIA_IMAGES from API 33 on, where READ_EXTERNAL_STORAGE is no longer granted.
     */
    public static final String READ_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * The date column depends on the SDK level, and the sort order and the column index in
     * queryAlbums make the same choice. If they differed, getColumnIndex would return -1 for the
     * date.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? MediaStore.Images.Media.DATE_MODIFIED : MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE
    };

    private AlbumListener listener;
    private ContentObserver observer = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Cancelling the queued reload before posting a new one collapses a burst of
            // notifications, such as many images saved at once, into a single reload.
            if (pendingRunnable != null) {
                ThreadUtils.cancelRunOnUIThread(pendingRunnable);
            }
            ThreadUtils.runOnUiThread((pendingRunnable = new Runnable() {
                public void run() {
                    // Cleared before loading starts, so a change that arrives while the query runs
                    // queues a fresh reload instead of being lost.
                    pendingRunnable = null;
                    // Load all album
                    loadAlbums();
                }
            }));
        }
    };

    /**
     * Registers content observers so that albums are reloaded when images change
     *
     * @param listener Listener for when albums are loaded
     */
    public GalleryController(AlbumListener listener) {
        this.listener = listener;
        ContentResolver contentResolver = Utils.getApp().getContentResolver();
        try {
            // Passing true also delivers changes to descendant URIs such as a single image's id
            // URI, not just the table URI.
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, observer);
        } catch (Exception e) {
            // A registration failure is only logged, so the controller still loads on request but
            // no longer reloads by itself.
            OMLog.error(e.getMessage());
        }
    }

    /**
     * Loads all the devices albums/Photos in the background.
     */
    public void loadAlbums() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<AlbumResult>() {
            public void onSuccess(AlbumResult result) {
                // The listener is cleared once the owner is destroyed
                if (listener != null) {
                    listener.onAlbumsLoaded(result.albums, result.allAlbum);
                }
            }

            public AlbumResult doInBackground() {
                return queryAlbums();
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The observer is nulled after it is unregistered, so a second onDestroy call does
        // nothing.
        if (observer != null) {
            ContentResolver contentResolver = Utils.getApp().getContentResolver();
            contentResolver.unregisterContentObserver(observer);
            observer = null;
        }
        if (listener != null) {
            listener = null;
        }
    }


    /**
     * Reads all albums and photos in the background
     *
     * @return List of all photo albums in gallery
     */
    private AlbumResult queryAlbums() {
        ArrayList<OMAlbumModel> albums = new ArrayList<>();
        SparseArray<OMAlbumModel> albumsMap = new SparseArray<>();
        OMAlbumModel allAlbum = null;
        Cursor c = null;
        String cameraFolder = null;
        try {
            // The trailing separator makes the prefix test match files under DCIM/Camera/ but not
            // a sibling such as DCIM/Camera2/. If this lookup throws, cameraFolder stays null and
            // no album is moved to the front.
            cameraFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera" + File.separator;
        } catch (Exception e) {
            OMLog.error(e.getMessage());
        }
        try {
            // Without the read permission, this returns an empty album list with a null allAlbum
            // rather than querying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Utils.getApp().checkSelfPermission(READ_PERMISSION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    AlbumResult emptyResult = new AlbumResult();
                    emptyResult.albums = albums;
                    return emptyResult;
                }
            }
            // Query all images with non-zero dimensions, newest first
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Rows with a zero width or height are excluded, and rows come newest first, so the
            // first usable row is the newest photo.
            c = MediaStore.Images.Media.query(Utils.getApp().getContentResolver(), images, PROJECTION,
                    MediaStore.Images.Media.HEIGHT + " != 0 and " + MediaStore.Images.Media.WIDTH + " != 0",
                    null, (Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? MediaStore.Images.Media.DATE_MODIFIED : MediaStore.Images.Media.DATE_TAKEN) + " DESC");
            // A null cursor gives the same empty result as a missing permission.
            if (c == null) {
                AlbumResult emptyResult = new AlbumResult();
                emptyResult.albums = albums;
                return emptyResult;
            }
            String albumName, photoPath;
            int albumId, photoId, orientation, width, height;
            long dateTaken, size;
            int idIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
            int albumIdIndex = c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int albumNameIndex = c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dataIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
            int dateTakenIndex = c.getColumnIndex(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? MediaStore.Images.Media.DATE_TAKEN : MediaStore.Images.Media.DATE_MODIFIED);
            int orientationIndex = c.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            int widthIndex = c.getColumnIndex(MediaStore.Images.Media.WIDTH);
            int heightIndex = c.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            int sizeIndex = c.getColumnIndex(MediaStore.Images.Media.SIZE);
            while (c.moveToNext()) {
                photoPath = c.getString(dataIndex);
                // Rows without a file path are skipped entirely and appear in no album, including
                // the combined one.
                if (TextUtils.isEmpty(photoPath)) continue;
                photoId = c.getInt(idIndex);
                albumId = c.getInt(albumIdIndex);
                albumName = c.getString(albumNameIndex);
                dateTaken = c.getLong(dateTakenIndex);
                orientation = c.getInt(orientationIndex);
                width = c.getInt(widthIndex);
                height = c.getInt(heightIndex);
                size = c.getLong(sizeIndex);
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId);
                OMPhotoModel photo = new OMPhotoModel(albumId, photoId, dateTaken, photoPath, contentUri, orientation, width, height, size);

                // The combined album is created lazily from the first usable photo with id 0, so
                // it stays null when no photo qualifies.
                if (allAlbum == null) {
                    allAlbum = new OMAlbumModel(0, StringUtils.getString(ResourcesUtil.getStringId(Utils.getApp(), "m_gallery_all")), photo);
                    albums.add(0, allAlbum);
                }
                allAlbum.addPhoto(photo);

                // Albums are keyed by bucket id, so each bucket gets exactly one OMAlbumModel
                // however many photos it has.
                OMAlbumModel album = albumsMap.get(albumId);
                if (album == null) {
                    album = new OMAlbumModel(albumId, albumName, photo);
                    albumsMap.put(albumId, album);
                    if (cameraFolder != null && photoPath != null && photoPath.startsWith(cameraFolder)) {
                        // An album whose first photo lies in the camera folder is inserted at
                        // index 0, ahead of the combined album. For example, if the newest photo
                        // is in Camera, the list becomes [Camera, All, ...]. Other albums are
                        // appended in the order their newest photo was seen.
                        albums.add(0, album);  // Camera folder goes first
                    } else {
                        albums.add(album);
                    }
                }
                album.addPhoto(photo);
            }
        } catch (Throwable e) {
            // Any failure while reading is only logged, and the albums built before it are still
            // sorted and returned.
            OMLog.error(e.getMessage());
        } finally {
            try {
                if (null != c) {
                    c.close();
                }
            } catch (Exception e) {
                OMLog.error(e.getMessage());
            }
        }
        // Sort all album images
        for (int i = 0; i < albums.size(); i++) {
            // The combined album is part of albums, so it is sorted here too. Collections.sort is
            // stable, so photos with equal dates keep their query order.
            Collections.sort(albums.get(i).photos, (photo1, photo2) -> GalleryController.comparePhotos(photo1, photo2));
        }
        AlbumResult albumResult = new AlbumResult();
        albumResult.allAlbum = allAlbum;
        albumResult.albums = albums;
        return albumResult;
    }


    /**
     * Compares photos by their {@link OMPhotoModel#dateTaken} property, newest first
     *
     * @param lhs Lhs
     * @param rhs Rhs
     * @return 1 if lhs is older, -1 if lhs is newer, 0 if equal
     */
    private static int comparePhotos(OMPhotoModel lhs, OMPhotoModel rhs) {
        // Comparing explicitly avoids subtracting two longs and casting to int, which could
        // overflow. For example, lhs 100 and rhs 200 returns 1, which places the older lhs after
        // rhs.
        return lhs.dateTaken < rhs.dateTaken ? 1 : (lhs.dateTaken > rhs.dateTaken ? -1 : 0);
    }

    /**
     * Listener for receiving event callbacks when the albums are loaded or updated (e.g. added or deleted photos)
     */
    public interface AlbumListener {
        /**
         * Called when albums are loaded or updated
         *
         * @param albums   List of albums
         * @param allAlbum Unified album group
         */
        void onAlbumsLoaded(List<OMAlbumModel> albums, OMAlbumModel allAlbum);
    }

    /**
     * Carries both values from the background task to onSuccess. allAlbum is null whenever no
     * photo was read.
     */
    static class AlbumResult {
        List<OMAlbumModel> albums;
        OMAlbumModel allAlbum;
    }
}
