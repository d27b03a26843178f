/*
 * Fills FakeMediaStore with three photos in two buckets and drives GalleryActivity. The grid lists
 * all photos, checking one photo replaces any earlier check, the album popup filters by bucket,
 * and confirm returns the checked photo as the activity result. Grid rows and their MediaCheckView
 * are reached through ScreenTestSupport.row and the check_view id.
 */
package com.meltatec.sdk.ui.gallery;

import com.telvonix.sdk.TestSupport;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.row;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.text;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.meltatec.sdk.bean.OMPhotoModel;
import com.meltatec.sdk.ui.gallery.widget.MediaCheckView;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The photo picker: albums from the media store, one checked photo at a time, the photo handed back. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void showsTheAlbumsAndReturnsTheOneCheckedPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        // The read permission is granted up front so that the activity's query for photos is
        // allowed.
        shadowOf(app).grantPermissions(GalleryController.READ_PERMISSION);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Three photos: s1, dated 300, in bucket 7 (Screenshots); c1, dated 100, and c2, dated
        // 200, in bucket 3 (Camera), under the Camera folder in DCIM.
        FakeMediaStore.add(7, "Screenshots", new File(app.getCacheDir(), "shots/s1.png"), 300, 30);
        FakeMediaStore.add(3, "Camera", new File(camera, "c1.png"), 100, 40);
        FakeMediaStore.add(3, "Camera", new File(camera, "c2.png"), 200, 50);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView grid = view(gallery, "recyclerview");
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("全部照片", text(gallery, "album_text"));
        Button confirm = view(gallery, "confirm_button");
        assertFalse(confirm.isEnabled());

        GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
        // Position 0 holds the photo dated 300 and position 1 the one dated 200, so the grid runs
        // newest first. FakeMediaStore returns rows in insertion order (300, 100, 200), so the
        // sorting is the gallery's own.
        click(check(grid, 0));
        assertEquals(300, adapter.getSelectedPhoto().dateTaken);
        assertTrue(confirm.isEnabled());
        // Checking a second photo moves the selection, so position 0 is no longer checked.
        click(check(grid, 1));
        assertEquals(200, adapter.getSelectedPhoto().dateTaken);
        assertFalse(check(grid, 0).isChecked());
        // Clicking the checked photo again clears the selection and disables confirm.
        click(check(grid, 1));
        assertEquals(null, adapter.getSelectedPhoto());
        assertFalse(confirm.isEnabled());

        // albums: the camera folder first, then all photos, then the others
        click(gallery, "album_text");
        ListView albums = listIn(shadowOf(app).getLatestPopupWindow().getContentView());
        assertEquals(3, albums.getAdapter().getCount());
        // In that order index 2 is Screenshots, after which the grid holds its single photo.
        albums.performItemClick(null, 2, 0);
        assertEquals("Screenshots", text(gallery, "album_text"));
        assertEquals(1, adapter.getItemCount());
        click(check(grid, 0));
        click(confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The result carries the photo as the parcelable photo_model extra, and its path is s1's
        // file.
        OMPhotoModel photo = shadowOf(gallery).getResultIntent().getParcelableExtra("photo_model");
        assertTrue(photo.path.endsWith("shots/s1.png"));
        assertTrue(gallery.isFinishing());
    }

    private static MediaCheckView check(RecyclerView grid, int position) {
        View item = row(grid, position);
        return item.findViewById(ResourcesUtil.getViewId(item.getContext(), "check_view"));
    }

    /**
     * Searches depth first for the first ListView in the popup's content and returns null when
     * there is none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
