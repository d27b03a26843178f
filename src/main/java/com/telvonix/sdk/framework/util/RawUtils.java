/*
 * Reads the "ace_game_config" JSON bundled with the app and extracts the privacy and agreement
 * links. Both getters look for a raw resource of that name first and fall back to an assets file
 * with a ".json" suffix. They then parse the text and read one key, returning an empty string on
 * any failure. readRaw2String, inputStream2Bytes and input2OutputStream form the chain that turns
 * a raw resource into a UTF-8 string.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class RawUtils {
    public static String getUserPrivacyLink(Context context) {
        String result = "";
        try {
            String data = "";
            String RAW_NAME = "ace_game_config";
            int id = ResourcesUtil.getRawIdByName(context, RAW_NAME);
            // An id of -1 or 0 means no raw resource was found, so the assets copy is used.
            if (id == -1 || id == 0) {
                data = FileUtil.readAssetsFile(context, RAW_NAME + ".json");
            } else {
                data = readRaw2String(context, id);
            }
            // readAssetsFile may return null; the empty check skips parsing in that case.
            if (!TextUtils.isEmpty(data)) {
                JSONObject garnoNorConfig = new JSONObject(data);
                // getString throws when the key is missing, and the catch turns that into an empty
                // result.
                result = garnoNorConfig.getString("userPrivacyLink");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getUserAgreementLink(Context context) {
        String result = "";
        try {
            String data = "";
            String RAW_NAME = "ace_game_config";
            int id = ResourcesUtil.getRawIdByName(context, RAW_NAME);
            if (id == -1 || id == 0) {
                data = FileUtil.readAssetsFile(context, RAW_NAME + ".json");
            } else {
                data = readRaw2String(context, id);
            }
            if (!TextUtils.isEmpty(data)) {
                JSONObject garnoNorConfig = new JSONObject(data);
                // Same lookup as getUserPrivacyLink, differing only in the key that is read.
                result = garnoNorConfig.getString("userAgreementLink");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String readRaw2String(Context context, int id) throws UnsupportedEncodingException {
        InputStream is = context.getResources().openRawResource(id);
        byte[] bytes = inputStream2Bytes(is);
        // The bytes are decoded explicitly as UTF-8, independent of the platform default charset.
        return bytes == null ? null : new String(bytes, "UTF-8");
    }

    public static byte[] inputStream2Bytes(InputStream is) {
        return is == null ? null : input2OutputStream(is).toByteArray();
    }


    /**
     * Copies the stream in 8 KB chunks until end of stream and returns null on a read error. The
     * finally block closes the input whether or not the copy succeeds.
     */
    public static ByteArrayOutputStream input2OutputStream(InputStream is) {
        if (is == null) return null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int len;
            while ((len = is.read(b, 0, b.length)) != -1) {
                os.write(b, 0, len);
            }
            return os;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
