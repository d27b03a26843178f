/*
 * Serves MediaStore image rows from a static list to whatever queries the provider, and backs each
 * row's content URI with a real PNG file on disk. install() clears the list and creates the
 * provider under the media authority. add() then writes a file, appends its row and registers an
 * input stream for its URI, so both queries and openInputStream see the image.
 */
package com.meltatec.sdk.ui.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The device's media store as the gallery reads it: image rows with real PNG files behind them. */
public class FakeMediaStore extends ContentProvider {

    /**
     * Column names in the same order as the values in each ROWS entry; query maps a projection
     * onto them by index.
     */
    private static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "_data", "date_modified",
            "orientation", "width", "height", "_size"};
    /**
     * Static, so that the provider instance Robolectric creates reads the rows that add() appends.
     */
    private static final List<Object[]> ROWS = new ArrayList<>();

    /** A fresh, empty store for this test's application. */
    public static void install() {
        ROWS.clear();
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
    }

    /** A PNG of the given width in the bucket; returns its content URI. */
    public static Uri add(int bucketId, String bucket, File file, long date, int width) throws Exception {
        file.getParentFile().mkdirs();
        // Every image is 20 pixels high and only the width varies; the row records that width, the
        // height 20 and the file's length after writing.
        ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        // Ids count up from 1 in the order rows are added, and each id ends its image's content
        // URI.
        int id = ROWS.size() + 1;
        ROWS.add(new Object[]{id, bucketId, bucket, file.getAbsolutePath(), date, 0, width, 20, file.length()});
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // The input stream is registered for this URI, so opening it through the content resolver
        // reads the PNG just written.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The uri, selection, args and order are ignored, so every row comes back in insertion
        // order. Each projected column is looked up by name and unknown ones are null; for
        // example, a projection of _data and title gives the file path and null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : ROWS) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                int column = Arrays.asList(COLUMNS).indexOf(projection[i]);
                values[i] = column < 0 ? null : row[column];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
