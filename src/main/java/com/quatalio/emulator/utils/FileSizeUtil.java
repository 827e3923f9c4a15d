/*
 * Formats a byte count by dividing by 1024 once per unit, stopping at GB.
 */
package com.quatalio.emulator.utils;

import java.util.Locale;

public class FileSizeUtil {
    private static final String[] UNITS = {"KB", "MB", "GB"};

    /** A byte count as text: "512B", "1.50KB", "2.25MB", "1.00GB". */
    public static String FormatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double size = bytes;
        int unit = -1;
        // The unit cap keeps the index in range. For example, 1536 bytes gives 1.50KB, and 5 TB
        // stays 5120.00GB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, UNITS[unit]);
    }
}
