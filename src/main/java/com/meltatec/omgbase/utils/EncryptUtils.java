/*
 * Hashes strings to MD5 hex text.
 */
package com.meltatec.omgbase.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {

    /**
     * The MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String encryptMD5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes BigInteger read the digest as unsigned, and %032x restores leading
            // zeros, which plain hex conversion would drop.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
