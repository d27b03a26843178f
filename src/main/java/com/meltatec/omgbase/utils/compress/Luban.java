/*
 * With creates the instance, load, filter and setCompressListener fill its fields, and launch
 * reads them: it calls onStart at once on the caller's thread, runs compress on the IO executor,
 * and sends the outcome to the listener on the main thread. A listener must be set before launch,
 * as onStart is called on it without a check.
 */
package com.meltatec.omgbase.utils.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltatec.omgbase.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses an image in the background for upload: a file that the filter passes and that is
 * over 100 KB is decoded at a size whose longer side stays near 1280 px and saved as JPEG at
 * quality 60 in the cache; any other file comes back as it is.
 */
public final class Luban {
    /**
     * 102400 bytes; the check is "<=", so a file of exactly this size is handed back uncompressed.
     */
    private static final long IGNORE_BYTES = 100 * 1024;
    private static final int LONG_SIDE = 1280;

    private final Context context;
    private File file;
    private CompressionPredicate filter = path -> true;
    private OnNewCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban filter(CompressionPredicate filter) {
        this.filter = filter;
        return this;
    }

    public Luban setCompressListener(OnNewCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        // Taken before the background work, so both listener calls report the path as it was at
        // launch; with no file it is null, and compress then fails on the null file and reports
        // through onError.
        String source = file == null ? null : file.getAbsolutePath();
        listener.onStart();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
            @Override
            public File doInBackground() {
                try {
                    return compress();
                } catch (Exception e) {
                    // Posted to the main thread; returning null then makes onSuccess skip the
                    // listener, so a failure gives onError only.
                    ThreadUtils.runOnUiThread(() -> listener.onError(source, e));
                    return null;
                }
            }

            @Override
            public void onSuccess(File result) {
                if (result != null) {
                    listener.onSuccess(source, result);
                }
            }
        });
    }

    private File compress() throws IOException {
        if (!filter.apply(file.getAbsolutePath()) || file.length() <= IGNORE_BYTES) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // Rounded ratio of the long side to 1280: a 4000x3000 image gives 4000/1280 = 3.125,
        // rounded to 3; a 1500 px side gives 1.17, rounded to 1. The max with 1 covers images
        // under 640 px, where the rounding would give 0.
        options.inSampleSize = Math.max(1, Math.round(longSide / (float) LONG_SIDE));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        } finally {
            // Recycled in finally so the pixel memory is released even when writing the JPEG
            // throws.
            bitmap.recycle();
        }
        return out;
    }
}
