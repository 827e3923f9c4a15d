package com.quatalio.emulator.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File checks and removal.
 */
public class FileManager {
    private static final String[] PICTURE_EXTS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /** The lowercase hex MD5 of a file, or null when it cannot be read. */
    public static String checkSum(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                md5.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Deletes a file or a whole directory tree. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** True when the URL (query ignored) names an image file. */
    public static boolean isPicture(String url) {
        String path = url.split("\\?")[0].toLowerCase();
        for (String ext : PICTURE_EXTS) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
