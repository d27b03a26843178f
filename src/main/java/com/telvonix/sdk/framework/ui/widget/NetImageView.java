/*
 * Image view that shows a picture from a URL, cached on disk under the app cache directory.
 * setImageUrl starts a DownloadTask, which uses the cached file if it decodes and otherwise
 * downloads with up to three attempts, saving a PNG copy to the cache. The task holds the view
 * only weakly and sets the bitmap on the main thread. A newer setImageUrl, or detaching from the
 * window, cancels the running task so its result is never applied.
 */
package com.telvonix.sdk.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.MD5Util;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetImageView extends ImageView {

    private DownloadTask downloadTask;

    public NetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads the optional NetImageView_place drawable from the XML attributes, which stays on
        // screen until a download succeeds. The drawable must be read before recycle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourcesUtil.getStyleableId(context, "NetImageView"));
        Drawable place = typedArray.getDrawable(ResourcesUtil.getStyleableFieldId(context, "NetImageView_place"));
        typedArray.recycle();
        if (place != null) {
            setImageDrawable(place);
        }
    }

    public void setImageUrl(String url) {
        // cancel(false) lets the old download finish but, as AsyncTask works, skips its
        // onPostExecute, so an earlier, slower URL can't replace the newer image.
        if (null != downloadTask && !downloadTask.isCancelled()) {
            downloadTask.cancel(false);
        }
        File cacheFolder = new File(getContext().getCacheDir(), "imageCache");
        downloadTask = new DownloadTask(cacheFolder.getAbsolutePath(), this);
        downloadTask.execute(url);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != downloadTask) {
            // cancel(true) also interrupts the worker thread, and clearing the field lets a later
            // setImageUrl start a new task.
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    /**
     * Static, with a weak reference, so a pending download does not keep the view and its Context
     * alive.
     */
    private static final class DownloadTask extends AsyncTask<String, Void, Bitmap> {

        DownloadTask(String folder, ImageView imageView) {
            this.mFolder = folder;
            weakReference = new WeakReference<>(imageView);
        }

        private WeakReference<ImageView> weakReference;
        private String mFolder;

        @Override
        protected Bitmap doInBackground(String... strings) {
            String remoteUrl = strings[0];

            File cacheFolder = new File(mFolder);
            if (!cacheFolder.exists()) {
                boolean res = cacheFolder.mkdirs();
                if (!res) {
                    AceLogUtil.e("文件夹创建失败：" + mFolder);
                }
            }
            File cacheFile = new File(cacheFolder, MD5Util.encode(remoteUrl));
            Bitmap bitmap = isImage(cacheFile.getAbsolutePath());
            // A missing, empty or undecodable cache file gives null and leads to a download. The
            // old file is deleted and an empty one created in its place.
            if (null == bitmap) {
                if (cacheFile.exists()) {
                    boolean res = cacheFile.delete();
                    if (!res) {
                        AceLogUtil.e("文件删除失败：" + cacheFile.getAbsolutePath());
                    }
                }
                try {
                    boolean res = cacheFile.createNewFile();
                    if (!res) {
                        AceLogUtil.e("文件创建失败：" + cacheFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AceLogUtil.e("文件创建失败：" + cacheFile.getAbsolutePath());
                }

                // An IOException uses one attempt and pauses 1000 ms, while a non-OK status uses
                // one with no pause. For example, two timeouts and then a 200 return the image on
                // the third try after 2 s of pauses. Three failures leave bitmap null.
                int tryTime = 3;
                while (tryTime > 0) {
                    try {
                        URL url = new URL(remoteUrl);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        try {
                            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                InputStream ins = urlConnection.getInputStream();
                                bitmap = BitmapFactory.decodeStream(ins);
                                ins.close();
                                if (null == bitmap) {
                                    // The body is not an image: nothing to show or cache
                                    break;
                                }
                                // An IOException while opening or writing the file counts as a
                                // failed attempt and leads to a fresh download.
                                OutputStream ous = new FileOutputStream(cacheFile);
                                try {
                                    // PNG is lossless, so the quality value is ignored, and the
                                    // cache holds a re-encode of the decoded bitmap rather than
                                    // the bytes that were downloaded.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ous);
                                    ous.flush();
                                } finally {
                                    ous.close();
                                }
                                break;
                            } else {
                                // A non-OK response also uses up one attempt
                                tryTime--;
                                if (tryTime == 0) {
                                    AceLogUtil.e("图片下载失败：" + remoteUrl);
                                    bitmap = null;
                                }
                            }
                        } finally {
                            urlConnection.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        tryTime--;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        if (tryTime == 0) {
                            AceLogUtil.e("图片下载失败：" + remoteUrl);
                            bitmap = null;
                        }
                    }
                }
            } else {
                AceLogUtil.e("图片已存在：" + cacheFile.getAbsolutePath());
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread only for a task that was not cancelled. The view may already
            // have been collected, so the reference is checked first.
            if (null != bitmap && null != weakReference.get()) {
                weakReference.get().setImageBitmap(bitmap);
            }
        }

        private Bitmap isImage(String filePath) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass reads only the header and returns null. outWidth and outHeight stay -1
            // when the file is missing or can't be decoded, such as the empty file left by a
            // failed download.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                // Only a readable header leads to the full decode; otherwise the null from the
                // header pass is returned.
                bitmap = BitmapFactory.decodeFile(filePath);
            }
            return bitmap;
        }

    }

}
