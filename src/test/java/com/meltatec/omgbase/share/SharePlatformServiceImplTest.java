package com.meltatec.omgbase.share;

import android.support.v4.content.FileProvider;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.share.type.ShareContentType;
import com.meltatec.omgbase.share.type.SharePlatformType;
import com.meltatec.omgbase.utils.UriUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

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
        String[] result = new String[1];
        service.share(activity, params, (p, code, msg) -> result[0] = p + " " + code + " " + msg);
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
        assertEquals(UriUtils.getProviderAuthority(), uri.getAuthority());
        File shared = UriUtils.uri2File(uri);
        assertTrue(shared.getPath(), shared.isFile() && shared.length() > 0 && shared.getPath().contains("share/image"));
    }

    @Test
    public void failsWithoutHandlerOrImage() throws Exception {
        service.init(activity, false);
        assertEquals("WECHAT 6004 未找到该平台分享服务", share(SharePlatformType.WECHAT, ShareContentType.TEXT, null));
        assertEquals("SYSTEM -1 分享失败", share(SharePlatformType.SYSTEM, ShareContentType.IMAGE, "/nowhere/x.png"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
