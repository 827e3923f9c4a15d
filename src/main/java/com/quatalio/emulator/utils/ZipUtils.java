package com.quatalio.emulator.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks game archives (psp/nds images).
 */
public class ZipUtils {

    /**
     * Extracts every entry of the archive under outDir and returns the folder holding its top
     * level. That folder is the game's own (deleting the game removes the image's folder): an
     * archive whose entries all sit in one top folder is unpacked as is, any other into a folder
     * named after the archive. "a/game.zip" holding "game.iso" gives "outDir/game/game.iso".
     */
    public static String UnZipFolder(String zipPath, String outDir) throws IOException {
        try (ZipFile zip = new ZipFile(zipPath)) {
            List<? extends ZipEntry> entries = Collections.list(zip.entries());
            String top = null;
            for (ZipEntry entry : entries) {
                int slash = entry.getName().indexOf('/');
                String first = slash < 0 ? "" : entry.getName().substring(0, slash);
                top = top == null || top.equals(first) ? first : "";
            }
            File folder;
            File root;
            if (top == null || top.isEmpty()) {
                String name = new File(zipPath).getName();
                folder = root = new File(outDir, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            } else {
                root = new File(outDir);
                folder = new File(root, top);
            }
            folder.mkdirs();
            byte[] buf = new byte[64 * 1024];
            for (ZipEntry entry : entries) {
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return folder.getPath();
        }
    }

    /** The total uncompressed size of the archive's entries in bytes. */
    public static long getZipTrueSize(String zipPath) throws IOException {
        try (ZipFile zip = new ZipFile(zipPath)) {
            long size = 0;
            for (ZipEntry entry : Collections.list(zip.entries())) {
                size += Math.max(entry.getSize(), 0);
            }
            return size;
        }
    }
}
