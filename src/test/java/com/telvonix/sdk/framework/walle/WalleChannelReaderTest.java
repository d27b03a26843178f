/*
 * Checks WalleChannelReader against an APK file built in the cache directory and set as the app's
 * sourceDir. A plain zip gives the default channel and no extra keys, while the same zip with an
 * APK Signing Block holding a JSON payload gives the channel and keys from that payload.
 */
package com.telvonix.sdk.framework.walle;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalleChannelReaderTest {

    @Test
    public void channelComesFromTheSigningBlockElseTheDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "channel.apk");
        context.getApplicationInfo().sourceDir = apk.getPath();
        byte[] zip = zip();
        Files.write(apk.toPath(), zip);
        assertEquals("fallback", WalleChannelReader.getChannel(context, "fallback"));
        assertNull(WalleChannelReader.get(context, "ad_code"));

        Files.write(apk.toPath(), withPayload(zip, "{\"channel\":\"store\",\"ad_code\":\"a42\"}"));
        assertEquals("store", WalleChannelReader.getChannel(context, "fallback"));
        assertEquals("a42", WalleChannelReader.get(context, "ad_code"));
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
        }
        return bytes.toByteArray();
    }

    /** Puts an APK Signing Block holding the walle id before the central directory. */
    private static byte[] withPayload(byte[] zip, String json) {
        // A zip written by ZipOutputStream without a comment ends in a 22-byte end record, and
        // offset 16 of that record holds the central directory's start.
        int eocd = zip.length - 22;
        int centralDir = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // Each pair is an 8-byte length, a 4-byte id and the value. With the 35-byte JSON used
        // here, pairs is 47 and the block is 79 bytes (two 8-byte sizes and the 16-byte magic
        // around the pairs). The size field is 71, since it leaves out the leading size itself.
        int pairs = 12 + value.length;
        ByteBuffer block = ByteBuffer.allocate(pairs + 32).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(pairs + 24).putLong(4 + value.length).putInt(0x71777777).put(value)
                .putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer apk = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        apk.put(zip, 0, centralDir).put(block.array()).put(zip, centralDir, zip.length - centralDir);
        // The block now sits between the entries and the central directory, so the end record,
        // itself shifted by the block's length, must point that much further on.
        apk.putInt(eocd + block.capacity() + 16, centralDir + block.capacity());
        return apk.array();
    }
}
