package com.brilano.zensdk;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ZenUtils {
    /** Lower-case hex MD5 of the string's UTF-8 bytes. */
    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5
            throw new IllegalStateException(e);
        }
    }

    /** Path of the file with the given name in the app's files directory. */
    public static String getFilePath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getPath();
    }
}
