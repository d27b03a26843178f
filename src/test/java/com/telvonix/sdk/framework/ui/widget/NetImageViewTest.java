/*
 * Checks NetImageView's download cache with a local HttpServer on a free port. The first view
 * fetches the image and writes it under the cache directory, keyed by the MD5 of the URL. The
 * second view is served from that file without a second request, and a body that is not an image
 * leaves the view empty.
 */
package com.telvonix.sdk.framework.ui.widget;

import static com.telvonix.sdk.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telvonix.sdk.framework.util.MD5Util;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NetImageViewTest {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEUlEQVR4nGP4z8DA8B+MgBgAHfAD/dPQfSYAAAAASUVORK5CYII=");

    @Test
    public void imageIsDownloadedOnceThenTakenFromTheCache() throws Exception {
        // Makes Robolectric's BitmapFactory return null for bytes that are not a real image, which
        // the page.html case depends on.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        AtomicInteger downloads = new AtomicInteger();
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/icon.png", exchange -> {
            // Counts requests for the image, so the test can tell a cache hit from a second
            // download.
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, PNG.length);
            exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        images.createContext("/page.html", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        images.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/icon.png";
            NetImageView first = new NetImageView(context, null);
            first.setImageUrl(url);
            waitFor(() -> first.getDrawable() != null);
            assertTrue(new File(context.getCacheDir(), "imageCache/" + MD5Util.encode(url)).length() > 0);

            NetImageView second = new NetImageView(context, null);
            second.setImageUrl(url);
            waitFor(() -> second.getDrawable() != null);
            assertEquals(2, second.getDrawable().getIntrinsicWidth());
            // One request in all: the second view must have read the cached file instead of
            // downloading again.
            assertEquals(1, downloads.get());

            // a body that is not an image leaves the view as it was (the task runs here, so a failure shows)
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            NetImageView page = new NetImageView(context, null);
            page.setImageUrl(url.replace("icon.png", "page.html"));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(page.getDrawable());
        } finally {
            images.stop(0);
        }
    }
}
