package com.meltatec.omgbase.utils;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File URIs through the app's FileProvider (manifest, res/xml/omgbase_file_paths.xml: the
 * internal cache as "cache", the external cache as "external_cache").
 */
public final class UriUtils {

    public static String getProviderAuthority() {
        return Utils.getApp().getPackageName() + ".fileprovider";
    }

    public static Uri file2Uri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(Utils.getApp(), getProviderAuthority(), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The file behind a file URI, one of this app's provider, or a media item; other content is
     * copied into the cache.
     */
    public static File uri2File(Uri uri) {
        Application app = Utils.getApp();
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (getProviderAuthority().equals(uri.getAuthority())) {
            List<String> segments = uri.getPathSegments();
            File root = "external_cache".equals(segments.get(0)) ? app.getExternalCacheDir() : app.getCacheDir();
            return new File(root, uri.getPath().substring(segments.get(0).length() + 2));
        }
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0));
            }
        } catch (Exception ignored) {
        }
        return copyUri2Cache(uri);
    }

    /**
     * A copy of the content in the app's cache, named by time with the extension of its type;
     * null when it cannot be read.
     */
    public static File copyUri2Cache(Uri uri) {
        Application app = Utils.getApp();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(app.getContentResolver().getType(uri));
        File file = new File(app.getCacheDir(), System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        try (InputStream in = app.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
