/*
 * Reads ID-value entries from the APK Signing Block of an APK file. getAll opens the file
 * read-only, lets ApkUtil locate the signing block and split it into a map from ID to ByteBuffer,
 * then closes the channel and the file. get picks one ID and copies its bytes, and getString
 * decodes them as UTF-8. A missing file, block or ID ends in null instead of an exception.
 */
package com.telvonix.sdk.framework.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * 使用者读取APK渠道包中APK Signing Block里的ID-Value值
 */
public final class PayloadReader {

    private PayloadReader() {
    }

    public static String getString(File apk, int id) {
        byte[] bytes = get(apk, id);
        String result = null;
        if (bytes != null) {
            try {
                result = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static byte[] get(File apk, int id) {
        byte[] result = null;
        Map<Integer, ByteBuffer> map = getAll(apk);
        if (null != map) {
            ByteBuffer data = map.get(id);
            if (data != null) {
                result = getBytes(data);
            }
        }
        return result;
    }

    private static byte[] getBytes(ByteBuffer byteBuffer) {
        // Copies only the window from position to limit, shifted by the array offset, so the
        // caller gets a standalone array; array() needs an array-backed buffer.
        byte[] array = byteBuffer.array();
        int arrayOffset = byteBuffer.arrayOffset();
        return Arrays.copyOfRange(array, arrayOffset + byteBuffer.position(),
                arrayOffset + byteBuffer.limit());
    }

    private static Map<Integer, ByteBuffer> getAll(File apk) {
        Map<Integer, ByteBuffer> result = null;
        try {
            RandomAccessFile apkFile = null;
            FileChannel apkChannel = null;
            try {
                apkFile = new RandomAccessFile(apk, "r");
                apkChannel = apkFile.getChannel();
                // Only the first value of what findApkSigningBlock returns is used here.
                ByteBuffer apkSigningBlock = ApkUtil.findApkSigningBlock(apkChannel).getFirst();
                result = ApkUtil.findIdValues(apkSigningBlock);
            } catch (IOException ignored) {
            } finally {
                // Closed in finally so the file is released whether parsing succeeded or threw;
                // close errors are swallowed since the result is already set.
                if (apkChannel != null) {
                    try {
                        apkChannel.close();
                    } catch (IOException ignored) {
                    }
                }
                if (apkFile != null) {
                    try {
                        apkFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (SignatureNotFoundException ignored) {
        }
        return result;
    }
}
