/*
 * Loads images for sharing from a string that starts with "http" or from a local path, and turns
 * them into byte arrays, cache files or shareable URIs, shrinking them under a byte limit when
 * asked. toByte is the entry point for bytes: it sends URLs through downloadBytes and local files
 * through readFileBytes, then re-encodes non-GIF data as a downsampled JPEG in reencodeImage.
 * getCompressImageByte, getCompressImageFile and getImageThumb call compressBytes when the data is
 * larger than the limit, and it picks either a binary search over JPEG quality or a stepwise
 * quality loop. Files go to a share/image folder in the cache directory under random names, and
 * file2Uri turns them into URIs other apps can open. The only instance state is the application
 * context kept at construction.
 */
package com.meltatec.omgbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 分享图片工具类
 */
public class ShareUtils {
    private final Context context; // 使用 applicationContext，防止引用未及时释放

    public ShareUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 下载网络图片的原始数据
     *
     * @param imageUrl 网络地址
     * @return 图片数据，失败返回 null
     */
    private byte[] downloadBytes(String imageUrl) {
        // An empty URL gives null before any connection is opened, and the callers treat null as a
        // failed load.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        int BUFFER_SIZE = 4096;
        byte[] data = null;
        HttpURLConnection conn = null;
        try {
            bos = new ByteArrayOutputStream();
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            int responseCode = conn.getResponseCode();
            // A 301 or 302 answer is followed by hand through downloadImage, so the bytes returned
            // here are already re-encoded, and the calling downloadImage re-encodes them again
            // unless its own URL ends in .gif. A Location equal to the current URL gives null,
            // which stops a redirect from pointing back to itself forever.
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = conn.getHeaderField("Location");
                if (!location.equals(imageUrl)) {
                    return downloadImage(location);
                } else {
                    return null;
                }
            }
            is = conn.getInputStream();
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            // The body is copied in 4 KB chunks into a growing in-memory buffer, so the whole
            // image is held in memory at once.
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            data = bos.toByteArray();
            OMLog.log("[ACE-SHARE]", "网络图片原大小：" + ConvertUtils.byte2FitMemorySize(data.length, 2));
        } catch (Exception e) {
            // Any failure (bad URL, timeout, I/O) ends as null rather than a partial array.
            data = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException exception) {
                }
                try {
                    bos.close();
                } catch (IOException exception) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return data;
    }

    /**
     * Null counts as length 0, so a failed load is never "larger than" a non-negative limit and
     * skips compression.
     */
    private int byteLength(byte[] b) {
        if (b != null) {
            return b.length;
        }
        return 0;
    }

    private byte[] downloadImage(String imageUrl) {
        byte[] bytes = downloadBytes(imageUrl);
        if (isValidBytes(bytes)) {
            // Whether the data is GIF is judged only by the URL suffix. GIF bytes are returned
            // unchanged, because re-encoding them to JPEG would keep only one frame.
            if (imageUrl.endsWith(".gif")) {
                return bytes;
            } else {
                return reencodeImage(bytes);
            }
        } else {
            return null;
        }
    }

    /**
     * Reads only the image bounds, then picks a sample size that brings the image near 768x1024.
     * Example: 3000x2000 gives w = ceil(3.91) = 4 and h = ceil(1.95) = 2; both are above 1, so
     * inSampleSize = 4. For 700x2500, w = 1 and h = 3, so h is used. For 700x2000, w = 1 and h = 2
     * match no branch, so inSampleSize is left unset and the image decodes at full size.
     */
    private static BitmapFactory.Options getDecodeOptions(byte[] bytes) {
        final int targetW = 768; // 推荐宽度
        final int targetH = 1024; // 推荐高度
        // decode 图片的尺寸
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // set inJustDecodeBounds to true, allowing us to query the bitmap without having to
        // allocate the memory for its pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
        int w = (int) Math.ceil(opt.outWidth / (float) targetW);
        int h = (int) Math.ceil(opt.outHeight / (float) targetH);
        if (h > 1 && w > 1) {
            opt.inSampleSize = Math.max(h, w);
        } else if (h > 2) {
            opt.inSampleSize = h;
        } else if (w > 2) {
            opt.inSampleSize = w;

        }
        // Switched back so the same options object, now carrying inSampleSize, makes the real
        // decode in getImageBitmap allocate pixels.
        opt.inJustDecodeBounds = false;
        return opt;
    }


    /**
     * 将bitmap转换成字节数组
     */
    public byte[] bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always encodes as JPEG at quality 100 whatever the source format was, so any alpha
        // channel is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public File byteToFile(byte[] bytes) {
        if (isValidBytes(bytes)) {
            try {
                File tempImageFile = createTempImageFile();
                File file = writeBytesToFile(bytes, tempImageFile);
                // writeBytesToFile hides write errors and returns the file anyway, so a missing or
                // empty file is how a failed write shows up here.
                if (file.exists() && file.length() > 0) {
                    OMLog.log("[ACE-SHARE]", "转化为文件大小：" + ConvertUtils.byte2FitMemorySize(file.length(), 2));
                    return file;
                } else {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public Uri file2Uri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context.getApplicationContext(), UriUtils.getProviderAuthority(), file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 大图片压缩，传文件路径
     */
    public byte[] getCompressImageByte(String imageUrl, int length, CompressType type) {
        OMLog.log("[ACE-SHARE]", "开始获取压缩后的图片二进制数据");
        byte[] bytes = toByte(imageUrl);
        // Compression runs only when the loaded data is larger than length. A failed load (null)
        // falls through and null is returned.
        if (byteLength(bytes) > length) {
            byte[] bytesOut = compressBytes(bytes, length, type);
            if (bytesOut != null && bytesOut.length > 0) {
                OMLog.log("[ACE-SHARE]", "压缩后图片大小为：" + bytesOut.length / 1024);
                return bytesOut;
            } else {
                return null;
            }
        }
        return bytes;
    }

    public File getCompressImageFile(String imageUrl, int length, CompressType type) {
        OMLog.log("[ACE-SHARE]", "开始获取压缩后的图片文件");
        byte[] bytes = toByte(imageUrl);
        // As in getCompressImageByte, but the result is written to a new cache file through
        // byteToFile. Null or empty compressed output gives null and no file is created.
        if (byteLength(bytes) > length) {
            byte[] bytesOut = compressBytes(bytes, length, type);
            if (bytesOut == null || bytesOut.length <= 0) {
                return null;
            } else {
                return byteToFile(bytesOut);
            }
        } else {
            return byteToFile(bytes);
        }
    }

    /**
     * With options from getDecodeOptions the bitmap is subsampled; with null options it decodes at
     * full size.
     */
    public Bitmap getImageBitmap(byte[] bytes, BitmapFactory.Options options) {
        if (bytes != null) {
        /*----- Create the Bitmap from bytes-----*/
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return null;
    }


    public byte[] getImageThumb(String imageUrl, int length, CompressType type) {
        OMLog.log("[ACE-SHARE]", "开始获取缩略图二进制");
        byte[] thumbData;
        // With no thumbnail URL, or when loading fails, the app's launcher icon is used instead,
        // compressed by QUALITY to the same limit.
        if (TextUtils.isEmpty(imageUrl)) {
            /**未设置缩略图*/
            return getIconThumbBytes(length);
        } else {
            thumbData = toByte(imageUrl);
            if (thumbData == null || thumbData.length <= 0) {
                /**获取缩略图失败*/
                thumbData = getIconThumbBytes(length);
            } else if (thumbData.length > length) {
                /**缩略图太大*/
                thumbData = compressBytes(thumbData, length, type);
            }
        }
        if (thumbData != null) {
            OMLog.log("[ACE-SHARE]", "缩略图大小为: " + ConvertUtils.byte2FitMemorySize(thumbData.length, 2));
        }
        return thumbData;
    }

    public byte[] loadImageByteDataByFile(File file) {
        byte[] bytes = readFileBytes(file);
        if (isValidBytes(bytes)) {
            // As in downloadImage, a .gif name keeps the raw bytes so the animation survives;
            // other files are re-encoded.
            if (file.getName().endsWith(".gif")) {
                return bytes;
            } else {
                return reencodeImage(bytes);
            }
        } else {
            return null;
        }
    }

    public byte[] toByte(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        // Anything starting with "http" counts as remote; every other string is treated as a local
        // file path.
        if (imageUrl.startsWith("http")) {
            return downloadImage(imageUrl);
        } else {
            File file = new File(imageUrl);
            if (file.exists()) {
                return loadImageByteDataByFile(file);
            }
            return null;
        }
    }


    /**
     * 图片地址转换file，网络图片先写入缓存文件再返回
     *
     * @param imageUrl 本地路径或网络地址
     */
    public File toFile(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        if (imageUrl.startsWith("http")) {
            // A remote image is downloaded, re-encoded and written to a fresh cache file. A local
            // path is returned as a File without being read, so it is neither re-encoded nor
            // copied.
            return byteToFile(downloadImage(imageUrl));
        } else {
            File file = new File(imageUrl);
            if (file.exists()) {
                return new File(imageUrl);
            }
            return null;
        }
    }

    private String generateFileName() {
        // A random UUID, so calls within the same millisecond still get different names.
        return EncryptUtils.encryptMD5(UUID.randomUUID().toString()) + ".jpg";
    }


    /**
     * compressBytes sends QUALITY to the binary search over JPEG quality and sends any other
     * value, SCALE included, to the stepwise quality loop.
     */
    public enum CompressType {
        SCALE,
        QUALITY,
    }

    /**
     * 重采样的方式
     *
     * @param bytes
     * @return
     */
    private byte[] reencodeImage(final byte[] bytes) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] outBytes = null;
        try {
            OMLog.log("[ACE-SHARE]", "重采样前图片数据为：" + ConvertUtils.byte2FitMemorySize(bytes.length, 2));
            /**解码bytes得到的Bitmap为原大小,可在此处减小图片大小*/
            final BitmapFactory.Options opt = getDecodeOptions(bytes);
            Bitmap bmp = getImageBitmap(bytes, opt);
            byteArrayOutputStream = new ByteArrayOutputStream();
            // When decoding fails, nothing is written and outBytes becomes an empty array rather
            // than null, so callers check the length as well as null.
            if (bmp != null) {// 存在OOM风险
                // 重采样后的bmp对象
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                // Recycled right after encoding, so the decoded pixels don't stay in memory while
                // the next image is loaded.
                bmp.recycle();
                bmp = null;
                System.gc();// 提醒系统及时回收
            }
            outBytes = byteArrayOutputStream.toByteArray();
        } catch (Exception ignored) {
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                    byteArrayOutputStream = null;
                }
            } catch (IOException ignored) {
            }
        }
        if (outBytes != null) {
            OMLog.log("[ACE-SHARE]", "重采样后图片数据为：" + ConvertUtils.byte2FitMemorySize(outBytes.length, 2));
        }
        return outBytes;
    }

    private File getImageCacheDir() throws IOException {
        File cacheDir = null;
        // Uses the external cache directory when there is one, otherwise the internal cache. Both
        // live under the app's cache area, which the FileProvider configuration has to expose for
        // file2Uri to work.
        File cacheDirFile = Utils.getApp().getExternalCacheDir();
        String cachePath;
        if (cacheDirFile == null) {
            cachePath = context.getCacheDir().getCanonicalPath();
        } else {
            if (cacheDirFile.exists()) {
                cachePath = cacheDirFile.getAbsolutePath();
            } else {
                cacheDirFile.mkdirs();
                cachePath = cacheDirFile.getAbsolutePath();
            }
        }
        cacheDir = new File(cachePath + "/" + "share/image");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;


    }

    /**
     * 逐次减小图片质量，压缩大小
     *
     * @param bytes
     * @param maxSize
     * @return
     */
    private byte[] compressByQualityStep(byte[] bytes, int maxSize) {
        // The stepwise loop has the same >= gate that compressBytes applies, so smaller data comes
        // back unchanged.
        if (bytes.length >= maxSize) {
            int quality = 100;
            boolean isFinished = false;
            int index = 1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = getImageBitmap(bytes, null);
            while (!isFinished && index <= 10) {
                // Quality falls by 20% per step: 80, 64, 51, 40, 32, 26, 20, 16, 13, 10 for index
                // 1 to 10.
                quality = (int) (100 * Math.pow(0.8, index));
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
                if (baos.size() < maxSize) {
                    isFinished = true;
                } else {
                    // The buffer is cleared after every step that is too large. If even quality 10
                    // is over the limit, the loop ends with an empty buffer and a zero-length
                    // array is returned, which the log below reports.
                    baos.reset();
                    index++;
                }
            }
            byte[] bs = baos.toByteArray();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (bs.length <= 0) {
                OMLog.log("[ACE-SHARE]", "图片缩放比例失败");
            }
            return bs;
        } else {
            return bytes;
        }
    }

    private byte[] getResourceBytes(int resId) {
        // 获取资源图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, which halves the decoded memory. The
            // icon has no alpha to keep, since it is encoded as JPEG anyway.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
                /*--降低图片从ARGB888到RGB565--*/
            InputStream is = context.getResources().openRawResource(resId);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
            // If decoding returns null, the stream stays empty and a zero-length array is
            // returned; only an exception leaves the result null.
            bytes = baos.toByteArray();
            OMLog.log("[ACE-SHARE]", "获取Res压缩后图片大小为：" + ConvertUtils.byte2FitMemorySize(bytes.length, 2));
        } catch (Exception e) {
        }
        return bytes;

    }


    private byte[] readFileBytes(File file) {
        byte[] bytes = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len = -1;
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // File转化为byte[]
            bytes = bos.toByteArray();
        } catch (Exception ignored) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (bos != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        if (bytes != null) {
            OMLog.log("[ACE-SHARE]", "本地图片原大小byFile：" + ConvertUtils.byte2FitMemorySize(bytes.length, 2));
        }
        return bytes;
    }

    private boolean isValidBytes(byte[] bytes) {
        return bytes != null && bytes.length > 0;
    }

    private File writeBytesToFile(byte[] bytes, File file) {
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception exception) {
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }

    /**
     * generateFileName gives a random name, so an existing file here is unlikely. It is deleted
     * first so createNewFile always starts with an empty file.
     */
    private File createTempImageFile() throws IOException {
        File file = new File(getImageCacheDir(), generateFileName());
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        OMLog.log("[ACE-SHARE]", "获取图片临时文件地址：" + file.getAbsolutePath());
        return file;
    }

    private byte[] getIconThumbBytes(int length) {
        // An icon id of 0 means the application has no icon, and null is returned with no resource
        // read.
        int icon = context.getApplicationInfo().icon;
        byte[] icon_bytes = null;
        if (icon != 0) {
            icon_bytes = getResourceBytes(icon);
            icon_bytes = compressBytes(icon_bytes, length, CompressType.QUALITY);
            if (icon_bytes != null && icon_bytes.length > 0) {
                OMLog.log("[ACE-SHARE]", "获取 icon 图片缩略图大小为：" + ConvertUtils.byte2FitMemorySize(icon_bytes.length, 2));
            } else {
                OMLog.log("[ACE-SHARE]", "获取 icon 图片失败");
            }
        }
        return icon_bytes;

    }

    private byte[] compressBytes(byte[] bytes, int length, CompressType type) {
        OMLog.log("[ACE-SHARE]", "压缩图片....");
        if (bytes == null) {
            return null;
        }
        // Only data at or above the limit is compressed; smaller data is returned as it is.
        if (bytes.length >= length) {
            if (type == CompressType.QUALITY) {
                bytes = compressByBinarySearch(bytes, length);
            } else {
                bytes = compressByQualityStep(bytes, length);
            }
        }
        if (bytes != null) {
            OMLog.log("[ACE-SHARE]", "图片压缩后大小：" + ConvertUtils.byte2FitMemorySize(bytes.length, 2));
        }
        return bytes;


    }

    private byte[] compressByBinarySearch(byte[] bytes, int maxSize) {
        Bitmap bitmap = getImageBitmap(bytes, null);
        // Undecodable data and a limit of zero or less both give null.
        if (isBitmapEmpty(bitmap) || !(maxSize > 0)) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG只有在质量为100的时候起作用，JPEG可以按照比例进行压缩.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.size() > maxSize) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);
            // If even quality 0 is not under the limit, the search is skipped and that quality-0
            // encoding, still too large, is what gets returned.
            if (baos.size() < maxSize) {
                int low = 0;
                int high = 100;
                int mid = 0;
                // Binary search on quality between 0 and 100. Example: a probe at 50 that is too
                // large sets high = 49 and the next probe is 24; one under the limit sets low =
                // 51. An exact size match stops the search at once.
                while (low < high) {
                    mid = (low + high) / 2;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, mid, baos);
                    int size = baos.size();
                    if (size == maxSize) {
                        break;
                    } else if (size > maxSize) {
                        high = mid - 1;
                    } else {
                        low = mid + 1;
                    }
                }
                // When the last probe was too large, the buffer holds that oversized encoding, so
                // it is encoded again at the last quality that fitted (low - 1, or 0, checked above).
                if (high == mid - 1) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(low - 1, 0), baos);
                }
            }
        }
        byte[] out = baos.toByteArray();
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return out;
    }

    /**
     * A bitmap with zero width or height counts as empty, just like null, so it is never
     * compressed.
     */
    private static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }
}
