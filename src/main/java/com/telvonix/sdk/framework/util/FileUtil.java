/*
 * Reads text from assets and keeps small key-value configs as JSON files on disk, scrambled by XOR
 * with a fixed repeating key. saveConfig does a read-modify-write of the whole file: it loads and
 * unscrambles the current JSON, puts one key, then scrambles and rewrites everything. readConfig
 * unscrambles the file and looks a key up. The private read and write helpers do the stream work,
 * and each closes the stream it is given.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONObject;

public class FileUtil {

    private final static byte[] ENCRYPT_KEY = new byte[]{1, 2, 3, 4, 5, 6}; // 加密秘钥

    public static String readAssetsFile(Context context, String fileName) {
        // Returns null when the asset cannot be opened or read.
        String returnString = null;
        try {
            returnString = read(context.getAssets().open(fileName), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * 读取配置文件
     */
    public static String readConfig(String fileName, String key, String defValue) {
        // Stays null when the file is missing or cannot be parsed; defValue applies only when the
        // file parses but lacks the key. An empty file fails to parse, so it also gives null.
        String returnString = null;
        File file = new File(fileName);
        if (file.exists()) {
            try {
                String content = read(new FileInputStream(file), true);
                JSONObject jsonObject = new JSONObject(content);
                returnString = jsonObject.optString(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return returnString;
    }

    /**
     * 保存配置文件
     */
    public static void saveConfig(String fileName, String key, String value) {
        File file = new File(fileName);
        File parent = file.getParentFile();
        // A missing parent directory is created first; if that fails, nothing is written.
        if (!parent.exists() && !parent.mkdirs()) {
            AceLogUtil.e("创建文件夹失败：" + parent.getAbsolutePath());
            return;
        }
        JSONObject data = null;
        // A newly created file starts from an empty JSON object, and no read is attempted on it.
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    data = new JSONObject();
                } else {
                    AceLogUtil.e("创建文件失败：" + fileName);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                AceLogUtil.e("创建文件失败：" + fileName);
                return;
            }
        } else {
            try {
                String string = read(new FileInputStream(file), true);
                data = new JSONObject(string);
            } catch (Exception e) {
                // Unreadable or corrupt content is replaced by a fresh object, so in that case
                // saving one key drops every earlier key.
                data = new JSONObject();
            }
        }

        try {
            data.put(key, value);
            // The whole object replaces the previous file content rather than being appended to
            // it.
            write(new FileOutputStream(file), data.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
            AceLogUtil.e("保存文件失败：" + fileName);
        }
    }

    private static String read(InputStream in, boolean needDecrypt) throws IOException {
        if (needDecrypt) {
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int len;
            // All bytes are collected before unscrambling because the key position depends on each
            // byte's offset from the start of the file.
            while ((len = in.read(bytes)) > 0) {
                output.write(bytes, 0, len);
            }
            byte[] byteArray = output.toByteArray();
            decrypt(byteArray);
            in.close();
            output.close();
            // Decoded with the platform default charset, matching the getBytes call in write.
            return new String(byteArray);
        }

        StringBuilder builder = new StringBuilder();
        // readLine strips line breaks, so a multi-line asset comes back joined into one line.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String temp;
        while ((temp = reader.readLine()) != null) {
            builder.append(temp);
        }
        reader.close();
        return builder.toString();
    }

    private static void write(OutputStream out, String content, boolean needEncrypt) throws IOException {
        byte[] bytes = content.getBytes();
        if (needEncrypt) {
            encrypt(bytes);
        }
        out.write(bytes);
        out.flush();
        out.close();
    }


    /**
     * Each byte is XORed with the key byte at index i modulo the key length; with a 6-byte key,
     * byte 7 uses key byte 1. Running this twice restores the input.
     */
    private static void encrypt(byte[] source) {
        if (source == null || source.length <= 0) {
            return;
        }
        int srcLen = source.length;
        int keyLen = ENCRYPT_KEY.length;
        for (int i = 0; i < srcLen; i++) {
            byte b = source[i];
            byte b2 = ENCRYPT_KEY[i % keyLen];
            source[i] = (byte) (b ^ b2);
        }
    }

    /**
     * Identical to encrypt, because XOR with the same key byte undoes itself.
     */
    private static void decrypt(byte[] source) {
        if (source == null || source.length <= 0) {
            return;
        }
        int srcLen = source.length;
        int keyLen = ENCRYPT_KEY.length;
        for (int i = 0; i < srcLen; i++) {
            byte b = source[i];
            byte b2 = ENCRYPT_KEY[i % keyLen];
            source[i] = (byte) (b ^ b2);
        }
    }
}
