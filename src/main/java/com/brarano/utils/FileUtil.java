package com.brarano.utils;

import java.io.File;

public class FileUtil {
    /**
     * Bytes this app may still write on the volume holding path (0 when path does not exist).
     */
    public static long getAvailableSpace(String path) {
        return new File(path).getUsableSpace();
    }
}
