/*
 * Exercises SharePlatformServiceImpl and ShareUtils under Robolectric, with a new activity and
 * service for each test. share fills ShareParams with a fixed title and description and calls the
 * service. It then polls up to 500 times, 10 ms apart, running the main looper each time, until
 * the callback stores platform, code and message as one string; it returns null if that never
 * happens. sent reads the chooser that the share started, checks its text and returns the
 * ACTION_SEND intent inside it. The tests cover text and image system shares, quality compression
 * under a byte limit, and failures for an unsupported platform and a missing image.
 */
package com.meltatec.omgbase.share;

import android.support.v4.content.FileProvider;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.ShareContentType;
import com.meltatec.omgbase.share.type.SharePlatformType;
import com.meltatec.omgbase.utils.ShareUtils;
import com.meltatec.omgbase.utils.UriUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SharePlatformServiceImplTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharePlatformServiceImpl service = new SharePlatformServiceImpl();

    private String share(SharePlatformType platform, ShareContentType type, String imagePath) throws Exception {
        ShareParams params = new ShareParams();
        params.setSharePlatform(platform);
        params.setShareType(type);
        params.setTitle("Merge");
        params.setDesc("Come and play");
        params.setImagePath(imagePath);
        // A one-element array lets the lambda store its result, since a lambda cannot assign a
        // local variable.
        String[] result = new String[1];
        service.share(activity, params, (p, code, msg) -> result[0] = p + " " + code + " " + msg);
        // 500 tries of 10 ms give the share about five seconds. The looper is idled on each try so
        // callbacks posted to the main thread can run.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private Intent sent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void systemShareOpensTheChooserWithTextOrImage() throws Exception {
        service.init(activity, false);

        assertEquals("SYSTEM 0 分享成功", share(SharePlatformType.SYSTEM, ShareContentType.TEXT, null));
        assertEquals("text/plain", sent().getType());

        // FileProvider keeps each authority's roots, taken from the data dir of the first test that used it
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new java.util.HashMap<>());
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("SYSTEM 0 分享成功", share(SharePlatformType.SYSTEM, ShareContentType.IMAGE, image.getPath()));
        Intent send = sent();
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's provider authority, not as a raw
        // path, and it resolves to a non-empty file under a share/image path.
        assertEquals(UriUtils.getProviderAuthority(), uri.getAuthority());
        File shared = UriUtils.uri2File(uri);
        assertTrue(shared.getPath(), shared.isFile() && shared.length() > 0 && shared.getPath().contains("share/image"));
    }

    @Test
    public void qualityCompressionStaysWithinTheLimit() throws Exception {
        File image = new File(activity.getCacheDir(), "noise.png");
        Bitmap noise = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        // Random opaque pixels (alpha forced on) hardly compress, so JPEG sizes differ clearly
        // between quality steps; the fixed seed makes every run produce the same image.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) noise.setPixel(x, y, random.nextInt() | 0xff000000);
        try (FileOutputStream out = new FileOutputStream(image)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareUtils utils = new ShareUtils(activity);
        byte[] source = utils.toByte(image.getPath());
        ByteArrayOutputStream at51 = new ByteArrayOutputStream();
        BitmapFactory.decodeByteArray(source, 0, source.length).compress(Bitmap.CompressFormat.JPEG, 51, at51);
        // the binary search finds 50 fitting and ends on 51, one byte over the limit
        int limit = at51.size() - 1;
        byte[] out = utils.getCompressImageByte(image.getPath(), limit, ShareUtils.CompressType.QUALITY);
        // The returned bytes must be non-empty and fit the limit, so returning the last quality
        // tried, 51, would fail this check.
        assertTrue(out.length + " > " + limit, out.length > 0 && out.length <= limit);
    }

    @Test
    public void failsWithoutHandlerOrImage() throws Exception {
        service.init(activity, false);
        // No WECHAT share service is registered here, which gives code 6004. A missing image file
        // makes the system share fail with -1.
        assertEquals("WECHAT 6004 未找到该平台分享服务", share(SharePlatformType.WECHAT, ShareContentType.TEXT, null));
        assertEquals("SYSTEM -1 分享失败", share(SharePlatformType.SYSTEM, ShareContentType.IMAGE, "/nowhere/x.png"));
        // Neither failure starts an activity, so no chooser was opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // A new ShareParams has no image path, so it is not a local image.
        assertFalse(new ShareParams().isLocalImage());
    }
}
