/*
 * Reads app resources through the Application from Utils: a raw resource as one UTF-8 string, and
 * a drawable through ContextCompat.
 */
package com.meltatec.omgbase.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.InputStream;
import java.util.Scanner;

public final class ResourceUtils {

    public static String readRaw2String(int rawId) {
        try (InputStream in = Utils.getApp().getResources().openRawResource(rawId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // \A makes the whole stream a single token, so an empty resource gives "".
            return scanner.hasNext() ? scanner.next() : "";
        } catch (java.io.IOException e) {
            // Read errors give "", but an unknown id throws from openRawResource, which is not
            // caught here.
            return "";
        }
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(Utils.getApp(), id);
    }
}
